/*
 * Loads a Yo ads interstitial through InterstitialAdWrapper and relays its load, display, click
 * and dismiss callbacks to an AdsInterstitialListener. Each relay passes the wrapper along so the
 * caller can show or track it. loadAd creates the wrapper, registers the listener before starting
 * the load, and then stores the wrapper in the resource container.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;

import com.telnovel.vcleaner.util.LogUtils;
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper;
import com.galviza.yogroup.yoads.core.YoAdListener;

public class YoAdsInterstitialAdLoad {
	private AdsInterstitialListener mAdsInterstitialListener;
	private AdsResouceContainer 	mAdsResouceContainer;
	/**
	 * Replaced on every loadAd call. The callbacks read this field when they fire, so they pass
	 * whichever wrapper was created most recently.
	 */
	private InterstitialAdWrapper	mYoAdsInterstitialAd;
	public YoAdsInterstitialAdLoad(AdsInterstitialListener adsInterstitialListener,
			AdsResouceContainer adsResouceContainer) {
		mAdsInterstitialListener = adsInterstitialListener;
		mAdsResouceContainer = adsResouceContainer;
	}
	
	public boolean loadAd(Context context, String loadLocation, String adId) {
        mYoAdsInterstitialAd = new InterstitialAdWrapper(context);
        mYoAdsInterstitialAd.setAdListener(new YoAdListener() {

            @Override
            public void onAdLoadSuccess(int adType) {
                LogUtils.d(AdsLoadBase.TAG, "YoAdsInterstitialAdLoad onAdLoadSuccess()");
                if (mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onAdLoaded(mYoAdsInterstitialAd);
                }
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                LogUtils.d(AdsLoadBase.TAG, "YoAdsInterstitialAdLoad onAdLoadFailed() :" + errorCode);
                // When the listener is null, every callback is dropped silently, so a wrapper can
                // load without anyone being notified.
                if (mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onAdLoadFailed(errorCode, "Yoads error");
                }
            }

            @Override
            public void onAdOpened(int adType) {
                //yoads广告展示时的回调
                if (mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onInterstitialDisplayed(mYoAdsInterstitialAd);
                }
            }

            @Override
            public void onAdClick(int adType) {
                if (mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onClicked(mYoAdsInterstitialAd);
                }
            }

            @Override
            public void onAdClose(int adType) {
                //当广告关闭时的回调
                if (mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onInterstitialDismissed(mYoAdsInterstitialAd);
                }
            }
        });
        mYoAdsInterstitialAd.load();
        if (mAdsResouceContainer != null) {
            mAdsResouceContainer.setYoInterstitialAd(mYoAdsInterstitialAd);
        }
        // Returns false whatever the outcome, because success or failure is reported only through
        // the listener callbacks.
        return false;
	}


}
