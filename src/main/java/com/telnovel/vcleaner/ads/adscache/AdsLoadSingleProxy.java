/*
 * Drives one ad slot. An AdsInfoBean holds parallel per-source arrays, plus the slot's listeners,
 * parent view and divider flags. popAdsCacheInfo walks those arrays with mAdsIndex and builds a
 * fresh AdsStatusCacheInfo per source; showAdsNext and preLoadAdsNext pass it to AdsCacheManage
 * together with this proxy. Entries that bind back through bindAdsCacheInfo are tracked, so
 * onDestroy can remove this proxy's weak references from them, run the recycling check and drop
 * listeners and view. After onDestroy, popping returns null until resetAdsInfoIndex is called.
 */
package com.telnovel.vcleaner.ads.adscache;

import android.view.ViewGroup;

import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInterstitialListener;
import com.telnovel.vcleaner.ads.AdsListener;
import com.telnovel.vcleaner.ads.PageParamInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdsLoadSingleProxy {

    private AdsListener adsListener;
    private AdsInterstitialListener adsInterstitialListener;
    /**
     * 缓存每一个广告源
     * */
    private List<AdsStatusCacheInfo> adsStatusCacheInfoList;

    private ViewGroup parentView;

    private boolean addBottonDivider = false;
    private boolean addTopDivider = false;

    private AdsInfoBean adsInfoBean;

    /**
     * Index of the next source to pop from the AdsInfoBean arrays: 0 at start, 1000 after
     * onDestroy.
     */
    private int mAdsIndex;

    private PageParamInfo pageParamInfo;

    public PageParamInfo getPageParamInfo() {
        return pageParamInfo;
    }
    /**
     * Uses up one source and calls onDestroy on both paths, so after this call the listeners and
     * view are null and further pops return null until the index is reset.
     */
    public boolean hasValidAd() {
        AdsStatusCacheInfo adsCacheInfo = popAdsCacheInfo();
        if(adsCacheInfo == null) {
            onDestroy();
            return false;
        }
        boolean result = AdsCacheManage.getInstance().hasValidAd(adsCacheInfo);
        onDestroy();
        return result;
    }

    /**
     * Lets popping start again from the first source, including after onDestroy.
     */
    public void resetAdsInfoIndex() {
        mAdsIndex = 0;
    }

    public AdsStatusCacheInfo popAdsCacheInfo() {
        AdsStatusCacheInfo adsInfo = null;
        // Only the sdkType length is checked, so appId, adId and category must be at least as
        // long; adsInfoBean must be non-null. With two sources, the first call uses index 0, the
        // second index 1, and the third returns null.
        if (adsInfoBean.sdkType != null && mAdsIndex < adsInfoBean.sdkType.length) {
            String appId = adsInfoBean.appId[mAdsIndex];
            String adsId = adsInfoBean.adId[mAdsIndex];
            String sdkType = adsInfoBean.sdkType[mAdsIndex];
            String category = adsInfoBean.category[mAdsIndex];
            String loc = adsInfoBean.location;
            // The index advances before the entry is built, so each call moves on to the next
            // source even if that one later fails.
            mAdsIndex++;
            adsInfo = AdsStatusCacheInfo.createInstance(appId, adsId, category, sdkType, loc);
        }
        return adsInfo;
    }

    public AdsLoadSingleProxy(AdsInfoBean adsInfoBean, AdsListener adsListener,  AdsInterstitialListener interstitialListener,
                              ViewGroup parentView, boolean addBottonDivider, boolean addTopDivider, PageParamInfo pageParamInfo) {
        this.adsInfoBean = adsInfoBean;
        this.adsListener = adsListener;
        this.adsInterstitialListener = interstitialListener;
        this.parentView = parentView;
        this.addBottonDivider = addBottonDivider;
        this.addTopDivider = addTopDivider;
        mAdsIndex = 0;
        adsStatusCacheInfoList = new ArrayList<>();
        this.pageParamInfo = pageParamInfo;
    }


    public AdsListener getAdsListener() {
        return adsListener;
    }

    public void setAdsListener(AdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public AdsInterstitialListener getAdsInterstitialListener() {
        return adsInterstitialListener;
    }

    public void setAdsInterstitialListener(AdsInterstitialListener adsInterstitialListener) {
        this.adsInterstitialListener = adsInterstitialListener;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public boolean isAddBottonDivider() {
        return addBottonDivider;
    }

    public void setAddBottonDivider(boolean addBottonDivider) {
        this.addBottonDivider = addBottonDivider;
    }

    public boolean isAddTopDivider() {
        return addTopDivider;
    }

    public void setAddTopDivider(boolean addTopDivider) {
        this.addTopDivider = addTopDivider;
    }

    public AdsInfoBean getAdsInfoBean() {
        return adsInfoBean;
    }

    public void setAdsInfoBean(AdsInfoBean adsInfoBean) {
        this.adsInfoBean = adsInfoBean;
    }

    public List<AdsStatusCacheInfo> getAdsStatusCacheInfoList() {
        return adsStatusCacheInfoList;
    }

    public void setAdsStatusCacheInfoList(List<AdsStatusCacheInfo> adsStatusCacheInfoList) {
        this.adsStatusCacheInfoList = adsStatusCacheInfoList;
    }

    /**
     * Duplicates are not checked, so binding the same entry twice lists it twice.
     */
    public void bindAdsCacheInfo(AdsStatusCacheInfo adsStatusCacheInfo) {
        adsStatusCacheInfoList.add(adsStatusCacheInfo);
    }

    public AdsStatusCacheInfo showAdsNext() {
        AdsStatusCacheInfo adsCacheInfo = popAdsCacheInfo();
        // Returns null without calling AdsCacheManage once every source has been popped.
        if(adsCacheInfo != null) {
            AdsCacheManage.getInstance().showOrLoadAds(adsCacheInfo, AdsLoadSingleProxy.this);
        }
        return adsCacheInfo;
    }
    public AdsStatusCacheInfo preLoadAdsNext() {
        AdsStatusCacheInfo adsCacheInfo = popAdsCacheInfo();
        if(adsCacheInfo != null) {
            AdsCacheManage.getInstance().onlyLoadAds(adsCacheInfo, AdsLoadSingleProxy.this);
        }
        return adsCacheInfo;
    }

    public void onDestroy() {
        for(AdsStatusCacheInfo adsStatusCacheInfo : adsStatusCacheInfoList) {
            if(adsStatusCacheInfo.mViewContainerList != null && adsStatusCacheInfo.mViewContainerList.size() > 0) {
                Iterator<WeakReference<AdsLoadSingleProxy>> iterator = adsStatusCacheInfo.mViewContainerList.iterator();
                while (iterator.hasNext()) {
                    WeakReference<AdsLoadSingleProxy> weakReferenceProxy = iterator.next();
                    AdsLoadSingleProxy proxy = weakReferenceProxy.get();
                    // References already cleared by the garbage collector are pruned on the way.
                    if (proxy == null) {
                        iterator.remove();
                    } else if (proxy == this) {
                        iterator.remove();
                    }
                }
            }
        }
        // Runs after this proxy is unlinked, so entries it was the last holder of now have no
        // containers and can be recycled.
        AdsCacheManage.getInstance().checkRecyclingPool();
        adsStatusCacheInfoList.clear();
        adsListener = null;
        adsInterstitialListener = null;
        parentView = null;
        // 1000 makes popAdsCacheInfo return null for any source arrays shorter than 1000 until
        // resetAdsInfoIndex.
        mAdsIndex = 1000;
    }

    @Override
    public String toString() {
        return "AdsLoadSingleProxy{" +
                "adsListener=" + adsListener +
                ", adsInterstitialListener=" + adsInterstitialListener +
                ", adsResouceContainer=" + adsStatusCacheInfoList.size() +
                ", parentView=" + parentView +
                ", addBottonDivider=" + addBottonDivider +
                ", addTopDivider=" + addTopDivider +
                ", adsInfoBean=" + adsInfoBean +
                ", mAdsIndex=" + mAdsIndex+
                '}';
    }
}
