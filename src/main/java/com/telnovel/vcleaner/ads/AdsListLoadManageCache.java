/*
 * Singleton registry that maps a location key to an AdsLoadListProxy, backed by a plain HashMap.
 * The two-argument methods build the key with getCacheKey, and the one-argument overloads take a
 * prebuilt key.
 */
package com.telnovel.vcleaner.ads;

import android.text.TextUtils;

import java.util.HashMap;

public class AdsListLoadManageCache {

    private HashMap<String, AdsLoadListProxy> mAdsLoadListProxyMap = new HashMap<>();

    private static final AdsListLoadManageCache ourInstance = new AdsListLoadManageCache();

    public static AdsListLoadManageCache getInstance() {
        return ourInstance;
    }

    private AdsListLoadManageCache(){

    }

    /**
     * Null or empty parts count as empty, so ("STARTUP", null) and ("STARTUP", "") share a key.
     * Plain concatenation also makes ("A", "BC") and ("AB", "C") collide.
     */
    public String getCacheKey(String adsLocation, String locationDesc){
        return (TextUtils.isEmpty(adsLocation) ? "" : adsLocation) + (TextUtils.isEmpty(locationDesc) ? "" : locationDesc);
    }

    public void putAdsLoadListProxy(String adsLocation, String locationDesc, AdsLoadListProxy adsLoadListProxy) {
        putAdsLoadListProxy(getCacheKey(adsLocation, locationDesc), adsLoadListProxy);
    }

    /**
     * A null key or proxy is ignored; otherwise any proxy already under the key is replaced.
     */
    public void putAdsLoadListProxy(String adsLocation, AdsLoadListProxy adsLoadListProxy) {
        if(adsLocation == null || adsLoadListProxy == null) return;
        mAdsLoadListProxyMap.put(adsLocation, adsLoadListProxy);
    }

    public AdsLoadListProxy getAdsLoadListProxy(String adsLocation, String locationDesc) {
        return getAdsLoadListProxy(getCacheKey(adsLocation, locationDesc));
    }

    /**
     * A null key gives null rather than reaching the map.
     */
    public AdsLoadListProxy getAdsLoadListProxy(String adsLocation) {
        return adsLocation == null ? null : this.mAdsLoadListProxyMap.get(adsLocation);
    }

    public void removeAdsLoadListProxy(String adsLocation, String locationDesc) {
        removeAdsLoadListProxy(getCacheKey(adsLocation, locationDesc));
    }

    public void removeAdsLoadListProxy(String adsLocation) {
        if(adsLocation != null)
            mAdsLoadListProxyMap.remove(adsLocation);
    }

    public void clearAll() {
        mAdsLoadListProxyMap.clear();
    }


}
