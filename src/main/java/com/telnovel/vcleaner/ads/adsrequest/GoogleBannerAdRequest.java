/*
 * Loads a Google banner ad for one cached slot, reports its first successful load, and attaches
 * the banner view to a proxy's container on request. loadAd picks the ad size from the slot
 * location, sets the trimmed unit id, registers a listener and starts the request. Right after
 * that it records a tracking event for every live proxy with complete page info. The hasLoaded
 * flag lets only the first onAdLoaded reach the local listener and turns failures after that into
 * log lines, so repeated callbacks from the same view do not re-report.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GoogleBannerAdRequest extends AdsRequestBase {

	/**
	 * False until the first onAdLoaded and never reset, so one request reports success at most
	 * once.
	 */
	private boolean hasLoaded;
	/**
	 * One banner view serves every proxy; inflateAdsView adds this same instance to each container
	 * it is given.
	 */
	private AdView mGoogleBannerAdView;

	public GoogleBannerAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
		super(VCleanerApp.getInstance(), adsStatusCacheInfo);
	}

	@Override
	public void loadAd() {
		mGoogleBannerAdView = new AdView(mContext);
		// APP_MANAGER gets the standard banner size; every other location, including a null one,
		// gets the medium rectangle.
		if(TextUtils.equals(mAdsStatusCacheInfo.location, AdsInfoBean.AdsLocation.APP_MANAGER.name())){
			mGoogleBannerAdView.setAdSize(AdSize.BANNER);
		}else{
			mGoogleBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		}
		// A null adId becomes an empty string, and surrounding whitespace is trimmed, so " abc "
		// becomes "abc".
		String adUnitId = mAdsStatusCacheInfo.adId != null? mAdsStatusCacheInfo.adId.trim() : "";
		mGoogleBannerAdView.setAdUnitId(adUnitId);
		mGoogleBannerAdView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LogUtils.d(TAG, "GoogleBannerAdRequest onAdFailedToLoad(), errorCode = " + errorCode);
				// After a successful load, a later failure is only logged and never reported as a
				// load failure.
				if(hasLoaded){
					Log.d("ads_cache", "ads already loaded, but here is failed.");
				}else{
					// Before any success, failures go through the inherited onAdLoadFailed with
					// the constant 1 used across this class.
					onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode), 1);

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
				LogUtils.d(TAG, "GoogleBannerAdRequest onAdLoaded()　" + (hasLoaded?"不是首次加载" : "首次加载"));
				// Only the first load notifies the local listener; later loads only log whether
				// they were the first.
				if(!hasLoaded){
					mLocalAdsListener.onAdLoaded(null, 1);
					hasLoaded = true;
				}
			}

			@Override
			public void onAdClicked() {
				mLocalAdsListener.onClicked();
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();
		mGoogleBannerAdView.loadAd(adRequest);


		// Runs as soon as the request starts, not on load. Each live proxy whose page info has a
		// non-empty operate type, current page and last page adds one tracking record tagged admob
		// and triggers an upload. With two such proxies, two records are inserted and upload is
		// called twice.
		if(mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0){
			for(int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++){
				// Entries are weak references; cleared ones are skipped.
				AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
				if(proxy != null){
					PageParamInfo pageParamInfo = proxy.getPageParamInfo();
					if(pageParamInfo != null
							//有效性判断
							&& !TextUtils.isEmpty(pageParamInfo.getOperate_type())
							&& !TextUtils.isEmpty(pageParamInfo.getCurPage())
							&& !TextUtils.isEmpty(pageParamInfo.getLastPage())){
						PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
								pageParamInfo.getCurPage(), pageParamInfo.getLastPage(), pageParamInfo.getOperate_type(), "admob");
						PointManager.getInstance().uploadData();
					}
				}
			}
		}

	}

	@Override
	public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
		// As long as the banner and the proxy exist, the listener is notified, even when the proxy
		// has no parent container to add the view to.
		if(mGoogleBannerAdView != null && adsLoadSingleProxy != null){
			ViewGroup parentContainer = adsLoadSingleProxy.getParentView();
			if(parentContainer != null){
				AdsUtils.addAdViewToDisplay(mContext, parentContainer, mGoogleBannerAdView, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
			}
			if(adsLoadSingleProxy.getAdsListener() != null){
				adsLoadSingleProxy.getAdsListener().onAdLoaded(mGoogleBannerAdView, 1);
			}
		}
	}

	@Override
	public boolean removeAllViewInParent() {
		// Removal of the banner view from its parent is delegated to the base class.
		return super.removeAllViewInParent(mGoogleBannerAdView);
	}

	@Override
	public void onDestroy() {
		if(mGoogleBannerAdView != null){
			mGoogleBannerAdView.setAdListener(null);
			mGoogleBannerAdView.destroy();
			mGoogleBannerAdView = null;
		}
	}

}
