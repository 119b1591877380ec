/*
 * Loads a Google smart banner and, on its first successful load, adds it to the parent view and
 * reports it to the listener. loadAd initialises the Mobile Ads SDK once per loader when an
 * application ID is given, builds a new AdView, attaches a listener, sends a request and stores
 * the view in the resource container. Later successful loads on the same loader are only logged.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * google 广告加载
 */
public class GoogleBannerAdLoad extends AdsLoadBase {

	/**
	 * The listener reads this field on success, so it always refers to the view from the most
	 * recent loadAd call.
	 */
	private AdView adView;
	
	//是否初始化 admob SDK
	private boolean mIsAdmobInitialize;

	//是否首次加载
	private boolean hasLoaded;

	public GoogleBannerAdLoad(ViewGroup parentView, AdsListener adsListener, AdsResouceContainer adsResouce, boolean hasAddBottonDivider, boolean hasAddTopDivider) {
		super(adsListener, parentView, adsResouce, hasAddBottonDivider, hasAddTopDivider);
	}
	
	@Override
	public void loadAd(String adsLocation, final Context context, String admobBannerUnitID, String admobApplicationID) {
		
		// Initialisation runs at most once per loader and only with a non-empty application ID;
		// with an empty ID it is skipped and tried again on the next call.
		if(!mIsAdmobInitialize && !TextUtils.isEmpty(admobApplicationID)){
			mIsAdmobInitialize = true;
			MobileAds.initialize(context, admobApplicationID);
		}
		
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admobBannerUnitID);
        adView.setAdListener(new AdListener() {
        	@Override
        	public void onAdClosed() {
        		super.onAdClosed();
        	}
        	
        	@Override 
        	public void onAdFailedToLoad(int errorCode) {
        		LogUtils.d(TAG, "GoogleBannerAdLoad onAdFailedToLoad(), errorCode = " + errorCode);
        		if(mAdsListener != null){
            		// Failures pass the raw error code, a message looked up by AdsUtils, and 1 as
            		// the last argument.
            		mAdsListener.onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode), 1);
            	}
        	}
        	
        	@Override 
        	public void onAdLeftApplication() {
        		super.onAdLeftApplication();
        	}
        	
        	@Override
        	public void onAdOpened() {
        		super.onAdOpened();
        	}

			@Override
			public void onAdLoaded() {
				LogUtils.d(TAG, "GoogleBannerAdLoad onAdLoaded()　"
						+ (hasLoaded ? "不是首次加载" : "首次加载"));
				// hasLoaded is set only after the first success, so later successes neither re-add
				// the view nor call the listener again.
				if (!hasLoaded) {
					if (mParentView != null) {
						// Without a parent view the banner is not attached, but the listener still
						// receives it.
						AdsUtils.addAdViewToDisplay(context, mParentView, adView, mAddBottonDivider, mAddTopDivider);
					}
					if (mAdsListener != null) {
						mAdsListener.onAdLoaded(adView, 1);
					}
					hasLoaded = true;
				}
			}

        	@Override
        	public void onAdClicked() {
        		if(mAdsListener != null){
            		mAdsListener.onClicked();
            	}
        	}

        	@Override
	        public void onAdImpression() {
            	super.onAdImpression();
        	}
        });
        
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

		// The container gets the view as soon as the request is sent, before the load outcome is
		// known.
		if(mAdsResouceContainer != null){
			mAdsResouceContainer.setGoogleBannerView(adView);
		}
	}
}
