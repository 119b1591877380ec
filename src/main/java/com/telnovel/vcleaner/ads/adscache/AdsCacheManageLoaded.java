/*
 * Holds fetched ads that are ready to show, keyed by the combined ad key, until they are shown.
 * Entries arrive from the loading pool through onAdLoaded and leave through onShowed, which marks
 * them Used.
 */
package com.telnovel.vcleaner.ads.adscache;

import android.text.TextUtils;

import com.telnovel.vcleaner.ads.com.AdsComUtils;

import java.util.concurrent.ConcurrentHashMap;

public class AdsCacheManageLoaded {
    /**
     * A ConcurrentHashMap, so the scan in getAdsStatusCacheInfoByLocation does not throw while
     * others modify it; a put on an existing key replaces the older ad.
     */
    private ConcurrentHashMap<String, AdsStatusCacheInfo> mAdsLoadedMap = new ConcurrentHashMap<>();

    AdsStatusCacheInfo getAdsCacheInfoBean(String comKey) {
        return mAdsLoadedMap.get(comKey);
    }

    AdsStatusCacheInfo putAdsCacheInfoBean(String comKey, AdsStatusCacheInfo bean) {
        return mAdsLoadedMap.put(comKey,bean);
    }

    boolean isloaded(String adId, String category, String sdkType, String location) {
        return isloaded(AdsComUtils.getAdsComKey(adId,category,sdkType,location));
    }


    boolean isloaded(AdsStatusCacheInfo adsInfo) {
        return isloaded(AdsComUtils.getAdsComKey(adsInfo));
    }

    /**
     * Presence alone is not enough: the entry must also be in Loaded status.
     */
    boolean isloaded(String comKey) {
        AdsStatusCacheInfo bean = getAdsCacheInfoBean(comKey);
        if (bean != null && bean.mAdsStatus == AdsStatus.Loaded) {
            return true;
        }

        return false;
    }



    public void onAdLoaded(String adId, String category, String sdkType, String location, AdsStatusCacheInfo adsInfo) {
        onAdLoaded(AdsComUtils.getAdsComKey(adId,category,sdkType,location),adsInfo);
    }

    public void onAdLoaded(String comKey,AdsStatusCacheInfo adsInfo) {
        mAdsLoadedMap.put(comKey,adsInfo);
    }


    public void onShowed(AdsStatusCacheInfo adsInfo) {
        if (adsInfo != null) {
            adsInfo.mAdsStatus = AdsStatus.Used;
            mAdsLoadedMap.remove(adsInfo.getComKey());
        }
    }

    /**
     * Linear scan that returns the first entry whose location equals the argument; a null or empty
     * location, or no match, gives null.
     */
    public AdsStatusCacheInfo getAdsStatusCacheInfoByLocation(String location){
        if(!TextUtils.isEmpty(location)){
            for(AdsStatusCacheInfo adsInfo:mAdsLoadedMap.values()){
                if(null!=adsInfo&&null!=adsInfo.location&&adsInfo.location.equals(location)){
                    return adsInfo;
                }
            }
        }
        return null;
    }

    /**
     * Example: two entries a and b render as [2==a, b, ] inside the wrapper text.
     */
    public String toString1() {
        StringBuffer sb = new StringBuffer();
        sb.append("["+mAdsLoadedMap.size()+"==");
        for (AdsStatusCacheInfo bean : mAdsLoadedMap.values()) {
            sb.append(bean.toString());
            sb.append(", ");
        }
        sb.append("]");
        return "AdsCacheManageLoaded{" +
                "mAdsLoadedMap=" + sb.toString() +
                '}';
    }
}
