/*
 * Loads an interstitial through InterstitialAdWrapper and forwards its events to every proxy in
 * mAdsStatusCacheInfo.mViewContainerList that has an interstitial listener. Load success goes once
 * to mLocalAdsListener with code 13. Failure goes to mLocalAdsListener and to each proxy on every
 * call, while open, click and close reach only the proxies. inflateAdsView builds no view; it
 * passes the wrapper itself to the given proxy's interstitial listener. onDestroy detaches the
 * listener and drops the wrapper.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.util.LogUtils;
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper;
import com.galviza.yogroup.yoads.core.YoAdListener;

public class YoAdsInterstitialAdRequest extends AdsRequestBase {
    // 避免平台的回调重复回调，采用此标识
    private boolean hasLoaded;
    /**
     * The wrapper is passed unchanged to the proxy listeners on display, click and dismiss, and in
     * inflateAdsView.
     */
    private InterstitialAdWrapper mYoAdsInterstitialAd;

    public YoAdsInterstitialAdRequest(AdsStatusCacheInfo asci) {
        super(VCleanerApp.getInstance(), asci);
    }

    @Override
    protected void loadAd() {
        mYoAdsInterstitialAd = new InterstitialAdWrapper(mContext);
        mYoAdsInterstitialAd.setAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                LogUtils.d(TAG,"YoAdsInterstitialAdLoad onAdLoadSuccess()");
                // Success is gated by hasLoaded but failure is not, so a failure arriving after a
                // success still reaches every listener.
                if(!hasLoaded) {
                    mLocalAdsListener.onAdLoaded(null, 13);
                    hasLoaded = true;
                }

            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                LogUtils.d(TAG,"YoAdsInterstitialAdLoad onAdLoadFailed() :" + errorCode);
                mLocalAdsListener.onAdLoadFailed(errorCode, "Yoads error", 13);

                // The proxy list is read when the callback runs, so proxies added after loadAd
                // started are included. Entries that return null or have no interstitial listener
                // are skipped.
                if (mAdsStatusCacheInfo.mViewContainerList != null
                        && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
                    for (int position = 0; position < mAdsStatusCacheInfo.mViewContainerList.size(); position++) {
                        AdsLoadSingleProxy adsLoadSingleProxy = mAdsStatusCacheInfo.mViewContainerList
                                .get(position).get();
                        if (adsLoadSingleProxy != null && adsLoadSingleProxy.getAdsInterstitialListener() != null) {
                            //TODO 回调失败的原因
                            adsLoadSingleProxy.getAdsInterstitialListener().onAdLoadFailed(errorCode, "Yoads error");
                        }
                    }
                }
            }

            @Override
            public void onAdOpened(int adType) {
                if (mAdsStatusCacheInfo.mViewContainerList != null
                        && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
                    // An SDK "opened" event is forwarded to each proxy as onInterstitialDisplayed.
                    for (int position = 0; position < mAdsStatusCacheInfo.mViewContainerList.size(); position++) {
                        AdsLoadSingleProxy adsLoadSingleProxy = mAdsStatusCacheInfo.mViewContainerList
                                .get(position).get();
                        if (adsLoadSingleProxy != null && adsLoadSingleProxy.getAdsInterstitialListener() != null) {
                            adsLoadSingleProxy.getAdsInterstitialListener().onInterstitialDisplayed(mYoAdsInterstitialAd);
                        }
                    }
                }

            }

            @Override
            public void onAdClick(int adType) {
                if (mAdsStatusCacheInfo.mViewContainerList != null
                        && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
                    // Clicks go only to the proxies here, not to mLocalAdsListener as they do in
                    // the banner and native requests.
                    for (int position = 0; position < mAdsStatusCacheInfo.mViewContainerList.size(); position++) {
                        AdsLoadSingleProxy adsLoadSingleProxy = mAdsStatusCacheInfo.mViewContainerList
                                .get(position).get();
                        if (adsLoadSingleProxy != null && adsLoadSingleProxy.getAdsInterstitialListener() != null) {
                            adsLoadSingleProxy.getAdsInterstitialListener().onClicked(mYoAdsInterstitialAd);
                        }
                    }
                }
            }

            @Override
            public void onAdClose(int adType) {
                if (mAdsStatusCacheInfo.mViewContainerList != null
                        && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
                    // An SDK close event is forwarded to each proxy as onInterstitialDismissed.
                    for (int position = 0; position < mAdsStatusCacheInfo.mViewContainerList.size(); position++) {
                        AdsLoadSingleProxy adsLoadSingleProxy = mAdsStatusCacheInfo.mViewContainerList
                                .get(position).get();
                        if (adsLoadSingleProxy != null && adsLoadSingleProxy.getAdsInterstitialListener() != null) {
                            adsLoadSingleProxy.getAdsInterstitialListener().onInterstitialDismissed(mYoAdsInterstitialAd);
                        }
                    }
                }
            }
        });
        mYoAdsInterstitialAd.load();
    }

    @Override
    public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
        // 在此函数中展现封装好的ad view，以便在AdsLoader进行调用展现，针对既有banner也有interstitial的广告平台，
        // 则在此类广告进行展现
        if (adsLoadSingleProxy.getAdsInterstitialListener() != null) {
            // Only the given proxy is notified, not the whole list. If this runs after onDestroy,
            // the listener receives null as the ad.
            adsLoadSingleProxy.getAdsInterstitialListener().onAdLoaded(mYoAdsInterstitialAd);
        }
    }

    @Override
    public void onDestroy() {
        if (mYoAdsInterstitialAd != null) {
            // Once the listener is detached, later SDK events no longer reach the proxies through
            // this request.
            mYoAdsInterstitialAd.setAdListener(null);
            mYoAdsInterstitialAd = null;
        }
    }
}
