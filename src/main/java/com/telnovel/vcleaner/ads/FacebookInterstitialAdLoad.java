/*
 * Loads a Facebook interstitial and passes each SDK callback (displayed, dismissed, loaded,
 * clicked, impression and error) on to an AdsInterstitialListener. Every callback is skipped when
 * that listener is null. Unlike the banner loader, it does not extend AdsLoadBase and nothing here
 * displays the ad; the listener receives the Ad object in onAdLoaded. Each loadAd builds a new
 * InterstitialAd and hands it to the resource container, whose setter clears the previous one's
 * listener and destroys it.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;

import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * facebook Interstitial
 */

public class FacebookInterstitialAdLoad {
    private InterstitialAd mFacebooInterstitialAd;
    private AdsInterstitialListener mAdsInterstitialListener;
    /**
     * May be null, in which case loadAd keeps the ad only in its own field and does not register
     * it anywhere.
     */
    private AdsResouceContainer mAdsResouceContainer;

    public FacebookInterstitialAdLoad(AdsInterstitialListener adsInterstitialListener,
                                      AdsResouceContainer adsResouceContainer){
        mAdsInterstitialListener = adsInterstitialListener;
        mAdsResouceContainer = adsResouceContainer;
    }

    /**
     * Each call replaces mFacebooInterstitialAd with a new instance. The child-directed argument
     * is not applied to the request.
     */
    public void loadAd(Context context, String placementId, String tagForChildDirectedTreatment) {

        mFacebooInterstitialAd = new InterstitialAd(context, placementId);
        mFacebooInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if(mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onInterstitialDisplayed(ad);
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if(mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onInterstitialDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Logs under AdsLoadBase.TAG so its entries line up with the other loaders. If the
                // SDK sends no error object, -250 with a fixed message is passed on instead.
                LogUtils.d(AdsLoadBase.TAG, "FacebookInterstitialAdLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : -250));
                if(mAdsInterstitialListener != null) {
                    if(adError != null) {
                        mAdsInterstitialListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                    } else {
                     mAdsInterstitialListener.onAdLoadFailed(-250, "adError is null");
                 }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(AdsLoadBase.TAG, "FacebookInterstitialAdLoad onAdLoaded()");
                if(mAdsInterstitialListener != null) {
                    // The raw SDK Ad is passed through, so the listener works with the Facebook
                    // type directly.
                    mAdsInterstitialListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onClicked(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if(mAdsInterstitialListener != null) {
                    mAdsInterstitialListener.onLoggingImpression(ad);
                }
            }
        });

        // Request an ad
        mFacebooInterstitialAd.loadAd();

        // Handed over after loadAd has started, so the container can release this interstitial
        // when its owner is destroyed or when another one replaces it.
        if(mAdsResouceContainer != null){
            mAdsResouceContainer.setFacebookInterstitialAd(mFacebooInterstitialAd);
        }

    }

}
