/*
 * Loads a Google interstitial ad and forwards its load, failure, open, close, click and impression
 * events to an AdsInterstitialListener, passing the ad object along with each one. loadAd
 * initialises the Mobile Ads SDK once per loader when an application ID is given, creates a new
 * interstitial, attaches the listener, requests an ad and stores the ad in the resource container.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GoogleInterstitialAdLoad {

	//google插屏广告
	private InterstitialAd mGoogleInterstitialAd;
	
	//是否初始化 admob SDK
	private boolean mIsAdmobInitialize;
	
	/**
	 * Either may be null: every callback checks the listener first, and the container is written
	 * only when present.
	 */
	private AdsInterstitialListener mAdsInterstitialListener;
	private AdsResouceContainer mAdsResouceContainer;
	
	public GoogleInterstitialAdLoad(AdsInterstitialListener adsInterstitialListener , AdsResouceContainer adsResouceContainer){
		mAdsInterstitialListener = adsInterstitialListener;
		mAdsResouceContainer = adsResouceContainer;
	}

	public void loadAd(final Context context, String admobInterstitialID, String admobApplicationID) {
		
		// Initialisation runs at most once per loader and only with a non-empty application ID; an
		// empty ID skips it until a later call.
		if(!mIsAdmobInitialize && !TextUtils.isEmpty(admobApplicationID)){
			mIsAdmobInitialize = true;
			MobileAds.initialize(context, admobApplicationID);
		}
		
		// A fresh interstitial is created on every call, replacing the previous one held by this
		// loader.
		mGoogleInterstitialAd = new InterstitialAd(context);
		mGoogleInterstitialAd.setAdUnitId(admobInterstitialID);

		mGoogleInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (mAdsInterstitialListener != null) {
					// Callbacks read the field rather than a local, so each one hands over the ad
					// from the most recent loadAd call.
					mAdsInterstitialListener.onInterstitialDismissed(mGoogleInterstitialAd);
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				LogUtils.d(AdsLoadBase.TAG, "GoogleInterstitialAdLoad onAdLoaded()");
				if (mAdsInterstitialListener != null) {
					mAdsInterstitialListener.onAdLoaded(mGoogleInterstitialAd);
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LogUtils.d(AdsLoadBase.TAG, "GoogleInterstitialAdLoad onAdFailedToLoad(), errorCode = " + errorCode);
				if (mAdsInterstitialListener != null) {
					// The listener gets the raw code plus a message looked up by AdsUtils.
					mAdsInterstitialListener.onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode));
				}
			}
			
			@Override
			public void onAdClicked() {
				if (mAdsInterstitialListener != null) {
					mAdsInterstitialListener.onClicked(mGoogleInterstitialAd);
				}
			}
			
			@Override
			public void onAdOpened() {
				if (mAdsInterstitialListener != null) {
					mAdsInterstitialListener.onInterstitialDisplayed(mGoogleInterstitialAd);
				}
			}
			
			@Override
	        public void onAdImpression() {
				if (mAdsInterstitialListener != null) {
					mAdsInterstitialListener.onLoggingImpression(mGoogleInterstitialAd);
				}
	        }
		});
		
		if (!mGoogleInterstitialAd.isLoading() && !mGoogleInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mGoogleInterstitialAd.loadAd(adRequest);
		}
		
		// The container receives the ad right after the request is made, before the load outcome
		// is known.
		if(mAdsResouceContainer != null){
			mAdsResouceContainer.setGoogleInterstitialAd(mGoogleInterstitialAd);
		}
	}
	
}
