/*
 * Loads a Facebook Audience Network banner of height 50 for the cache info's adId and places it
 * into ad containers. loadAd creates the AdView and routes its error, load and click events into
 * AdsRequestBase through mLocalAdsListener. On a successful load, the base calls inflateAdsView
 * for each live container when the ad must be shown. isAvailable refreshes the base flag from
 * isAdInvalidated, and onDestroy detaches the listener and releases the view.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.view.ViewGroup;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * facebook Banner
 * Banner管理
 */

public class FacebookBannerAdRequest extends AdsRequestBase {
    /**
     * Null before loadAd and after onDestroy. Each loadAd call replaces it with a new view.
     */
    private AdView mFacebookBannerAdView;
    public FacebookBannerAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
        super(VCleanerApp.getInstance(), adsStatusCacheInfo);
    }
    
    /** 
     * Description:  请求广告
     */
    @Override
    public void loadAd() {
        mFacebookBannerAdView = new AdView(mContext, mAdsStatusCacheInfo.adId, AdSize.BANNER_HEIGHT_50);

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        mFacebookBannerAdView.setAdListener(new AdListener() {

       
			@Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.d(TAG, "FacebookBannerAdLoad onAdFailedToLoad(), errorCode = " + adError.getErrorCode());
                
                if (mLocalAdsListener != null) {
                    // Code and message are derived through AdsComUtils, and every callback in this
                    // class passes the same sdkCode constant.
                    mLocalAdsListener.onAdLoadFailed(AdsComUtils.getErrorCode(adError), AdsComUtils.getErrorMessage(adError), 21);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(TAG, "FacebookBannerAdLoad onAdLoaded()");                
                if (mLocalAdsListener != null) {
                    // No view is passed here. The base decides whether to show the ad and hands
                    // the view over through inflateAdsView.
                    mLocalAdsListener.onAdLoaded(null, 21);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            	if (mLocalAdsListener != null) {
            		// Clicks go to the base, which notifies container listeners and
            		// AdsCacheManage.
            		mLocalAdsListener.onClicked();
            	}
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Request an ad
        mFacebookBannerAdView.loadAd();
    }

    /** 
     * Description: 广告刷新，将广告在广告位展示
     * @param container 广告容器
     */
	@Override
	public void inflateAdsView(AdsLoadSingleProxy container) {
		// When the view was destroyed or no container was given, this returns without notifying
		// any listener.
		if (mFacebookBannerAdView == null || container == null) {
			return;
		}

		final ViewGroup parentView = container.getParentView();
		if (parentView != null) {
			// The view is added only when the container has a parent view; the divider flags come
			// from the container.
			AdsUtils.addAdViewToDisplay(mContext, parentView, mFacebookBannerAdView, container.isAddBottonDivider(), container.isAddTopDivider());
		}

		// 回调业务方的具体监听器
		if (container.getAdsListener() != null) {
			// The business listener receives the real banner view, unlike the null view in the
			// not-shown path of the base.
			container.getAdsListener().onAdLoaded(mFacebookBannerAdView, 21);
		}
	}

	@Override
	public boolean isAvailable() {
        if (mFacebookBannerAdView != null) {
            // Recomputed on every call, so an invalidated ad becomes unavailable even after a
            // successful load.
            isAvailable = !(mFacebookBannerAdView.isAdInvalidated());
        } else {
            isAvailable = false;
        }
            
        return super.isAvailable();
	}

	@Override
	public boolean removeAllViewInParent() {
		// Clears the parent that currently holds the banner view, if any.
		return super.removeAllViewInParent(mFacebookBannerAdView);
	}

	@Override
	public void onDestroy() {
        if (mFacebookBannerAdView != null) {
            // The listener is cleared before destroy, so later SDK events do not reach this
            // request.
            mFacebookBannerAdView.setAdListener(null);
            mFacebookBannerAdView.destroy();
            mFacebookBannerAdView = null;
        }
	}


}
