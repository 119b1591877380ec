/*
 * Holds a native ad's assets inside an Android FrameLayout. The host app registers its headline,
 * call-to-action, icon, body and image views, and these are stored in the shared ViewCache under
 * keys tagged with a per-instance id. setNativeAd then gives the call-to-action view a click
 * handler and reports an impression. A click opens the ad's jump URL, notifies the ad's listener
 * and reports the click, while close and addLogo change the container the caller passes in.
 * setNativeAd must come after setCallToActionView, because the handler goes only on the view
 * registered at that moment.
 */
package com.galviza.ad.yoads.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galviza.ad.NativeAd2;
import com.galviza.ad.NativeAdView2;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.network.HttpRespListener;
import com.galviza.ad.yoads.network.NetworkClient;
import com.galviza.ad.yoads.utils.LogUtils;
import com.galviza.ad.yoads.utils.NetCache;
import com.galviza.ad.yoads.utils.ViewCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native ad container that keeps its asset views in ViewCache under the keys below, which are
 * unique to each view, not in fields.
 */
@Keep
public class YoNativeAdView extends FrameLayout implements NativeAdView2 {

    /**
     * Shared counter that gives each instance its own id; incrementing it atomically keeps ids
     * distinct even across threads.
     */
    private static final AtomicInteger NEXT_VIEW_ID = new AtomicInteger();
    /**
     * Counting starts at 1, so the third instance created gets 3, and its headline key becomes
     * "2001_3".
     */
    private final int viewId = NEXT_VIEW_ID.incrementAndGet();

    /**
     * The numeric prefix separates the asset slots and the id suffix separates instances, so two
     * views never overwrite each other's entries.
     */
    private final String KEY_HEADLINE = "2001_" + viewId;
    private final String KEY_CALLTOACTION = "2002_" + viewId;
    private final String KEY_ICON = "2003_" + viewId;
    private final String KEY_BODY = "2004_" + viewId;
    private final String KEY_IMAGE = "2005_" + viewId;

    /**
     * destroy clears this view's entries in this cache.
     */
    private ViewCache nativeViewUtil = ViewCache.getInstance();

    public YoNativeAdView(@NonNull Context context) {
        super(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setHeadlineView(View view) {
        nativeViewUtil.putView(KEY_HEADLINE, view);
    }

    @Override
    public final void setCallToActionView(View view) {
        nativeViewUtil.putView(KEY_CALLTOACTION, view);
    }

    @Override
    public final void setIconView(View view) {
        nativeViewUtil.putView(KEY_ICON, view);
    }

    @Override
    public final void setBodyView(View view) {
        nativeViewUtil.putView(KEY_BODY, view);
    }

    @Override
    public final void setImageView(View view) {
        nativeViewUtil.putView(KEY_IMAGE, view);
    }

    public final void setStoreView(View view) {

    }

    public final void setPriceView(View view) {

    }

    public final void setStarRatingView(View view) {

    }

    @Override
    public final View getImageView() {
        // Reads from the shared cache, not from this layout's children, so it returns whatever was
        // last stored for this instance.
        return nativeViewUtil.getView(KEY_IMAGE);
    }

    @Override
    public final View getBodyView() {
        return nativeViewUtil.getView(KEY_BODY);
    }

    @Override
    public final View getIconView() {
        return nativeViewUtil.getView(KEY_ICON);
    }

    @Override
    public final View getCallToActionView() {
        return nativeViewUtil.getView(KEY_CALLTOACTION);
    }

    @Override
    public final View getHeadlineView() {
        return nativeViewUtil.getView(KEY_HEADLINE);
    }


    /**
     * Set by setNativeAd and read by close and onAdClick, which skip their listener calls while it
     * is null.
     */
    private NativeAd2 ad;

    @Override
    public void setNativeAd(NativeAd2 ad) {
        this.ad = ad;
        // A call-to-action view registered after this point gets no click handler until
        // setNativeAd is called again.
        View virtuaContainer = nativeViewUtil.getView(KEY_CALLTOACTION);
        if (virtuaContainer != null) {
            virtuaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                }
            });
        }
        // A null ad still reaches recordYoAdShow, with an empty name.
        String adName="";
        if(ad!=null){
            adName=ad.getAdName();
        }

        // Each call reports one show, so calling setNativeAd twice reports two.
        recordYoAdShow(adName);
    }

    @Override
    public void close(ViewGroup adView) {
        if (adView != null) {
            adView.removeAllViews();
            adView.setVisibility(GONE);
        }
        if (ad != null && ad.getListener() != null) {

            // The constant 2 passed here is also the value this class passes to onAdClick and to
            // both upload requests.
            ad.getListener().onAdClose(2);
        }
    }

    @Override
    public void addLogo(ViewGroup adView, View.OnClickListener clickListener) {
        // 添加AD标志
        TextView adlogo = new TextView(this.getContext());
        adlogo.setText(new String(new byte[]{65, 68, 83}));
        adlogo.setTextColor(0xffffffff);
        // The drawable is looked up by name in the host app's package. getIdentifier returns 0 if
        // the drawable is absent, and a resource id of 0 removes the background.
        adlogo.setBackgroundResource(
                getContext().getResources().getIdentifier("yoads_logo_bg", "drawable",
                        getContext()
                                .getPackageName()));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.TOP | GravityCompat.START;
        adlogo.setLayoutParams(lp2);
        // Converts 3 dp to pixels with rounding; for example, density 2.0 gives (int) 6.5 = 6, and
        // density 2.75 gives (int) 8.75 = 8.
        int p =
                (int) (3 * this.getContext().getResources().getDisplayMetrics().density + 0.5f);
        // The right padding is p plus a third of p, so p = 6 gives 8.
        adlogo.setPadding(p, 0, p + p / 3, 0);
        adView.addView(adlogo);
        final ImageView adclose = new ImageView(this.getContext());
        adclose.setImageResource(
                getContext().getResources()
                        .getIdentifier("yoads_btn_close", "drawable", getContext()
                                .getPackageName()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | GravityCompat.END;
        lp.topMargin = p;
        lp.rightMargin = p;
        adclose.setLayoutParams(lp);
        // What a click on the close button does is decided entirely by the caller's listener.
        adclose.setOnClickListener(clickListener);
        adView.addView(adclose);
    }

    /**
     * 广告点击事件
     */
    private void onAdClick() {
        // Does nothing without an ad or a jump URL. The listener hears of the click only if
        // startActivity returns normally, but the click is recorded even when launching fails.
        if (ad != null && !TextUtils.isEmpty(ad.getAdJumpUrl())) {
            // on ad click , jump to jumpUrl
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(ad.getAdJumpUrl()));
                // The view's context need not be an Activity, and starting an activity from any
                // other context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (ad != null && ad.getListener() != null) {
                    ad.getListener().onAdClick(2);
                }
            } catch (Exception e) {
                LogUtils.info("on native Ad click ,jump to Ad get exception, msg:" + e
                        .getMessage());
            }
            recordYoAdClick(ad.getAdName());
        }
    }

    private void recordYoAdClick(String adName) {
        // Sent without waiting for the result; the response callback ignores the outcome, and the
        // app id comes from the static YoAds shortcut.
        NetworkClient.Companion.uploadYoAdsRecordClickHttpRequest(getContext(), YoAds.getAppIdStatic(), 2, 0, adName, new HttpRespListener() {
            @Override
            public void onHttpResult(int code, @Nullable Object msg, @Nullable Object exData) {

            }
        });
    }

    private void recordYoAdShow(String adName) {
        // The track load runs before every impression upload, on the same context.
        NetCache.INSTANCE.loadTrack(getContext());
        NetworkClient.Companion.uploadYoAdsRecordShowHttpRequest(getContext(), YoAds.getAppIdStatic(), 2, 0, adName, new HttpRespListener() {
            @Override
            public void onHttpResult(int code, @Nullable Object msg, @Nullable Object exData) {

            }
        });
    }

    @Override
    public void destroy() {
        // Only the cache entries are cleared; the ad reference and any click listener already set
        // on the call-to-action view stay in place.
        nativeViewUtil.putView(KEY_HEADLINE, null);
        nativeViewUtil.putView(KEY_CALLTOACTION, null);
        nativeViewUtil.putView(KEY_ICON, null);
        nativeViewUtil.putView(KEY_BODY, null);
        nativeViewUtil.putView(KEY_IMAGE, null);
    }
}
