package com.galviza.ad.yoads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galviza.ad.yoads.utils.LogUtils;

/**
 * The interstitial's ad view. It loads off screen; show() starts the ad activity, which finds this
 * view in InterstitialViewCache and puts it on screen.
 */
public class YoInterstitialView extends YoAdView {

    /** Extras read by YoAdActivity. PAGE_URL carries the InterstitialViewCache key (the campaign id). */
    public static final String EXTRA_PAGE_URL = "yo.intent.ad.yoadbean.PAGE_URL";
    public static final String EXTRA_AD_ID = "yo.intent.ad.yoadbean.AD_ID";
    public static final String EXTRA_JUMP_URL = "yo.intent.ad.yoadbean.JUMP_URL";
    public static final String EXTRA_IS_FINAL = "yo.intent.ad.is.final";

    private String activityName;
    private YoAdClickListener clickListener;

    public YoInterstitialView(Context context) {
        super(context, AdResultCodes.AdError2.yoAdSource());
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setOnYoAdClick(YoAdClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Starts the ad activity. If it cannot start, the ad counts as closed so the host goes on.
     */
    public void show() {
        Context context = getContext();
        try {
            Intent intent = new Intent();
            intent.setClassName(context, activityName);
            intent.putExtra(EXTRA_PAGE_URL, adId());
            intent.putExtra(EXTRA_AD_ID, adId());
            intent.putExtra(EXTRA_JUMP_URL, adUrl());
            intent.putExtra(EXTRA_IS_FINAL, isFinalLoad);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error("show Yo interstitial Ad, activity " + activityName + " not started: " + e.getMessage());
            if (adViewListener != null) {
                adViewListener.onAdClose(adId(), adType);
            }
        }
    }

    @Override
    protected void onAdClicked() {
        if (clickListener != null) {
            clickListener.onAdClick(adUrl(), adType);
        }
        super.onAdClicked();
    }

    @Override
    protected void onCloseClicked() {
        // the hosting activity closes and then reports the close
        if (clickListener != null) {
            clickListener.onCloseClick(adUrl(), adType);
        } else {
            super.onCloseClicked();
        }
    }
}
