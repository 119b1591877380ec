/*
 * Loads one ad slot by walking a waterfall of ad sources held in parallel arrays of an AdsInfoBean
 * (sdkType, adId, category, appId), one entry per index. startloadAds sends the entry at mAdsIndex
 * to a Facebook, YoAds or Google loader for the banner, interstitial or native category. The
 * loaders report to wrapper listeners owned by this object. On failure the wrappers advance
 * mAdsIndex and call startloadAds again, and the caller's listener is told only after the last
 * entry fails. Success, click, close and display events pass straight through.
 */
package com.telnovel.vcleaner.ads;

import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.DateHelper;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;

public class AdsLoadProxy {

    private ViewGroup mParentView;

    private AdsInfoBean mAdsInfoBean;

    /**
     * Shared with every loader this proxy starts, and given a reference back to this proxy in the
     * constructor.
     */
    private AdsResouceContainer mAdsResouceContainer;

    private AdsListener mAdsListener;

    private AdsInterstitialListener mAdsInterstitialListener;

    /**
     * Index of the entry being tried. startloadAds advances it when an entry is skipped, both
     * wrappers advance it on failure, and onDestroy pushes it out of range.
     */
    private int mAdsIndex;

    private boolean mAddBottonDivider;

    private boolean mAddTopDivider;

    /**
     * Builds a proxy without a top divider and starts loading at once; the returned proxy is the
     * one whose wrappers the loaders report to.
     */
    public static AdsLoadProxy loadAds(AdsInfoBean adsInfoBean,
                                       AdsListener adsListener, AdsInterstitialListener interstitialListener, AdsResouceContainer adsResouceContainer, ViewGroup parentView,boolean isAddBottonDivider) {
        return new AdsLoadProxy(adsInfoBean, adsListener, interstitialListener, adsResouceContainer, parentView, isAddBottonDivider, false).startloadAds();
    }

    public static AdsLoadProxy loadAds(AdsInfoBean adsInfoBean,
          AdsListener adsListener, AdsInterstitialListener interstitialListener, AdsResouceContainer adsResouceContainer, ViewGroup parentView,boolean isAddBottonDivider, boolean isShowTopDivider) {
        return new AdsLoadProxy(adsInfoBean, adsListener, interstitialListener, adsResouceContainer, parentView, isAddBottonDivider, isShowTopDivider).startloadAds();
    }

    /**
     * Builds a proxy without an interstitial listener or top divider and does not start loading;
     * call startloadAds to begin.
     */
    public AdsLoadProxy(AdsInfoBean adsInfoBean,
                        AdsListener adsListener, AdsResouceContainer adsResouceContainer,
            ViewGroup parentView,boolean isAddBottonDivider) {
        this(adsInfoBean, adsListener, null, adsResouceContainer, parentView, isAddBottonDivider, false);
    }

    public AdsLoadProxy(AdsInfoBean adsInfoBean,
                        AdsListener adsListener, AdsInterstitialListener interstitialListener, AdsResouceContainer adsResouceContainer,
                        ViewGroup parentView,boolean isAddBottonDivider, boolean isAddTopDivider) {
        mAdsInfoBean = adsInfoBean;
        // The wrapper is created even when adsListener is null, so loaders always get a listener
        // that can advance the waterfall. The interstitial wrapper stays null when no interstitial
        // listener is given.
        mAdsListener = new MyAdsListenerWrapper(adsListener);
        if (interstitialListener != null) {
            mAdsInterstitialListener = new MyAdsInterstitialListener(interstitialListener);
        }
        mAdsResouceContainer = adsResouceContainer;
        mParentView = parentView;
        mAddBottonDivider = isAddBottonDivider;
        mAddTopDivider = isAddTopDivider;
        // The container gets a reference back to this proxy; a null container fails here with a
        // NullPointerException.
        mAdsResouceContainer.setAdsLoadProxyWeakReference(this);
    }

    /**
     * Tries the entry at mAdsIndex. The flag, whatever its name suggests, means skip this entry
     * and try the next. It ends true for a capped startup Facebook entry, for an unknown sdkType
     * and for a YoAds interstitial whose loadAd returns true. It ends false wherever a loader was
     * started. Nothing happens once the index reaches the end or when sdkType is null.
     */
    public AdsLoadProxy startloadAds() {
        boolean isCanLoadFBAd = true;
        if (mAdsInfoBean.sdkType != null && mAdsIndex < mAdsInfoBean.sdkType.length) {
            String sdkType = mAdsInfoBean.sdkType[mAdsIndex];
            // adId, category and appId are read at the same index, so each must be at least as
            // long as sdkType.
            String adId = mAdsInfoBean.adId[mAdsIndex];
            String category = mAdsInfoBean.category[mAdsIndex];
            String facebookNativeIdSelf = mAdsInfoBean.appId[mAdsIndex];
            LogUtils.d(AdsLoadBase.TAG,
                "AdsLoadProxy startloadAds:" + String.format("location=%s, sdkType=%s, adId=%s, category=%s, locationDetail=%d",
                    mAdsInfoBean.location, sdkType, adId, category, mAdsInfoBean.locationDetail));
            if (AdsInfoBean.SdkType.FB.name().equals(sdkType)) {
                // Only startup-location Facebook entries with a positive showTimes are capped per
                // day; every other Facebook entry loads without this check.
                if (AdsInfoBean.AdsLocation.STARTUP.name().equals(mAdsInfoBean.location) && mAdsInfoBean.showTimes > 0) {
                    String nowTime = DateHelper.getNowTime();
                    DateHelper.getNowTime();
                    String lastFacebookAdShowDate = SPManager.getInstance().getString("launcher_facebook_ad_request_date", null);
                    int lastFacebookAdShowTimes = SPManager.getInstance().getInt("launcher_facebook_ad_request_times", 0);
                    // The cap applies when the stored request date equals today's date string and
                    // the stored count has reached showTimes. For example, showTimes 3 with a
                    // stored count of 3 today skips the entry, while a stored date from another
                    // day loads it.
                    if (nowTime.equals(lastFacebookAdShowDate) && lastFacebookAdShowTimes >= mAdsInfoBean.showTimes) {
                        LogUtils.e("AdsLoadProxy", "startloadAds(), lastFacebookAdShowDate=" + lastFacebookAdShowDate + ", facebookAdShowTimes=" + lastFacebookAdShowTimes);
                        // When the capped entry is also the last one, failure is reported here.
                        // The wrapper increments the index, finds it past the end and forwards the
                        // failure to the caller. The skip below then moves the index further, and
                        // the recursive call does nothing.
                        if (mAdsIndex + 1 == mAdsInfoBean.sdkType.length && mAdsListener != null) {
                            if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category) && mAdsInterstitialListener != null) {
                                mAdsInterstitialListener.onAdLoadFailed(-10086, "Facebook ads exceeding the maximum number.");
                            } else {
                                mAdsListener.onAdLoadFailed(-10086, "Facebook ads exceeding the maximum number.", 23);
                            }
                        }
                        isCanLoadFBAd = true;
                    } else {
                        isCanLoadFBAd = false;
                    }
                } else {
                    isCanLoadFBAd = false;
                }
                // Empty branch: a capped entry loads nothing and falls through to the skip at the
                // end.
                if (isCanLoadFBAd) {
                    // 继续加载下一个
                } else if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {
                    // Facebook loaders are picked by category; any category other than banner or
                    // interstitial gets the native loader.
                    new FacebookBannerAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                } else if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {
                    new FacebookInterstitialAdLoad(mAdsInterstitialListener, mAdsResouceContainer).loadAd(VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                } else {
                    new FacebookNativeAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                }
            } else if (AdsInfoBean.SdkType.YOADS.name().equals(sdkType)) {
                if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {
                    new YoAdsBannerAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                    isCanLoadFBAd = false;
                } else if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {
                     // Unlike the other loaders, the YoAds interstitial's return value decides
                     // whether to move on to the next entry right away.
                     isCanLoadFBAd = new YoAdsInterstitialAdLoad(mAdsInterstitialListener, mAdsResouceContainer).loadAd(VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                } else {
                    new YoAdsNativeAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, category, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                    isCanLoadFBAd = false;
                }
            } else if (AdsInfoBean.SdkType.ADMO.name().equals(sdkType)) {
                if (AdsInfoBean.AdsCategory.BANNER.name().equals(category)) {
                    new GoogleBannerAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                    isCanLoadFBAd = false;
                } else if (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category)) {
                    new GoogleInterstitialAdLoad(mAdsInterstitialListener, mAdsResouceContainer).loadAd(VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                    isCanLoadFBAd = false;
                } else {
                    new GoogleNativeAdLoad(mParentView, mAdsListener, mAdsResouceContainer, mAddBottonDivider, category, mAddTopDivider).loadAd(mAdsInfoBean.location, VCleanerApp.getInstance(), adId, facebookNativeIdSelf);
                    isCanLoadFBAd = false;
                }
            }
            // Skipping recurses once per skipped entry, so a run of skipped entries is walked
            // within one call.
            if (isCanLoadFBAd) {
                mAdsIndex++;
                startloadAds();
            }
        }
        // Returns this so the static loadAds helpers can hand the proxy back.
        return this;
    }

    public void onDestroy() {
        // Setting the index past any arrays shorter than 10000 makes later startloadAds calls do
        // nothing. It also sends a later failure callback straight to the caller instead of trying
        // another source.
        mAdsIndex = 10000;
    }

    /**
     * Only affects loaders created after this call, since the flag is passed when each loader is
     * built.
     */
    public AdsLoadProxy setAddTopDivider(boolean addTopDivider) {
        mAddTopDivider = addTopDivider;
        return this;
    }

    /**
     * Interstitial wrapper: forwards every event to the caller's listener when one is present,
     * except that a load failure first moves on to the next waterfall entry.
     */
    class MyAdsInterstitialListener implements AdsInterstitialListener {

        private AdsInterstitialListener mObserverAdsInterstitialListener;

        public MyAdsInterstitialListener(AdsInterstitialListener adsInterstitialListener) {
            mObserverAdsInterstitialListener = adsInterstitialListener;
        }

        @Override
        public void onAdLoaded(Object o) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onAdLoaded()");
            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onAdLoaded(o);
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onAdLoadFailed()"
                    + String.format("mAdsIndex=%d, errorCode=%d, errorMsg=%s", mAdsIndex, errorCode, errorMsg));
            // Advancing before the range check means that, with 3 entries, a failure at index 1
            // tries index 2, while a failure at index 2 reports to the caller.
            mAdsIndex++;
            if (mAdsInfoBean.sdkType != null && mAdsIndex < mAdsInfoBean.sdkType.length) {
                startloadAds();
            } else {
                if (mObserverAdsInterstitialListener != null) {
                    mObserverAdsInterstitialListener.onAdLoadFailed(errorCode, errorMsg);
                }
            }
        }

        @Override
        public void onClicked(Object o) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onClicked()");
            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onClicked(o);
            }
        }

        @Override
        public void onLoggingImpression(Object o) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onLoggingImpression()");
            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onLoggingImpression(o);
            }
        }

        @Override
        public void onInterstitialDisplayed(Object o) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onInterstitialDisplayed()");
            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onInterstitialDisplayed(o);
            }
        }

        @Override
        public void onInterstitialDismissed(Object o) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsInterstitialListener onInterstitialDismissed()");
            if (mObserverAdsInterstitialListener != null) {
                mObserverAdsInterstitialListener.onInterstitialDismissed(o);
            }
        }
    }

    /**
     * Banner and native wrapper: like the interstitial wrapper, it tries the next entry on failure
     * and forwards the other events.
     */
    class MyAdsListenerWrapper implements AdsListener {

        private AdsListener mObserverAdsListener;

        MyAdsListenerWrapper(AdsListener adsListener) {
            mObserverAdsListener = adsListener;
        }

        @Override
        public void onAdLoaded(View view, int argument) {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsListenerWrapper onAdLoaded()");
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onAdLoaded(view, argument);
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg, int argument) {
            // Incremented before logging, so the log shows the index about to be tried, while the
            // interstitial wrapper logs the failed one.
            mAdsIndex++;
            LogUtils.d(AdsLoadBase.TAG, "MyAdsListenerWrapper onAdLoadFailed()"
                    + String.format("mAdsIndex=%d, errorCode=%d, errorMsg=%s", mAdsIndex, errorCode, errorMsg));
            if (mAdsInfoBean.sdkType != null && mAdsIndex < mAdsInfoBean.sdkType.length) {
                startloadAds();
            } else {
                // Reached only when no entry is left; the caller sees the last loader's error code
                // and message.
                if (mObserverAdsListener != null) {
                    mObserverAdsListener.onAdLoadFailed(errorCode, errorMsg, argument);
                }
            }
        }

        @Override
        public void onClicked() {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsListenerWrapper onClicked()");
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onClicked();
            }
        }

        @Override
        public void onAdClose() {
            LogUtils.d(AdsLoadBase.TAG, "MyAdsListenerWrapper onAdClose()");
            // A closed ad hides the whole parent container before the caller is told.
            if (mParentView != null) {
                mParentView.setVisibility(View.GONE);
            }
            if (mObserverAdsListener != null) {
                mObserverAdsListener.onAdClose();
            }
        }
    }
}
