/*
 * Coordinates a three-pool ad cache as a process-wide singleton. The pools are a loading pool that
 * queues and runs requests, a loaded pool of fetched ads, and a recycling pool used as a fallback.
 * A display request looks for a validated ad in the loaded pool, then in the recycling pool, then
 * attaches to a request already in flight, and only otherwise starts a fresh load. Load, failure
 * and show callbacks move entries between pools and then call startLoadBackGround so the next
 * queued request can begin. Lookups use a combined key built from ad id, category, SDK type and
 * location.
 */
package com.telnovel.vcleaner.ads.adscache;

import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.List;

public class AdsCacheManage {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdsCacheManage ourInstance = null;
    private AdsCacheManageLoading mAdsCacheManageLoading = new AdsCacheManageLoading();
    private AdsCacheManageLoaded mAdsCacheManageLoaded = new AdsCacheManageLoaded();
    private AdsCacheManageRecycling mAdsCacheManageRecycling = new AdsCacheManageRecycling();

    public static AdsCacheManage getInstance() {
        if (ourInstance == null) {
            synchronized (AdsCacheManage.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (ourInstance == null)
                    ourInstance = new AdsCacheManage();
            }
        }
        return ourInstance;
    }

    private AdsCacheManage() {
    }

    /**
     * These status checks pass the four key parts to each pool; initCacheList uses them to skip
     * sources already held by any pool.
     */
    boolean isloading(String adId, String category, String sdkType, String location) {
        return mAdsCacheManageLoading.isloading(adId, category, sdkType, location);
    }

    boolean isLoaded(String adId, String category, String sdkType, String location) {
        return mAdsCacheManageLoaded.isloaded(adId, category, sdkType, location);
    }

    boolean isRecycled(String adId, String category, String sdkType, String location) {
        return mAdsCacheManageRecycling.isRecycled(adId, category, sdkType, location);
    }

    boolean isLoaded(AdsStatusCacheInfo adsInfo) {
        return mAdsCacheManageLoaded.isloaded(adsInfo);
    }

    /**
     * Returns true only when an entry with the same combined key is in the loaded pool, or failing
     * that the recycling pool, and that entry reports itself validated; a null argument gives
     * false.
     */
    public boolean hasValidAd(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            AdsStatusCacheInfo cacheBean = mAdsCacheManageLoaded.getAdsCacheInfoBean(adsInfo.getComKey());
            if (null == cacheBean) {
                cacheBean = mAdsCacheManageRecycling.getAdsCacheInfoBean(adsInfo.getComKey());
            }
            if (cacheBean != null && cacheBean.isValidated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup by location alone; in the loaded pool the first entry whose location matches
     * wins, so with several ads at one location the choice follows map iteration order.
     */
    public boolean hasValidAd(String location) {
        if (location != null) {
            AdsStatusCacheInfo cacheBean = mAdsCacheManageLoaded.getAdsStatusCacheInfoByLocation(location);
            if (null == cacheBean) {
                cacheBean = mAdsCacheManageRecycling.getAdsStatusCacheInfoByLocation(location);
            }
            if (cacheBean != null && cacheBean.isValidated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示广告
     *
     * @param adsInfo 广告的具体信息
     * @param proxy   广告的请求，参数
     */
    public void showOrLoadAds(AdsStatusCacheInfo adsInfo, AdsLoadSingleProxy proxy) {
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "-------------AdsCacheManage showAdsNext()");
            LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
            LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
            LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
        }
        if (adsInfo != null) {
            // Set before any lookup so the request object carries the show intent if it ends up
            // being loaded below.
            adsInfo.setNeedShow(true);
            AdsStatusCacheInfo bean = mAdsCacheManageLoaded.getAdsCacheInfoBean(adsInfo.getComKey());
            if (bean == null) {
                bean = mAdsCacheManageRecycling.getAdsCacheInfoBean(adsInfo.getComKey());
            }
            // A cached, validated ad is shown at once through the proxy's container; needShow is
            // also set on the cached entry because it can be a different object from adsInfo.
            if (bean != null && bean.isValidated()) {
                bean.setNeedShow(true);
                bean.bindAdsViewContainer(proxy);
                bean.displayAdsReal(proxy);
            } else {
                // With no usable cached ad, a request already in flight for the same key gets the
                // container bound to it, and no second request is started.
                AdsStatusCacheInfo loadingBean = mAdsCacheManageLoading.getAdsCacheInfoBean(adsInfo
                        .getComKey());
                if (loadingBean != null) {
                    loadingBean.setNeedShow(true);
                    loadingBean.bindAdsViewContainer(proxy);
                } else {
                    // Nothing is cached or loading for this key, so a request starts right away
                    // and bypasses the waiting stack.
                    loadAdsImmediately(adsInfo, proxy);
                }
            }
        }
    }

    /**
     * 展示广告
     *
     * @param adsInfo 广告的具体信息
     * @param proxy   广告的请求，参数
     */
    public void showAndLoadAds(AdsStatusCacheInfo adsInfo, AdsLoadSingleProxy proxy) {
        // Takes the same path as showOrLoadAds: show a validated cached ad, else attach to a
        // pending load, else start a load immediately.
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "-------------AdsCacheManage showAdsNext()");
            LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
            LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
            LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
        }
        if (adsInfo != null) {
            adsInfo.setNeedShow(true);
            AdsStatusCacheInfo bean = mAdsCacheManageLoaded.getAdsCacheInfoBean(adsInfo.getComKey());
            if (bean == null) {
                bean = mAdsCacheManageRecycling.getAdsCacheInfoBean(adsInfo.getComKey());
            }
            if (bean != null && bean.isValidated()) {
                bean.setNeedShow(true);
                bean.bindAdsViewContainer(proxy);
                bean.displayAdsReal(proxy);
            } else {
                AdsStatusCacheInfo loadingBean = mAdsCacheManageLoading.getAdsCacheInfoBean(adsInfo
                        .getComKey());
                if (loadingBean != null) {
                    loadingBean.setNeedShow(true);
                    loadingBean.bindAdsViewContainer(proxy);
                } else {
                    loadAdsImmediately(adsInfo, proxy);
                }
            }
        }
    }

    /**
     * 仅仅加载，不展示广告
     *
     * @param adsInfo 广告的具体信息
     * @param proxy   广告的请求，参数
     */
    public void onlyLoadAds(AdsStatusCacheInfo adsInfo, AdsLoadSingleProxy proxy) {
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "-------------AdsCacheManage showAdsNext()");
            LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
            LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
            LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
        }
        if (adsInfo != null) {
            // needShow is false, so a load started here only fills the cache.
            adsInfo.setNeedShow(false);
            AdsStatusCacheInfo bean = mAdsCacheManageLoaded.getAdsCacheInfoBean(adsInfo.getComKey());
            if (bean == null) {
                bean = mAdsCacheManageRecycling.getAdsCacheInfoBean(adsInfo.getComKey());
            }
            // Loads only when no validated ad is cached and no request for the key is already
            // running; if a valid ad is cached, nothing happens.
            if (bean == null || !bean.isValidated()) {
                if(null == mAdsCacheManageLoading.getAdsCacheInfoBean(adsInfo
                        .getComKey())) {
                    loadAdsImmediately(adsInfo, proxy);
                }
            }
        }
    }
    /**
     * @param adsInfo 广告的具体信息
     * @param proxy   展示广告的 容器等
     */
    public void loadAdsImmediately(AdsStatusCacheInfo adsInfo, AdsLoadSingleProxy proxy) {
        mAdsCacheManageLoading.loadAdsImmediately(adsInfo, proxy);
    }

    /**
     * 初始化缓存列表
     *
     * @param adsSourseList 可以缓存的广告源列表
     */
    public void initCacheList(List<AdsCacheServerBean> adsSourseList) {
        // A null list returns before startLoadBackGround, so no queued work is started.
        if(null == adsSourseList){
            return;
        }
        for (AdsCacheServerBean bean : adsSourseList) {
            // Sources already loaded, loading or recycled are skipped; the rest are pushed onto
            // the waiting stack, so the last one added is popped first.
            if (isLoaded(bean.adId, bean.category, bean.sdkType, bean.location)) {
                continue;
            } else if (isloading(bean.adId, bean.category, bean.sdkType, bean.location)) {
                continue;
            } else if (isRecycled(bean.adId, bean.category, bean.sdkType, bean.location)) {
                continue;
            }
            mAdsCacheManageLoading.addWaitList(bean.appId, bean.adId, bean.category, bean.sdkType, bean.location);
        }
        // Starts at most one background request; the rest are drained as later callbacks call
        // startLoadBackGround again.
        mAdsCacheManageLoading.startLoadBackGround();
    }

    /**
     * 广告源请求成功时的回调
     */
    public void onAdLoaded(String adId, String category, String sdkType, String location) {
        // The loading pool marks the entry Loaded and removes it. It returns null when nothing was
        // loading under that key, for example after a timeout removed it, and then nothing is
        // added to the loaded pool.
        AdsStatusCacheInfo cacheInfoBean = mAdsCacheManageLoading.onAdLoaded
                (adId, category, sdkType, location);
        if (cacheInfoBean != null) {
            mAdsCacheManageLoaded.onAdLoaded(adId, category, sdkType, location, cacheInfoBean);
        }
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "-------------AdsCacheManage onAdLoaded()");
            LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
            LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
            LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
        }
        // The loading pool may now be empty, so the next waiting request can start.
        mAdsCacheManageLoading.startLoadBackGround();
    }

    /**
     * 广告加载失败时的回调
     */
    public void onAdLoadFailed(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            // Marks the pooled entry Failed, drops it from the loading pool and clears adsInfo;
            // the next waiting request is then tried.
            mAdsCacheManageLoading.onAdLoadFailed
                    (adsInfo);
            if (LogUtils.debug) {
                LogUtils.v("ads_cache", "-------------AdsCacheManage onAdLoadFailed()");
                LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
                LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
                LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
            }
            mAdsCacheManageLoading.startLoadBackGround();
        }
    }

    /**
     * 展示广告时的回调
     */
    public void onShowed(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            // A shown ad is marked Used and removed from the loaded pool, so it is not offered
            // again from there.
            mAdsCacheManageLoaded.onShowed(adsInfo);
            mAdsCacheManageRecycling.onShowed(adsInfo);
            // Interstitials, and ads that ask for a reload, are queued again so a fresh copy can
            // be ready for the next display.
            if (adsInfo.isNeedReLoadAds() || (AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(adsInfo.category))) {
                mAdsCacheManageLoading.addWaitList(adsInfo.appId, adsInfo.adId, adsInfo.category, adsInfo.sdkType, adsInfo.location);
            }
        }
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "-------------AdsCacheManage onShowed()");
            LogUtils.v("ads_cache", mAdsCacheManageLoading.toString());
            LogUtils.v("ads_cache", mAdsCacheManageLoaded.toString());
            LogUtils.v("ads_cache", mAdsCacheManageRecycling.toString());
        }
        // Runs even when adsInfo is null, so a null callback still lets queued work proceed.
        mAdsCacheManageLoading.startLoadBackGround();
    }

    /**
     * 广告被点击的回调
     */
    public AdsStatusCacheInfo onClicked(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            // When the clicked ad is not held in Loaded status, another load of the same key is
            // queued; it starts only on the next startLoadBackGround call.
            if (!isLoaded(adsInfo) && !isLoaded(adsInfo)) {
                mAdsCacheManageLoading.addWaitList(adsInfo.appId, adsInfo.adId, adsInfo
                        .category, adsInfo.sdkType, adsInfo.location);
            }
        }
        return adsInfo;
    }

    public void checkRecyclingPool() {
        // The check itself belongs to the recycling pool; this only forwards the call and logs
        // that pool.
        mAdsCacheManageRecycling.checkRecyclingPool();
        if (LogUtils.debug) {
            LogUtils.v("ads_cache", "onDestroy check==========>>" + this.mAdsCacheManageRecycling.toString());
        }
    }


}
