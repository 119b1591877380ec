/*
 * Loads a Facebook banner with a height of 50 and reports the outcome to the AdsListener inherited
 * from AdsLoadBase, passing 21 as the last argument of each load callback. On success the banner
 * is placed into the parent view through AdsUtils.addAdViewToDisplay, using the divider flags
 * given at construction. On failure the SDK's error code and message are forwarded, or -250 with a
 * fixed text if the SDK passes no error object. The view goes to the resource container right
 * after the request starts, so the container can release it later.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * facebook banner ad
 * @see com.facebook.ads.AdView
 */

public class FacebookBannerAdLoad extends AdsLoadBase {
    private AdView adView;

    /**
     *
     * @param parentView ad view will be add to parent view
     * @param adsResouceContainer 有窗口保存广告资源的容器 (需要注意 AdsLoadProxy销毁时候，需要释放资源)
     * @see AdsResouceContainer
     * @see AdsLoadProxy#onDestroy()
     */
    public FacebookBannerAdLoad(ViewGroup parentView, AdsListener adsListener,
                                AdsResouceContainer adsResouceContainer, boolean addBottonDivider, boolean addTopDivider){
        super(adsListener, parentView, adsResouceContainer, addBottonDivider, addTopDivider);
    }

    @Override
    public void loadAd(String placementId, final Context context, String keywordsWordingsStringArray, String tagForChildDirectedTreatment) {
        // Each call builds a new AdView. The keyword and child-directed parameters are not passed
        // to it.
        adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
        // Set a listener to get notified on changes or when the user interact with the ad.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.d(TAG, "FacebookBannerAdLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : -250));
                if(mAdsListener != null) {
                    if(adError != null) {
                        mAdsListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage(), 21);
                    } else {
                        mAdsListener.onAdLoadFailed(-250, "adError is null", 21);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                    LogUtils.d(TAG, "FacebookBannerAdLoad onAdLoaded()");
                    // Without a parent view the banner is only reported to the listener, not
                    // shown.
                    if(mParentView != null){
                        AdsUtils.addAdViewToDisplay(context, mParentView, adView, mAddBottonDivider, mAddTopDivider);
                    }
                    if(mAdsListener != null) {
                        mAdsListener.onAdLoaded(adView, 21);
                    }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are forwarded without the Ad object, and the impression callback below is
                // left empty.
                if(mAdsListener != null) {
                    mAdsListener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        adView.loadAd();

        // Registered after loadAd has started. The container's setter clears the listener of any
        // banner it held before and destroys it.
        if(mAdsResouceContainer != null){
            mAdsResouceContainer.setFacebookBannerView(adView);
        }

    }

}
