/*
 * Loads a Google interstitial ad for one cached slot and fans its events out to the interstitial
 * listeners of every proxy still attached to the slot. loadAd creates the ad, registers a listener
 * and starts a request. Load success goes only to the inherited local listener, while failures go
 * both there and to each proxy. Showing, dismissing and clicking reach proxies only, each by
 * walking mViewContainerList. inflateAdsView passes the ad object itself, not a view, to the given
 * proxy.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleInterstitialAdRequest extends AdsRequestBase {


	/**
	 * Replaced by each loadAd call and set to null by onDestroy.
	 */
	private InterstitialAd mGoogleInterstitialAd;

	public GoogleInterstitialAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
		super(VCleanerApp.getInstance(), adsStatusCacheInfo);
	}

	@Override
	protected void loadAd() {
		mGoogleInterstitialAd = new InterstitialAd(mContext);
		mGoogleInterstitialAd.setAdUnitId(mAdsStatusCacheInfo.adId);
		mGoogleInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				LogUtils.d(TAG, "GoogleInterstitialAdLoad onAdLoaded()");
				// Only the local listener learns of success here; proxies get the ad later through
				// inflateAdsView, tagged with the constant 3 used across this class.
				mLocalAdsListener.onAdLoaded(null, 3);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				// Each walk over mViewContainerList dereferences weak references and skips proxies
				// that are gone or have no interstitial listener, so a slot with no live proxies
				// gets no callbacks.
				if(mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0){
					for(int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++){
						AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
						if(proxy != null && proxy.getAdsInterstitialListener() != null){
							proxy.getAdsInterstitialListener().onInterstitialDismissed(mGoogleInterstitialAd);
						}
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LogUtils.d(TAG, "GoogleInterstitialAdLoad onAdFailedToLoad(), errorCode = " + errorCode);
				// Failure goes to the local listener first, then to every live proxy with the same
				// code and message.
				mLocalAdsListener.onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode), 3);
				if(mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0){
					for(int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++){
						AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
						if(proxy != null && proxy.getAdsInterstitialListener() != null){
							proxy.getAdsInterstitialListener().onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode));
						}
					}
				}
			}

			@Override
			public void onAdOpened() {
				// Opening the ad is reported to proxies as the interstitial being displayed.
				if(mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0){
					for(int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++){
						AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
						if(proxy != null && proxy.getAdsInterstitialListener()!= null){
							proxy.getAdsInterstitialListener().onInterstitialDisplayed(mGoogleInterstitialAd);
						}
					}
				}
			}

			@Override
			public void onAdClicked() {
				if(mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0){
					for(int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++){
						AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
						if(proxy != null && proxy.getAdsInterstitialListener() != null){
							proxy.getAdsInterstitialListener().onClicked(mGoogleInterstitialAd);
						}
					}
				}
			}

			@Override
			public void onAdImpression() {
			}
		});
		// The ad was just created, so this guard skips the request only if the SDK already reports
		// it loading or loaded.
		if(!mGoogleInterstitialAd.isLoading() && !mGoogleInterstitialAd.isLoaded()){
			AdRequest adRequest = new AdRequest.Builder().build();
			mGoogleInterstitialAd.loadAd(adRequest);
		}



	}

	@Override
	public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
		// adsLoadSingleProxy must be non-null here, because it is dereferenced without a check;
		// the listener receives the ad object rather than a view.
		if(adsLoadSingleProxy.getAdsInterstitialListener() != null){
			adsLoadSingleProxy.getAdsInterstitialListener().onAdLoaded(mGoogleInterstitialAd);
		}
	}

	@Override
	public void onDestroy() {
		if(mGoogleInterstitialAd != null){
			// The listener is detached before the reference is cleared, so later SDK callbacks no
			// longer reach the proxies or the local listener.
			mGoogleInterstitialAd.setAdListener(null);
			mGoogleInterstitialAd = null;
		}
	}

}
