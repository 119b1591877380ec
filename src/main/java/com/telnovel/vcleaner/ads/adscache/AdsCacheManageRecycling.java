/*
 * Tracks ad cache entries that have been shown, in a concurrent map from a combined key to a list
 * with the most recently shown entry first. onShowed puts an entry at the front of its key's list,
 * creating the list if needed. isRecycled and getAdsCacheInfoBean look only at the head of a list,
 * while getAdsStatusCacheInfoByLocation scans every list. checkRecyclingPool drops entries no
 * longer bound to any proxy, keeping a head entry unless AdsCacheManage reports it loaded, and
 * removes keys whose lists end up empty.
 */
package com.telnovel.vcleaner.ads.adscache;

import android.text.TextUtils;

import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AdsCacheManageRecycling{

    /**
     * Each value list holds distinct entry objects, newest at index 0, because onShowed inserts at
     * the front and skips entries already present.
     */
    private ConcurrentMap<String,List<AdsStatusCacheInfo>> mAdsRecyclingMap;

    public AdsCacheManageRecycling() {
        mAdsRecyclingMap = new ConcurrentHashMap<>();
    }


    public boolean isRecycled(String adsId, String appId, String category, String sdkType){
        final String comKey = AdsComUtils.getAdsComKey(adsId, appId, category, sdkType);
        // An empty list counts the same as a missing key, so either gives false.
        return getAdsCacheInfoBean(comKey) != null;
    }

     AdsStatusCacheInfo getAdsCacheInfoBean(String comKey){
        AdsStatusCacheInfo itemAds = null;
        List<AdsStatusCacheInfo> adsCacheInfoList = getAdsCacheInfoBeanList(comKey);
        if (adsCacheInfoList != null && adsCacheInfoList.size() > 0) {
            // Index 0 is the entry most recently added by onShowed for this key.
            itemAds = adsCacheInfoList.get(0);
        }
        return itemAds;
    }


    /**
     * 根据Location获取缓存的广告数据
     */
    public AdsStatusCacheInfo getAdsStatusCacheInfoByLocation(String loc){
        AdsStatusCacheInfo itemAds = null;
        // A null or empty location returns null without scanning the map.
        if (!TextUtils.isEmpty(loc)) {
            // The first match in the map's iteration order wins; ConcurrentHashMap defines no
            // order, so with duplicate locations under different keys either may be returned.
            for (List<AdsStatusCacheInfo> adsStatusCacheInfoList : mAdsRecyclingMap.values()) {
                if (adsStatusCacheInfoList != null && adsStatusCacheInfoList.size() > 0) {
                    for (AdsStatusCacheInfo adsStatusCacheInfo : adsStatusCacheInfoList) {
                        if (adsStatusCacheInfo == null) {
                            continue;
                        }
                        if(adsStatusCacheInfo.location == null || !adsStatusCacheInfo.location.equals(loc)) continue;
                        itemAds = adsStatusCacheInfo;
                        break;
                    }
                    // Leaves the outer loop as soon as the inner loop found a match.
                    if (itemAds != null) {
                        break;
                    }
                }
            }
        }
        return itemAds;
    }

    List<AdsStatusCacheInfo> getAdsCacheInfoBeanList(String adsId, String appId, String category, String sdkType){
        final String comKey = AdsComUtils.getAdsComKey(adsId, appId, category, sdkType);
        return getAdsCacheInfoBeanList(comKey);
    }
    /**
     * Returns null for an unknown key, so callers must check before using the list.
     */
    List<AdsStatusCacheInfo> getAdsCacheInfoBeanList(String comKey){
        return mAdsRecyclingMap.get(comKey);
    }


    public void onShowed(AdsStatusCacheInfo adsCacheInfoObj){
        // Uses the key stored in the entry itself, which its constructor built from adId,
        // category, sdkType and location.
        String comKey = adsCacheInfoObj.getComKey();
        onShowed(comKey, adsCacheInfoObj);
    }
    public void onShowed(String comKey, AdsStatusCacheInfo adsCacheInfoObj) {
        List<AdsStatusCacheInfo> adsCacheInfoList = getAdsCacheInfoBeanList(comKey);
        if(adsCacheInfoList == null){
            adsCacheInfoList = new ArrayList<>();
            mAdsRecyclingMap.put(comKey, adsCacheInfoList);
        }
        // AdsStatusCacheInfo as shown does not override equals, so this checks for the same
        // object, not an equal one.
        if(!adsCacheInfoList.contains(adsCacheInfoObj)){
            adsCacheInfoList.add(0, adsCacheInfoObj);
        }else if(LogUtils.debug) {
            LogUtils.v("ads_cache", "AdsCacheManageRecycling already contains");
        }
    }

    public void checkRecyclingPool() {
        Set<String> keySet = mAdsRecyclingMap.keySet();
        Iterator<String> keySetIterator = null;
        if(keySet != null){
            keySetIterator = keySet.iterator();
        }

        // ConcurrentHashMap key-set iterators support remove, which is used below to drop keys
        // while walking the map.
        while (keySetIterator != null && keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            List<AdsStatusCacheInfo> list = mAdsRecyclingMap.get(key);
            if(list == null) continue;
            // Walks backwards so remove(i) shifts only entries already visited; with three
            // entries, removing index 2 and then 1 leaves index 0 untouched.
            for (int i = list.size() - 1; i >= 0; i--) {
                AdsStatusCacheInfo adsStatusCacheInfo = list.get(i);
                // Entries still bound to at least one proxy are kept.
                if(adsStatusCacheInfo.mViewContainerList.size() == 0){
                    // The head, the most recently shown entry, is removed only when
                    // AdsCacheManage.isLoaded returns true for it; otherwise it stays in the pool.
                    if(i == 0){
                        if(AdsCacheManage.getInstance().isLoaded(adsStatusCacheInfo)){
                            list.remove(i);
                            adsStatusCacheInfo.clear();
                        }
                    }else{
                        list.remove(i);
                        adsStatusCacheInfo.clear();
                    }
                    // clear() sets adsRequestInfo to null, so this only reaches a head entry that
                    // was kept, detaching its ad views from their parent while its request stays
                    // cached.
                    if(adsStatusCacheInfo.adsRequestInfo != null) {
                        adsStatusCacheInfo.adsRequestInfo.removeAllViewInParent();
                    }
                }
            }
            if(list == null || list.size() == 0){
                // Removes the key through the iterator once every entry under it was recycled.
                keySetIterator.remove();
            }
        }
    }

    @Override
    public String toString() {
        // Produces "[mapSize==" followed by one "[ n个 entries, ]" group per list, with empty lists
        // shown as "[],", then "]".
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(mAdsRecyclingMap.size());
        buffer.append("==");
        Collection<List<AdsStatusCacheInfo>> listCollection = mAdsRecyclingMap.values();
        Iterator<List<AdsStatusCacheInfo>> iterator = listCollection.iterator();
        while (iterator.hasNext()){
            List<AdsStatusCacheInfo> list = iterator.next();
            if(listCollection == null || list.size() == 0){
                buffer.append("[");
                buffer.append("],");
                continue;
            }
            buffer.append("[ ");
            buffer.append(list.size());
            buffer.append("个 ");
            Iterator<AdsStatusCacheInfo> iterator1 = list.iterator();
            while (iterator1.hasNext()){
                AdsStatusCacheInfo adsStatusCacheInfo = iterator1.next();
                buffer.append(adsStatusCacheInfo.toString());
                buffer.append(", ");
            }
            buffer.append("]");
        }
        buffer.append("]");
        return "AdsCacheManageRecycling{" +
                "mAdsRecyclingMap=" + buffer.toString() +
                '}';
    }
}
