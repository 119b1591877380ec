/*
 * Loads a Facebook native ad for one cached slot and fills one of two custom layouts with it on
 * demand. loadAd builds the ad from the slot's adId and relays load, failure and click events to
 * the inherited local listener. inflateAdsView picks the launcher layout for startup locations,
 * and otherwise the regular layout wrapped with the advertising label and dividers.
 * removeAllViewInParent unbinds the ad from its view, onDestroy releases the ad itself, and
 * isAvailable checks the SDK's invalidation flag.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.view.View;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookNativeCustomAdRequest extends AdsRequestBase {

	/**
	 * Created by loadAd and cleared by onDestroy; inflateAdsView and removeAllViewInParent read it
	 * as it stands.
	 */
	NativeAd mFacebookNativeAd;

	public FacebookNativeCustomAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
		super(VCleanerApp.getInstance(), adsStatusCacheInfo);
	}

	@Override
	public void loadAd() {
		mFacebookNativeAd = new NativeAd(mContext, mAdsStatusCacheInfo.adId);
		mFacebookNativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				LogUtils.d(TAG, "FacebookNativeCustomAdRequest onAdFailedToLoad(), errorCode = " + error.getErrorCode());
				// Code and message are normalized through AdsComUtils and tagged with the constant
				// 22 used throughout this class.
				mLocalAdsListener.onAdLoadFailed(AdsComUtils.getErrorCode(error), AdsComUtils.getErrorMessage(error), 22);
			}
			@Override
			public void onAdLoaded(Ad ad) {
				LogUtils.d(TAG, "FacebookNativeCustomAdRequest onAdLoaded()");
				// The view is built later in inflateAdsView, so no view is reported here.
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
		mFacebookNativeAd.loadAd();

	}

	@Override
	public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
		if(adsLoadSingleProxy != null){
			View ADAdView = null;
			// STARTUP and HOT_START_UP both use the launcher layout; any other location, or a
			// proxy without an AdsInfoBean, falls to the regular layout. For example, a location
			// of HOT_START_UP takes the first branch, and its view is returned without the
			// advertising wrapper.
			if(adsLoadSingleProxy.getAdsInfoBean() != null && (AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location)
					|| AdsInfoBean.AdsLocation.HOT_START_UP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location))){
				//启动广告
				View adView = View.inflate(mContext, R.layout.native_facebook_launcher_ad_682, null);
				AdsComUtils.inflateFacebookLauncherNativeAdView(mFacebookNativeAd, adView);
				ADAdView = adView;

			}else{
				View adView = View.inflate(mContext, R.layout.native_ad_facebook, null);
				AdsUtils.inflateCustomNativeFacebookAd(mFacebookNativeAd, adView);
				// Only the regular layout gets the advertising label and the proxy's divider
				// settings.
				ADAdView = AdsUtils.addAdvertisingLogToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
			}

			// The listener receives either the bare launcher view or the wrapped regular view.
			if(adsLoadSingleProxy.getAdsListener() != null){
				adsLoadSingleProxy.getAdsListener().onAdLoaded(ADAdView, 22);
			}
		}
	}

	@Override
	public boolean removeAllViewInParent() {
		if(mFacebookNativeAd != null){
			// Unregisters the ad from the view it was bound to; the method returns false whether
			// or not an ad exists.
			mFacebookNativeAd.unregisterView();
		}
		return false;
	}

	/**
	 * the ad is available
	 */
	@Override
	public boolean isAvailable() {

		if(mFacebookNativeAd != null){
			// An invalidated ad is reported unavailable; the flag is stored in the inherited field
			// before the base implementation answers.
			isAvailable =  !mFacebookNativeAd.isAdInvalidated();
		}else{
			isAvailable =  false;
		}

		return super.isAvailable();
	}

	@Override
	public void onDestroy() {
		if(mFacebookNativeAd != null){
			// The listener is detached first so no callback arrives while or after the ad is
			// destroyed.
			mFacebookNativeAd.setAdListener(null);
			mFacebookNativeAd.destroy();
			mFacebookNativeAd = null;
		}
	}

}
