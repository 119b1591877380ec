/*
 * Loads a Facebook interstitial for the cache info's adId. A successful load goes to the base
 * onAdLoaded through mLocalAdsListener. The base then either calls inflateAdsView, which hands the
 * loaded InterstitialAd to each container's AdsInterstitialListener, or sends listeners onAdLoaded
 * with a null view. Display, dismiss and click events skip the base and go straight to each live
 * container's interstitial listener with the InterstitialAd object. Errors go first to the base,
 * which also notifies AdsListeners and AdsCacheManage, and then to the interstitial listeners.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

/*
 * 监听：对facebook中插事件的一层再分发，最终回调到业务方注册的中插监听器
 */
public class FacebookInterstitialAdRequest extends AdsRequestBase {

    /**
     * Null before loadAd and after onDestroy. The listeners receive this object rather than the
     * SDK's Ad parameter.
     */
    private InterstitialAd mFacebooInterstitialAd = null;

    public FacebookInterstitialAdRequest(AdsStatusCacheInfo adsCacheInfo) {
        super(VCleanerApp.getInstance(), adsCacheInfo);
    }

    @Override
	protected void loadAd() {
        // A new interstitial is created on every load for the adId in the shared cache info.
        mFacebooInterstitialAd = new InterstitialAd(mContext, mAdsStatusCacheInfo.adId);

        mFacebooInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            	// Cleared weak references are skipped, and only containers with an interstitial
            	// listener are told.
            	if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            		WeakReference<AdsLoadSingleProxy> weakContainer;
            		AdsLoadSingleProxy container;
            		for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
            			weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
            			container = weakContainer.get();
            			if (container != null) {
            				if(container.getAdsInterstitialListener() != null){
            					// Passes the stored InterstitialAd, not the callback's ad
            					// argument.
            					container.getAdsInterstitialListener().onInterstitialDisplayed(mFacebooInterstitialAd);
            				}
            			}
            		}
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            	if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            		WeakReference<AdsLoadSingleProxy> weakContainer;
            		AdsLoadSingleProxy container;
            		for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
            			weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
            			container = weakContainer.get();
            			if (container != null) {
            				if(container.getAdsInterstitialListener() != null){
            					// Dismissal reaches only the interstitial listeners and does not
            					// change the base's load state.
            					container.getAdsInterstitialListener().onInterstitialDismissed(mFacebooInterstitialAd);
            				}
            			}
            		}
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.d(TAG, "FacebookInterstitialAdLoad onAdFailedToLoad(), errorCode = " + adError.getErrorCode());
                // mLocalAdsListener is set to this in the base constructor. The base runs first,
                // trying showAdsNext on each container and notifying AdsCacheManage, before the
                // interstitial listeners hear of the failure.
                mLocalAdsListener.onAdLoadFailed(AdsComUtils.getErrorCode(adError), AdsComUtils.getErrorMessage(adError), 23);

                if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            		WeakReference<AdsLoadSingleProxy> weakContainer;
            		AdsLoadSingleProxy container;
            		for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
            			weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
            			container = weakContainer.get();
            			if (container != null) {
            				if(container.getAdsInterstitialListener() != null){
            					// Code and message are derived from adError a second time for each
            					// listener.
            					container.getAdsInterstitialListener().onAdLoadFailed(AdsComUtils.getErrorCode(adError), AdsComUtils.getErrorMessage(adError));
            				}
            			}
            		}
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(TAG, "FacebookInterstitialAdLoad onAdLoaded()");
                // The base records success and, when the ad must be shown, calls inflateAdsView
                // for each live container.
                mLocalAdsListener.onAdLoaded(null, 23);
            }

            @Override
            public void onAdClicked(Ad ad) {
            	// Clicks go only to interstitial listeners, so the base onClicked and
            	// AdsCacheManage.onClicked are not reached from here.
            	if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            		WeakReference<AdsLoadSingleProxy> weakContainer;
            		AdsLoadSingleProxy container;
            		for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
            			weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
            			container = weakContainer.get();
            			if (container != null) {
            				if(container.getAdsInterstitialListener() != null){
            					container.getAdsInterstitialListener().onClicked(mFacebooInterstitialAd);
            				}
            			}
            		}
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        mFacebooInterstitialAd.loadAd();
    }


    /** 
     * Description: 中插广告没有广告容器，只回调中插监听器
     * @param container 广告容器
     */
	@Override
	public void inflateAdsView(AdsLoadSingleProxy container) {

		// No null check on container is needed here, because the base only passes containers whose
		// weak reference is still live.
		if(container.getAdsInterstitialListener() != null){
			// Hands over the loaded ad object so the caller can show it.
			container.getAdsInterstitialListener().onAdLoaded(mFacebooInterstitialAd);
		}
	}


	@Override
	public void onDestroy() {
        if (mFacebooInterstitialAd != null) {
            // The listener is detached before destroy, so no further events are sent to the
            // containers.
            mFacebooInterstitialAd.setAdListener(null);
            mFacebooInterstitialAd.destroy();
            mFacebooInterstitialAd = null;
        }
	}
	
	
	@Override
	public boolean isAvailable() {
        if (mFacebooInterstitialAd != null) {
            // Re-evaluated on each call from the SDK's invalidation state; a destroyed request
            // reports false.
            isAvailable = !(mFacebooInterstitialAd.isAdInvalidated());
        } else {
            isAvailable = false;
        }
            
        return super.isAvailable();
	}


}
