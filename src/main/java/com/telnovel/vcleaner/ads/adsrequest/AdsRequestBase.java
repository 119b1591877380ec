/*
 * Abstract base for one ad load against an ad SDK. Subclasses implement loadAd, inflateAdsView and
 * onDestroy, and they route SDK callbacks into mLocalAdsListener, which is this object. The
 * AdsListener methods here therefore send each event to every still-reachable AdsLoadSingleProxy
 * in the cache info's weak mViewContainerList and report it to AdsCacheManage. startAdLoad is the
 * entry point: it runs loadAd and then registers the request and its start time on the cache info.
 * isAvailable combines a flag set by subclasses with whether a load has succeeded.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.ads.AdsListener;
import com.telnovel.vcleaner.ads.adscache.AdsCacheManage;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;

import java.lang.ref.WeakReference;

/**
 * 向服务器请求广告
 * 形参：AdsStatusCacheInfo
 */
public abstract class AdsRequestBase implements AdsListener {

    /**
     * Log tag used by the subclasses' SDK callbacks.
     */
    public static String TAG = "***ads_request###";

    protected AdsListener mLocalAdsListener;  // 监听并处理下载完成的回调, 完成针对特定广告的回调后通过此监听器调用具体业务中通过广告位缓存获取的监听器
    protected final Context mContext;
    protected AdsStatusCacheInfo mAdsStatusCacheInfo;       // 广告缓存信息

    /**
     * Starts true. Subclasses overwrite it in their isAvailable overrides before delegating here.
     */
    protected boolean isAvailable = true;
    /**
     * Set only in onAdLoaded and never cleared, so a request that has loaded once stays marked as
     * loaded.
     */
    private boolean isLoadSuccessed;

    public AdsRequestBase(Context context, AdsStatusCacheInfo adsStatusCacheInfo) {
        this.mContext = context;
        this.mAdsStatusCacheInfo = adsStatusCacheInfo;

        // 本类自身作为广告回调的监听器，统一处理后再通知业务方注册的监听器
        this.mLocalAdsListener = this;
    }

    /**
     * Must create the SDK ad object and start its load. Results arrive later through the
     * AdsListener methods of this class.
     */
    protected abstract void loadAd();

    /**
     * 每个广告分sdkType
     * onAdLoaded: 去服务器请求广告成功，执行广告刷新,然后回调
     * onAdLoadFailed:去服务器请求广告失败回调
     * onClick:用户点击广告回调
     * inflateAdsView:获取服务器返回广告资源，具体刷新界面
     * isAvailable：当前广告资源是否有效
     * removeAllViewInParent：将广告view从父控件移除
     * onDestroy：广告页面销毁
     */

    public abstract void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy);

    public abstract void onDestroy();

    /**
     * The default removes nothing and returns false. View-based subclasses delegate to
     * removeAllViewInParent(View).
     */
    public boolean removeAllViewInParent() {
        return false;
    }

    // 请求广告，并在AdsStatusCacheInfo中记录本次请求和请求时间
    public void startAdLoad() {
        loadAd();
        // The request and time are recorded only after loadAd returns.
        mAdsStatusCacheInfo.setAdsRequestInfo(this);
        mAdsStatusCacheInfo.setRequestTimeMillis();
    }

    public boolean isLoadedSuccessed() {return isLoadSuccessed;}

    @Override
    public void onAdLoaded(View view, int sdkCode) {
        // The flag is set before any listener runs, so isAvailable already reports the load while
        // the callbacks are running.
        isLoadSuccessed = true;
        mAdsStatusCacheInfo.setLoadFinishTimeMillis();

        // The cache manager is told of the load, keyed by adId, category, sdkType and location,
        // before any container is served.
        AdsCacheManage.getInstance().onAdLoaded(mAdsStatusCacheInfo.adId, mAdsStatusCacheInfo.category, mAdsStatusCacheInfo.sdkType, mAdsStatusCacheInfo.location);

        // When isNeedShow is true, each live container gets inflateAdsView. Otherwise each
        // container's listener receives onAdLoaded with a null view, so nothing is attached.
        if (mAdsStatusCacheInfo.isNeedShow()) {
            if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
                WeakReference<AdsLoadSingleProxy> weakContainer;
                AdsLoadSingleProxy container;

                for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
                    weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
                    // get() returns null once the proxy has been collected. Such entries are
                    // skipped but stay in the list.
                    container = weakContainer.get();

                    if (container != null) {
                        // 容器不为空，添加广告资源
                        inflateAdsView(container);
                    }
                }
                // onShowed is reported once after the loop whenever the list was non-empty, even
                // if every weak reference was already cleared.
                AdsCacheManage.getInstance().onShowed(mAdsStatusCacheInfo);
            }
        } else {

            if (mAdsStatusCacheInfo.mViewContainerList != null) {
                WeakReference<AdsLoadSingleProxy> weakContainer;
                AdsLoadSingleProxy container;
                for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
                    weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
                    // Reset on each pass, so a null or cleared entry cannot reuse the previous
                    // index's container.
                    container = null;

                    if (weakContainer != null) {
                        container = weakContainer.get();
                    }

                    if (container != null && container.getAdsListener() != null) {
                           container.getAdsListener().onAdLoaded(null, sdkCode);
                    }
                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(int errorCode, String errorMsg, int sdkCode) {
        // The finish time is stamped on failure as well as on success.
        mAdsStatusCacheInfo.setLoadFinishTimeMillis();
        // 请求广告失败监听器回调处理
        if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            WeakReference<AdsLoadSingleProxy> weakContainer;
            AdsLoadSingleProxy container;
            for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
                weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
                container = weakContainer.get();
                if (container != null) {
                    // Each live container first gets showAdsNext(). The failure reaches that
                    // container's listener only when the call returns null.
                    if (container.showAdsNext() == null) {
                        if(container.getAdsListener() != null){
                            container.getAdsListener().onAdLoadFailed(errorCode, errorMsg, sdkCode);
                        }
                    }
                }
            }
        }

        // AdsCacheManage is notified after the containers, even when the list is null or empty.
        AdsCacheManage.getInstance().onAdLoadFailed(mAdsStatusCacheInfo);
    }

    @Override
    public void onClicked() {

        if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            WeakReference<AdsLoadSingleProxy> weakContainer;
            AdsLoadSingleProxy container;
            for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
                weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
                container = weakContainer.get();
                if (container != null) {
                    if(container.getAdsListener() != null){
                        // Each live container's listener hears the click before AdsCacheManage
                        // records it.
                        container.getAdsListener().onClicked();
                    }
                }
            }
        }

        AdsCacheManage.getInstance().onClicked(mAdsStatusCacheInfo);
    }

    @Override
    public void onAdClose() {
        // 广告关闭：隐藏广告位并回调监听器
        if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            WeakReference<AdsLoadSingleProxy> weakContainer;
            AdsLoadSingleProxy container;
            for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); i++) {
                weakContainer = mAdsStatusCacheInfo.mViewContainerList.get(i);
                container = weakContainer.get();
                if (container != null) {
                    if (container.getParentView() != null) {
                        // The parent is hidden with GONE, but the ad view is not removed from it.
                        container.getParentView().setVisibility(View.GONE);
                    }

                    if(container.getAdsListener() != null){
                        container.getAdsListener().onAdClose();
                    }
                }
            }
        }
    }


    /**
     * False before any successful load. After a load, the result depends on the flag that a
     * subclass may have refreshed just before calling.
     */
    public boolean isAvailable() {
        return isAvailable && isLoadSuccessed;
    }

    /**
     * Clears every child of the view's parent, not only this view. It returns true only when a
     * parent existed; any exception, such as the parent not being a ViewGroup, yields false.
     */
    protected boolean removeAllViewInParent(View view) {
        try {
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

}
