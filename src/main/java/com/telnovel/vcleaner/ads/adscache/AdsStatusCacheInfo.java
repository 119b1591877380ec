/*
 * Cache entry for one ad source. It holds identity fields, a combined key, a status, weak
 * references to the proxies showing it, and the SDK request object holding the loaded ad.
 * bindAdsViewContainer links a proxy both ways; unbindAdsViewContainer and clear undo that, and
 * clear also destroys the request. displayAdsReal inflates a loaded ad into a proxy and reports
 * the show to AdsCacheManage. The load-finish timestamp drives isValidated, with a one-hour
 * window, and isNeedReLoadAds.
 */
package com.telnovel.vcleaner.ads.adscache;

import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.adsrequest.AdsRequestBase;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告状态和缓存信息
 */
public class AdsStatusCacheInfo  {

    public static final String TYPE_REQUEST = "REQUEST";
    public static final String TYPE_SHOW = "SHOW";
    /**
     * Built from adId, category, sdkType and location; appId is not part of it.
     */
    private String comKey;
    public String appId;
    public String adId;
    public String category;
    public String sdkType;
    public String location;
    public AdsStatus mAdsStatus;
    /**
     * Weak references keep the entry from holding proxies alive; cleared ones are pruned in
     * unbindAdsViewContainer and in the proxy's onDestroy.
     */
    public  List<WeakReference<AdsLoadSingleProxy>> mViewContainerList;
    public AdsRequestBase adsRequestInfo;

    private long requestTimeMillis;
    private long loadFinishTimeMillis;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour counted from the load-finish time.
     */
    private final long expiryTimeMillis = 60 * 60 * 1000;
    private final long intervalTimeMillis = 0;

    private boolean isNeedShow;


    public static AdsStatusCacheInfo createInstance(String appId, String adId, String category, String sdkType, String loc) {
        return new AdsStatusCacheInfo(appId, adId, category, sdkType, loc );
    }
    private AdsStatusCacheInfo(String appId, String adId, String category, String sdkType) {
        this(appId, adId, category, sdkType, "");
    }
    private AdsStatusCacheInfo(String appId, String adId, String category, String sdkType, String loc ) {
        this.appId = appId;
        this.adId = adId;
        this.category = category;
        this.sdkType = sdkType;
        this.location  = loc;
        // The key is fixed here; the fields are public, so changing adId, category, sdkType or
        // location later leaves it stale.
        this.comKey = AdsComUtils.getAdsComKey(adId, category, sdkType, location);
        mAdsStatus = AdsStatus.None;
        mViewContainerList = new ArrayList<>();
    }

    public String getComKey() {
        if (comKey == null) {
            comKey = AdsComUtils.getAdsComKey(adId, category, sdkType, location);
        }
        return comKey;
    }

    /**
     * A null proxy is ignored; binding the same proxy twice adds a second reference. Returns this
     * so calls can be chained.
     */
    public AdsStatusCacheInfo bindAdsViewContainer(AdsLoadSingleProxy adsLoadSingleProxy) {
        if(adsLoadSingleProxy != null) {
            mViewContainerList.add(new WeakReference<>(adsLoadSingleProxy));
            adsLoadSingleProxy.bindAdsCacheInfo(AdsStatusCacheInfo.this);
        }
        return AdsStatusCacheInfo.this;
    }

    public void unbindAdsViewContainer(AdsLoadSingleProxy adsLoadSingleProxy, boolean isForceClear) {
        // Walks backwards so remove(i) does not skip an element, and removes every reference to
        // the given proxy as well as null or cleared ones.
        for(int i = mViewContainerList.size() - 1; i >= 0; i--){
            WeakReference<AdsLoadSingleProxy> weakProxy = mViewContainerList.get(i);
            if(weakProxy != null ){
                AdsLoadSingleProxy proxy = weakProxy.get();
                if(proxy == null) {
                    mViewContainerList.remove(i);
                } else if(proxy == adsLoadSingleProxy){
                    mViewContainerList.remove(i);
                }
            }else {
                mViewContainerList.remove(i);
            }
        }
        // Tears the entry down only when forced and no proxy is left holding it.
        if(isForceClear && mViewContainerList.size() == 0) {
            clear();
        }
    }

    public void setAdsRequestInfo(AdsRequestBase adsRequestInfo) {
        this.adsRequestInfo = adsRequestInfo;
    }

    public void clear() {
        // The request is destroyed and set to null, so a later displayAdsReal inflates nothing and
        // isValidated returns false.
        if(adsRequestInfo != null) {
            adsRequestInfo.onDestroy();
            adsRequestInfo = null;
        }
        mViewContainerList.clear();
    }

    public boolean displayAdsReal(AdsLoadSingleProxy singleAdsProxy) {
        boolean result = false;
        if(singleAdsProxy != null) {
            if(adsRequestInfo != null && adsRequestInfo.isLoadedSuccessed()) {
                adsRequestInfo.inflateAdsView(singleAdsProxy);
                result = true;
            }
            // AdsCacheManage.onShowed is called whether or not anything was inflated; the return
            // value tells the caller which happened.
            AdsCacheManage.getInstance().onShowed(AdsStatusCacheInfo.this);
        }
        return result;
    }

    public long getRequestTimeMillis() {
        return requestTimeMillis;
    }
    public void setRequestTimeMillis() {
        this.requestTimeMillis = System.currentTimeMillis();
    }

    public long getLoadFinishTimeMillis() {
        return loadFinishTimeMillis;
    }

    public boolean isValidated() {
        boolean expiry = false;
        // An interstitial entry marked Used is never valid.
        if(AdsInfoBean.AdsCategory.INTERSTITIAL.name().equals(category) && mAdsStatus == AdsStatus.Used){
            expiry = false;
        }else {
            // Valid only when loading has finished less than an hour ago and a request exists;
            // then the request's own isAvailable decides. Loaded 30 minutes ago: 1,800,000 <
            // 3,600,000, so isAvailable decides; at 61 minutes the result is false.
            if (loadFinishTimeMillis > 0 && (System.currentTimeMillis() - loadFinishTimeMillis < this.expiryTimeMillis) && adsRequestInfo != null) {
                expiry = adsRequestInfo.isAvailable();
            }
        }
        return expiry;
    }

    public boolean isNeedReLoadAds() {
        // With intervalTimeMillis at 0, this is true for any entry not yet loaded, and for a
        // loaded one whenever the clock has not gone back: loaded at t and checked at t gives 0 >=
        // 0.
        boolean need = (loadFinishTimeMillis <= 0 || (System.currentTimeMillis() - loadFinishTimeMillis >= intervalTimeMillis));
        return need;
    }
    public void setLoadFinishTimeMillis() {
        this.loadFinishTimeMillis = System.currentTimeMillis();
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    @Override
    public String toString() {
        // Timestamps are formatted through TimeUtil, and an unset one prints as "0".
        return "{" +
                "appId='" + appId + '\'' +
                "adId='" + adId + '\'' +
                ", category='" + category + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", mAdsStatus=" + mAdsStatus +  ", isNeedShow=" + isNeedShow +
                ", mViewContainerList=" + mViewContainerList.size() +
                ", request=" + (requestTimeMillis==0?"0":(TimeUtil.getDateToString(requestTimeMillis))) +
                ", loadFinish=" + (loadFinishTimeMillis==0?"0":(TimeUtil.getDateToString(loadFinishTimeMillis))) +
                '}';
    }
}
