/*
 * Chooses and starts one concrete ad request from the sdkType and category held in an
 * AdsStatusCacheInfo. startloadAds compares those strings with enum names from AdsInfoBean.SdkType
 * and AdsInfoBean.AdsCategory. It builds the matching request and calls its startAdLoad, which
 * records the request and its start time on the same cache info. A combination with no matching
 * branch starts nothing. The two inner classes wrap a listener: they log under the "ads_cache" tag
 * when LogUtils.debug is set, and they forward the event to the wrapped listener when it is
 * non-null. They read sdkType from the enclosing controller's cache info, so each one needs an
 * enclosing instance.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.view.View;

import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInterstitialListener;
import com.telnovel.vcleaner.ads.AdsListener;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.util.LogUtils;

/**
 * 
* Description: 按sdk类型和广告类别执行广告请求
 */
public class AdsLoadControler {
    /**
     * The single cache entry this controller reads. It is handed to every request it creates, and
     * each request writes its load state back into it.
     */
    private AdsStatusCacheInfo mAdsStatusCacheInfo;

    public AdsLoadControler(AdsStatusCacheInfo adsStatusCacheInfo) {
        mAdsStatusCacheInfo = adsStatusCacheInfo;
    }
    /**
     * startloadAds 请求
     */
	public AdsLoadControler startloadAds() {
		// The fields are read once per call. The constant-first equals comparisons mean a null
		// sdkType or category matches no branch, so no request is made.
		String sdkType = mAdsStatusCacheInfo.sdkType;
		String adId = mAdsStatusCacheInfo.adId;
		String category = mAdsStatusCacheInfo.category;

        // The FB branch has four category cases, and it is the only branch with an ORIGINAL_BANNER
        // case.
        if (AdsInfoBean.SdkType.FB.name().equals(sdkType)) { // FB广告
            if (AdsInfoBean.AdsCategory.ORIGINAL_BANNER.name().equals(category)) { // 加载原生banner
                // This request is built from the cache info alone; the banner and interstitial
                // requests shown here take the application Context themselves.
                FacebookNativeBannerAdRequest request = new FacebookNativeBannerAdRequest(mAdsStatusCacheInfo);
                // startAdLoad runs loadAd first, then stores this request on the cache info and
                // stamps the request time.
                request.startAdLoad();

            } else if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {  // 加载中插
                FacebookInterstitialAdRequest request = new FacebookInterstitialAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();

            } else if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {  // 加载banner
                FacebookBannerAdRequest request = new FacebookBannerAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();

            } else if (AdsInfoBean.AdsCategory.ORIGINAL_ALL.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_APPLICATION.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_CONTENT.name().equals(category)) {  // 加载原生
                // ORIGINAL_ALL, ORIGINAL_APPLICATION and ORIGINAL_CONTENT all share one native
                // request type.
                FacebookNativeCustomAdRequest request = new FacebookNativeCustomAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();
            }

        } else if  (AdsInfoBean.SdkType.ADMO.name().equals(sdkType)) {      // admob广告
            if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {  // 加载中插
                GoogleInterstitialAdRequest request = new GoogleInterstitialAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();


            } else if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {  // 加载banner
                GoogleBannerAdRequest request = new GoogleBannerAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();

            } else if (AdsInfoBean.AdsCategory.ORIGINAL_ALL.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_APPLICATION.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_CONTENT.name().equals(category)) {  // 加载原生
                // This is the only request here that also receives the category, so one native
                // request type serves all three native categories.
                GoogleNativeRequest request = new GoogleNativeRequest(mAdsStatusCacheInfo, category);
                request.startAdLoad();
            }
        }else if  (AdsInfoBean.SdkType.YOADS.name().equals(sdkType)) {      // YoAds广告
            if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {  // 加载中插
                YoAdsInterstitialAdRequest request = new YoAdsInterstitialAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();
            } else if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {  // 加载banner
            	YoAdsBannerAdRequest request = new YoAdsBannerAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();
            } else if (AdsInfoBean.AdsCategory.ORIGINAL_ALL.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_APPLICATION.name().equals(category)
                    || AdsInfoBean.AdsCategory.ORIGINAL_CONTENT.name().equals(category)) {  // 加载原生
            	YoAdsNativeAdRequest request = new YoAdsNativeAdRequest(mAdsStatusCacheInfo);
                request.startAdLoad();
            }
        }
		// Returns this for chaining. The created request is not kept here; it stays reachable only
		// through the cache info.
		return this;
	}

    /**
     * 封装了广告监听，打印ads_cache日志后转发给被观察的监听器
     */
    class MyAdsListenerWrapper implements AdsListener {

        /**
         * The listener that receives the forwarded callbacks. It may be null, and then each event
         * is only logged.
         */
        private AdsListener mObserverAdsListener;

        MyAdsListenerWrapper(AdsListener adsListener){
            mObserverAdsListener = adsListener;
        }

        @Override
        public void onAdLoaded(View view, int sdkCode) {
            // The debug check keeps the log call from running in non-debug builds.
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsListenerWrapper onAdLoaded()");
            }
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onAdLoaded(view, sdkCode);
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg, int sdkCode) {
            if (LogUtils.debug) {
                // errorCode is an int, so %d fits it. A null errorMsg is formatted as the text
                // "null".
                LogUtils.d("ads_cache", "MyAdsListenerWrapper onAdLoadFailed()"
                        + String.format("SdkType=%s, errorCode=%d, errorMsg=%s"
                        , mAdsStatusCacheInfo.sdkType, errorCode, errorMsg));
            }
        }

        @Override
        public void onClicked() {
            // Logs first and then forwards the click, if a listener is present.
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsListenerWrapper onClicked()");
            }
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onClicked();
            }
        }

        @Override
        public void onAdClose() {
            // Same log-then-forward order as the other callbacks.
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsListenerWrapper onAdClose()");
            }
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onAdClose();
            }
        }
    }


    /**
     * 封装了中插监听，ads_cache
     */
    class MyAdsInterstitialListener implements AdsInterstitialListener {

        /**
         * The interstitial listener that receives forwarded events; null means log only.
         */
        private AdsInterstitialListener mObserverAdsInterstitialListener;

        public MyAdsInterstitialListener(AdsInterstitialListener observerInterstitialAdsListener){
            mObserverAdsInterstitialListener = observerInterstitialAdsListener;
        }

        @Override
        public void onAdLoaded(Object object) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onAdLoaded()");
            }

            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onAdLoaded(object);
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onAdLoadFailed()"
                        + String.format("SdkType=%s, errorCode=%d, errorMsg=%s"
                        , mAdsStatusCacheInfo.sdkType, errorCode, errorMsg));
            }
        }

        @Override
        public void onClicked(Object object) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onClicked()");
            }

            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onClicked(object);
            }
        }

        @Override
        public void onLoggingImpression(Object object) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onLoggingImpression()");
            }

            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onLoggingImpression(object);
            }
        }

        @Override
        public void onInterstitialDisplayed(Object object) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onInterstitialDisplayed()");
            }

            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onInterstitialDisplayed(object);
            }
        }

        @Override
        public void onInterstitialDismissed(Object object) {
            if (LogUtils.debug) {
                LogUtils.d("ads_cache", "MyAdsInterstitialListener onInterstitialDismissed()");
            }

            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onInterstitialDismissed(object);
            }
        }

    }
}
