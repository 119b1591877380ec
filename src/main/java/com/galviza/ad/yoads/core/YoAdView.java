/*
 * Loads a campaign page into a web view built on first use, with a close button in the top end
 * corner. The loading, ready and failed flags turn web view callbacks into at most one success or
 * failure report per load. dispatchTouchEvent watches each touch before the children see it, so a
 * short tap outside the close button on a ready page is reported as a click. Subclasses hook
 * onAdClicked, onCloseClicked and the pausePage/resumePage helpers.
 */
package com.galviza.ad.yoads.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galviza.ad.yoads.model.YoAdBean;
import com.galviza.ad.yoads.utils.LogUtils;

/**
 * Shows the page of a YoAds campaign (YoAdBean.pageUrl) in a web view with a close button. A tap
 * on the page is a click on the ad. Events go to the onYoAdViewListener with the campaign id and
 * this view's ad type.
 */
public class YoAdView extends FrameLayout {

    /** Events of the ad in this view. */
    public interface onYoAdViewListener {
        void onAdLoadSuccess(String adId, int adType);

        /** isFinal: no other try follows, so the host should fall back. */
        void onAdLoadFailed(String adId, int adType, boolean isFinal, int errorCode);

        void onAdOpened(String adId, int adType);

        void onAdClick(String adId, int adType);

        void onAdClose(String adId, int adType);
    }

    /** Taps in a shown interstitial, for the activity that hosts it. */
    public interface YoAdClickListener {
        void onAdClick(String adUrl, int adType);

        void onCloseClick(String adUrl, int adType);
    }

    protected final int adType;
    protected YoAdBean yoAdBean;
    protected onYoAdViewListener adViewListener;
    /**
     * Sent with every failure report; it stays true unless the host says another try follows, so
     * by default a failure tells the host to fall back.
     */
    protected boolean isFinalLoad = true;

    private WebView webView;
    private ImageView closeButton;
    /**
     * True from loadUrl until the page finishes or fails; only then does onPageFinished count as
     * success.
     */
    private boolean loading;
    private boolean ready;
    private boolean failed;
    private float downX;
    private float downY;
    /**
     * Set on ACTION_DOWN, so a press that starts on the close button is never also counted as an
     * ad click.
     */
    private boolean downOnClose;

    public YoAdView(Context context, int adType) {
        super(context);
        this.adType = adType;
    }

    public void setYoAdBean(YoAdBean bean) {
        this.yoAdBean = bean;
    }

    public void setOnYoAdViewListener(onYoAdViewListener listener) {
        this.adViewListener = listener;
    }

    public void setIsFinalLoad(boolean isFinalLoad) {
        this.isFinalLoad = isFinalLoad;
    }

    /** True once the campaign's page has loaded. */
    public boolean isReady() {
        return ready;
    }

    /** Loads the campaign's page; the listener hears onAdLoadSuccess or onAdLoadFailed. */
    public void load() {
        // Both flags are cleared so a reused view can report its new load; loadFailed would
        // otherwise ignore the new failure.
        ready = false;
        failed = false;
        // A missing bean or page URL fails at once, before any web view is built, and is reported
        // because the flags were just cleared.
        if (yoAdBean == null || TextUtils.isEmpty(yoAdBean.pageUrl)) {
            loadFailed();
            return;
        }
        ensureViews();
        // Set before loadUrl so the first onPageFinished of this load reports success.
        loading = true;
        webView.loadUrl(yoAdBean.pageUrl);
    }

    protected String adId() {
        return yoAdBean == null ? null : yoAdBean.adId;
    }

    protected String adUrl() {
        return yoAdBean == null ? null : yoAdBean.adUrl;
    }

    /**
     * Views are built once and reused by later loads; destroy sets webView back to null so the
     * next load builds them again.
     */
    private void ensureViews() {
        if (webView != null) {
            return;
        }
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Later onPageFinished calls, from redirects or a failed load, find loading false
                // and report nothing.
                if (loading) {
                    loading = false;
                    ready = true;
                    LogUtils.debug("YoAds page loaded: " + url);
                    if (adViewListener != null) {
                        adViewListener.onAdLoadSuccess(adId(), adType);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page (or one with no request) fails the ad; a missing
                // image or script inside the page does not.
                if (request == null || request.isForMainFrame()) {
                    loadFailed();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older callback form, always treated as a failure; if both forms fire,
                // loadFailed's guard keeps the report to one.
                loadFailed();
            }

            // Returning true cancels the navigation, so once the page is ready it stays in place
            // and the tap reaches the host through dispatchTouchEvent instead.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the page may redirect while it loads; once shown, taps are clicks on the ad
                return ready;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        closeButton = new ImageView(getContext());
        // The drawable is looked up by name in the host app's package at run time.
        closeButton.setImageResource(getResources().getIdentifier("yoads_btn_close", "drawable",
                getContext().getPackageName()));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        closeButton.setLayoutParams(lp);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        // Added after the web view, so it is drawn above the page.
        addView(closeButton);
    }

    /** Reported once per load, and only before the page has shown. */
    private void loadFailed() {
        // After success or an earlier failure, any further error is ignored.
        if (ready || failed) {
            return;
        }
        loading = false;
        failed = true;
        if (adViewListener != null) {
            LogUtils.debug("YoAds page failed: " + (yoAdBean == null ? null : yoAdBean.pageUrl));
            adViewListener.onAdLoadFailed(adId(), adType, isFinalLoad, AdResultCodes.AdError2.loadFailedCode());
        }
    }

    /** A tap on the shown ad. */
    protected void onAdClicked() {
        if (adViewListener != null) {
            adViewListener.onAdClick(adId(), adType);
        }
    }

    /** A tap on the close button. */
    protected void onCloseClicked() {
        if (adViewListener != null) {
            adViewListener.onAdClose(adId(), adType);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is still passed on through super, so the web view keeps scrolling and
        // receiving taps.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOnClose = isOnClose(ev);
                break;
            case MotionEvent.ACTION_UP:
                // Example: with a slop of 24 px, a press at (100, 200) released at (110, 205) is a
                // click; released at (100, 240) it is a scroll and is not reported.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (ready && !downOnClose
                        && Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
                    onAdClicked();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The hit rect is in this view's coordinates, the same frame as the event's getX and getY
     * here.
     */
    private boolean isOnClose(MotionEvent ev) {
        if (closeButton == null) {
            return false;
        }
        Rect r = new Rect();
        closeButton.getHitRect(r);
        return r.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Does nothing before the views exist or after destroy.
     */
    protected void pausePage() {
        if (webView != null) {
            webView.onPause();
        }
    }

    protected void resumePage() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Drops the page; the view can load again afterwards. */
    public void destroy() {
        // The failed flag is left as is; the next load clears it.
        loading = false;
        ready = false;
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (closeButton != null) {
            removeView(closeButton);
            closeButton = null;
        }
    }
}
