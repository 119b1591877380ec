/*
 * Runs ad requests for the cache: pending requests wait on a last-in-first-out stack, and requests
 * in flight sit in a map keyed by the combined ad key. startLoadBackGround starts a queued request
 * only while nothing is in flight, so background loading runs one request at a time, whereas
 * loadAdsImmediately starts a request in any case. A main-thread Handler re-runs a timeout check
 * every 90 seconds while requests are in flight and fails any request older than that. The success
 * and failure callbacks remove entries from the map, which lets the next queued request start.
 */
package com.telnovel.vcleaner.ads.adscache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.adsrequest.AdsLoadControler;
import com.telnovel.vcleaner.ads.adsrequest.AdsRequestBase;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class AdsCacheManageLoading {
    /**
     * 90 * 1000 = 90,000 ms, used both as the check interval and as the age after which a request
     * is failed.
     */
    private final int TIMEOUT_CHECK_TIMEMILLIS = 90 * 1000;
    private ConcurrentHashMap<String, AdsStatusCacheInfo> mAdsLoadingMap = new
            ConcurrentHashMap<>();
    /**
     * A stack, so the most recently queued request is loaded first.
     */
    private Stack<AdsStatusCacheInfo> mWaitingStack = new Stack<>();
    /**
     * Bound to the main looper, so mRunnable always runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeout();
            // Removes any other pending copy before rescheduling, so at most one check stays
            // queued; the chain stops once no request is in flight.
            mHandler.removeCallbacks(mRunnable);
            if (mAdsLoadingMap.size() > 0) {
                mHandler.postDelayed(mRunnable, TIMEOUT_CHECK_TIMEMILLIS);
            }
        }
    };

    AdsStatusCacheInfo getAdsCacheInfoBean(String comKey) {
        return mAdsLoadingMap.get(comKey);
    }

    AdsStatusCacheInfo putAdsCacheInfoBean(AdsStatusCacheInfo bean) {
        return mAdsLoadingMap.put(bean.getComKey(), bean);
    }

    public boolean isloading(String adId, String category, String sdkType, String location) {
        return isloading(AdsComUtils.getAdsComKey(adId, category, sdkType, location));

    }

    boolean isloading(String comKey) {
        AdsStatusCacheInfo bean = getAdsCacheInfoBean(comKey);
        if (bean != null && bean.mAdsStatus == AdsStatus.Loading) {
            return true;
        }
        return false;
    }

    //广告请求成功的回调
    public AdsStatusCacheInfo onAdLoaded(String adId, String category, String sdkType, String location) {
        return onAdLoaded(AdsComUtils.getAdsComKey(adId, category, sdkType, location));
    }

    /**
     * Marks the entry Loaded and removes it, returning it for the loaded pool; returns null when
     * nothing was loading under the key.
     */
    public AdsStatusCacheInfo onAdLoaded(String comKey) {
        AdsStatusCacheInfo bean = getAdsCacheInfoBean(comKey);
        if (bean != null) {
            bean.mAdsStatus = AdsStatus.Loaded;
        }
        mAdsLoadingMap.remove(comKey);
        return bean;
    }

    //广告请求失败的出来
    public void onAdLoadFailed(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            // Marks the pooled entry Failed and removes it, so the key counts as not loading and
            // can be requested again.
            AdsStatusCacheInfo bean = getAdsCacheInfoBean(adsInfo.getComKey());
            if (bean != null) {
                bean.mAdsStatus = AdsStatus.Failed;
            }
            mAdsLoadingMap.remove(adsInfo.getComKey());
            adsInfo.clear();
        }
    }

    /**
     * 立刻拉取广告，如果后台有数据请求，需要去掉
     */
    public void loadAdsImmediately(AdsStatusCacheInfo adsInfo, AdsLoadSingleProxy proxy) {
        // With a null proxy, as from startLoadBackGround, location is null and locationDetail is
        // -1; both are used only in the debug log.
        String location = proxy != null && proxy.getAdsInfoBean() != null ?
                proxy.getAdsInfoBean().location : null;
        int locationDetail = proxy != null && proxy.getAdsInfoBean() != null ? proxy.getAdsInfoBean().locationDetail : -1;
        String adId = adsInfo.adId;
        String category = adsInfo.category;
        String sdkType = adsInfo.sdkType;
        if (LogUtils.debug) {
            LogUtils.d(AdsRequestBase.TAG, "AdsLoadControler startloadAds:" + String.format("location=%s, sdkType=%s, adId=%s, category=%s, locationDetail=%d", location,
                    sdkType, adId, category, locationDetail));
        }
        // The proxy is bound to adsInfo first, and the entry that call returns is the one
        // registered and loaded.
        startLoadReal(adsInfo.bindAdsViewContainer(proxy));
    }

    /**
     * A key already in flight is not queued again. Otherwise any waiting entry with the same ad
     * id, category and SDK type is replaced by a new entry pushed on top, so a requeued source
     * moves to the front; location plays no part in this match.
     */
    public void addWaitList(String appId, String adId, String category, String sdkType, String location) {
        if (isloading(adId, category, sdkType, location)) {
            if (LogUtils.debug) {
                LogUtils.w("ads_cache", "addWaitList already exist mAdsLoadingMap:" + String.format("sdkType=%s, adId=%s, category=%s", sdkType, adId, category));
            }
        } else {
            removeMultiWaiting(adId, category, sdkType);
            mWaitingStack.push(AdsStatusCacheInfo.createInstance(appId, adId, category, sdkType, location));
        }
    }

    /*
    移除已经存在的等待请求
     */

    private boolean removeMultiWaiting(String adsId, String category, String sdkType) {
        boolean findRemove = false;
        // Removes only the first match and stops, returning whether one was found.
        for (int i = 0; i < mWaitingStack.size(); i++) {
            AdsStatusCacheInfo adsCacheBean = mWaitingStack.elementAt(i);
            if (TextUtils.equals(adsCacheBean.adId, adsId) && TextUtils.equals(adsCacheBean
                    .category, category) && TextUtils.equals(adsCacheBean.sdkType, sdkType)) {
                mWaitingStack.remove(i);
                findRemove = true;
                break;
            }
        }
        return findRemove;
    }


    /**
     * Registers the entry as Loading before the request starts, so isloading sees it at once, and
     * removes a waiting entry for the same source so it is not loaded twice.
     */
    public void startLoadReal(AdsStatusCacheInfo adsInfo) {
        adsInfo.mAdsStatus = AdsStatus.Loading;
        putAdsCacheInfoBean(adsInfo);
        removeMultiWaiting(adsInfo.adId, adsInfo.category, adsInfo.sdkType);
        AdsLoadControler controLer = new AdsLoadControler(adsInfo);
        controLer.startloadAds();
    }

    public void startLoadBackGround() {
        // A queued request starts only when no request is in flight; otherwise this call only
        // checks for timeouts.
        if (mAdsLoadingMap.size() == 0) {
            if (mWaitingStack.size() > 0) {
                AdsStatusCacheInfo adsInfo = mWaitingStack.pop();
                loadAdsImmediately(adsInfo, null);
                // The timeout chain restarts from now, and is scheduled only if the started
                // request is still in the map.
                mHandler.removeCallbacks(mRunnable);
                if (mAdsLoadingMap.size() > 0) {
                    mHandler.postDelayed(mRunnable, TIMEOUT_CHECK_TIMEMILLIS);
                }
            }
        } else {
            if (LogUtils.debug) {
                LogUtils.e("ads_cache", "%%%%%%%%%%%%%%%%%%%%%%%%" + this.toString());
            }
            checkTimeout();
        }
    }

    /**
     * Maps SDK type and category to the numeric code passed with a timeout failure; an empty
     * argument or any pair not listed gives 0.
     */
    private int getSdkTypeByCategory(String sdkType, String category) {
        int typeValue = 0;
        if (TextUtils.isEmpty(sdkType) || TextUtils.isEmpty(category)) {
            return typeValue;
        }
        if (sdkType.equals(AdsInfoBean.SdkType.ADMO.name())) {
            if (category.equals(AdsInfoBean.AdsCategory.BANNER.name())) {
                typeValue = 1;
            } else if (category.equals(AdsInfoBean.AdsCategory.INTERSTITIAL.name())) {
                typeValue = 3;
            } else if (category.equals(AdsInfoBean.AdsCategory.ORIGINAL_ALL.name())) {
                typeValue = 2;
            }
        } else if (sdkType.equals(AdsInfoBean.SdkType.FB.name())) {
            if (category.equals(AdsInfoBean.AdsCategory.BANNER.name())) {
                typeValue = 21;
            } else if (category.equals(AdsInfoBean.AdsCategory.INTERSTITIAL.name())) {
                typeValue = 23;
            } else if (category.equals(AdsInfoBean.AdsCategory.ORIGINAL_ALL.name())) {
                typeValue = 22;
            }
        } else if (sdkType.equals(AdsInfoBean.SdkType.YOADS.name())) {
            if (category.equals(AdsInfoBean.AdsCategory.BANNER.name())) {
                typeValue = 11;
            } else if (category.equals(AdsInfoBean.AdsCategory.INTERSTITIAL.name())) {
                typeValue = 13;
            } else if (category.equals(AdsInfoBean.AdsCategory.ORIGINAL_ALL.name())) {
                typeValue = 12;
            }
        }
        return typeValue;
    }

    private void checkTimeout() {
        if (mAdsLoadingMap.size() > 0) {
            Iterator<Map.Entry<String, AdsStatusCacheInfo>> it = mAdsLoadingMap.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, AdsStatusCacheInfo> kv = it.next();
                AdsStatusCacheInfo value = kv.getValue();
                // Entries with a request time of 0 or less never time out here.
                long requestTimeMillis = value.getRequestTimeMillis();
                if (requestTimeMillis > 0 && (System.currentTimeMillis() - requestTimeMillis) >
                        TIMEOUT_CHECK_TIMEMILLIS) {
                    // Removed through the iterator before the request is notified, so the key no
                    // longer counts as loading when the failure callback runs.
                    it.remove();
                    if (LogUtils.debug) {
                        LogUtils.e("ads_cache", "TimeOut%%%%%%%%%%%%%%%%%%%%%%%%" + value.toString());
                    }
                    if (null != value.adsRequestInfo) {
                        // Reported to the request with code 250 and message timeOut; entries
                        // without request info are only dropped from the map.
                        value.adsRequestInfo.onAdLoadFailed(250, "timeOut",
                                getSdkTypeByCategory(value.sdkType, value.category));
                    }
                }
            }
        }
    }

    /**
     * Lists the entries in flight, then the waiting entries from the bottom of the stack to the
     * top.
     */
    public String toString1() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (AdsStatusCacheInfo bean : mAdsLoadingMap.values()) {
            sb.append(bean.toString());
            sb.append(", ");
        }
        sb.append("]");
        StringBuffer wsb = new StringBuffer();
        wsb.append("[");
        for (AdsStatusCacheInfo bean : mWaitingStack) {
            wsb.append(bean.toString());
            wsb.append(", ");
        }
        wsb.append("]");
        return "AdsCacheManageLoading{" +
                "mAdsLoadingMap=" + sb.toString() +
                ", mWaitingStack=" + wsb.toString() +
                '}';
    }
}
