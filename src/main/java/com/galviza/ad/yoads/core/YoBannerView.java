/*
 * Extends YoAdView with banner sizing, opening of the campaign address and periodic refresh.
 * loadYoAd cancels any pending refresh and starts a load; the caller then reports the outcome
 * through onLoadResult, which on success sends onAdOpened and schedules refreshTask one minute
 * later on the main thread. The task only calls the OnBannerRefreshListener, which has to start
 * the next load. Pausing cancels the timer, resuming reschedules it only for a shown banner, and
 * destroyBanner drops the listener and the page.
 */
package com.galviza.ad.yoads.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galviza.ad.AdSizeInfo;
import com.galviza.ad.yoads.utils.LogUtils;

/**
 * The banner's ad view: sized from the AdSizeInfo in dp, shown after each successful load, asks
 * for a fresh campaign a while after it is shown (not while paused), and opens the campaign's
 * address when clicked.
 */
public class YoBannerView extends YoAdView {

    public interface OnBannerRefreshListener {
        void onRefresh();
    }

    /**
     * One minute, counted from each success or resume.
     */
    static final long REFRESH_INTERVAL_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerRefreshListener refreshListener;
    private boolean shown;
    private boolean paused;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    public YoBannerView(Context context) {
        super(context, AdResultCodes.AdError2.yoAdType());
    }

    public void setOnYoBannerRefreshListener(OnBannerRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setAdSize(AdSizeInfo adSize) {
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels, rounded: 320 x 50 at density 2.75 gives 880.5 and 138.0, so 880 x 138.
        int w = (int) (adSize.getWidth() * density + 0.5f);
        int h = (int) (adSize.getHeight() * density + 0.5f);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Existing params are kept so a parent's own params type survives; only a detached view
        // gets plain params.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        setLayoutParams(lp);
    }

    public void loadYoAd() {
        // Cancels the old timer so it cannot fire during the new load, and clears shown so a
        // resume before the result schedules nothing.
        handler.removeCallbacks(refreshTask);
        shown = false;
        load();
    }

    /** After a load: a shown banner counts as opened and is refreshed later. */
    public void onLoadResult(boolean success) {
        // A failed load leaves shown false, so no refresh is scheduled now or on a later resume.
        shown = success;
        if (success) {
            if (adViewListener != null) {
                adViewListener.onAdOpened(adId(), adType);
            }
            scheduleRefresh();
        }
    }

    public void onBannerClicked() {
        String url = adUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context may not be an activity, which needs a new task to start one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("on banner Ad click, jump to Ad get exception, msg:" + e.getMessage());
        }
    }

    public void pauseBanner() {
        paused = true;
        handler.removeCallbacks(refreshTask);
        pausePage();
    }

    public void resumeBanner() {
        paused = false;
        resumePage();
        scheduleRefresh();
    }

    /**
     * The timer and listener go before the page, so no pending refresh can ask for a load on a
     * destroyed view.
     */
    public void destroyBanner() {
        handler.removeCallbacks(refreshTask);
        refreshListener = null;
        shown = false;
        destroy();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        // Example: shown and paused gives no timer; resumeBanner clears paused and then posts it.
        if (shown && !paused) {
            handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
        }
    }
}
