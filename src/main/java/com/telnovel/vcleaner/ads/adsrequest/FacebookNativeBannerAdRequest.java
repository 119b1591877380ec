/*
 * Loads a Facebook native banner ad for one cached ad slot and renders it into a fixed-height
 * template when a proxy asks for it. loadAd creates the ad from the slot's adId and forwards the
 * SDK's load, failure and click callbacks to the inherited local listener. inflateAdsView then
 * renders the loaded ad and hands the wrapped view to the proxy's listener. isAvailable and
 * onDestroy both read mFacebookNativeBannerAd, so the request is usable only between loadAd and
 * onDestroy.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.view.View;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

public class FacebookNativeBannerAdRequest extends AdsRequestBase {

	/**
	 * Set by each loadAd call and cleared by onDestroy; null means no load has started or the ad
	 * was released.
	 */
	NativeBannerAd mFacebookNativeBannerAd;


	public FacebookNativeBannerAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
		super(VCleanerApp.getInstance(), adsStatusCacheInfo);
	}

	@Override
	public void loadAd() {
		mFacebookNativeBannerAd = new NativeBannerAd(mContext, mAdsStatusCacheInfo.adId);
		mFacebookNativeBannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				LogUtils.d(TAG, "loadFacebookNativeBannerAd onAdFailedToLoad(), errorCode = " + error.getErrorCode());
				// Error code and message are normalized through AdsComUtils; the same constant 22
				// goes with both the success and the failure report.
				mLocalAdsListener.onAdLoadFailed(AdsComUtils.getErrorCode(error), AdsComUtils.getErrorMessage(error), 22);

			}

			@Override
			public void onAdLoaded(Ad ad) {
				LogUtils.d(TAG, "loadFacebookNativeBannerAd onAdLoaded()");
				// No view is passed yet, because rendering waits for inflateAdsView with a proxy.
				mLocalAdsListener.onAdLoaded(null, 22);
			}

			@Override
			public void onAdClicked(Ad ad) {
				mLocalAdsListener.onClicked();
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onMediaDownloaded(Ad ad) {

			}
		});
		mFacebookNativeBannerAd.loadAd();

	}

	@Override
	public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
		// Every proxy gets the same HEIGHT_100 template; there is no per-location size choice.
		NativeBannerAdView.Type bannerViewType = NativeBannerAdView.Type.HEIGHT_100;
		// With no ad created or no proxy given, nothing happens and no listener is called.
		if(mFacebookNativeBannerAd != null && adsLoadSingleProxy != null){
			View adView = NativeBannerAdView.render(mContext, mFacebookNativeBannerAd, bannerViewType);
			// Wraps the rendered view with the advertising label and the dividers the proxy asks
			// for.
			View ADAdView = AdsUtils.addAdvertisingLogToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
			if(adsLoadSingleProxy.getAdsListener() != null){
				adsLoadSingleProxy.getAdsListener().onAdLoaded(ADAdView, 22);
			}
		}

	}

	/**
	 * the ad is available
	 */
	@Override
	public boolean isAvailable() {

		if(mFacebookNativeBannerAd != null){
			// An ad the SDK has invalidated counts as unavailable even though it loaded; the
			// result is stored in the inherited field before the base implementation is asked.
			isAvailable =  !mFacebookNativeBannerAd.isAdInvalidated();
		}else{
			isAvailable =  false;
		}
		return super.isAvailable();
	}

	@Override
	public void onDestroy() {
		if(mFacebookNativeBannerAd != null){
			// The listener is detached before destroy so no later SDK callback reaches the local
			// listener.
			mFacebookNativeBannerAd.setAdListener(null);
			mFacebookNativeBannerAd.destroy();
			mFacebookNativeBannerAd = null;
		}
	}

}
