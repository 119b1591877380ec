/*
 * Process-wide holder of the current ad configuration (an AdsInfoList) and the time it was set.
 * The instance is created eagerly, and its constructor reads the list from a JSON file, or adds a
 * default startup entry when no JSON is read, then registers the list's cache entries with
 * AdsCacheManage. setAdsInfoList replaces the list in memory, stores the time through SPManager
 * and re-registers the cache entries. It does not write the file; saveToCache does that. Lookups
 * return entries only when DateHelper.isTodayNow accepts the stored time, so a configuration set
 * on an earlier day yields no ads until it is replaced.
 */
package com.telnovel.vcleaner.ads;

import android.text.TextUtils;

import com.telnovel.vcleaner.ads.adscache.AdsCacheManage;
import com.telnovel.vcleaner.manager.FilePathManager;
import com.telnovel.vcleaner.util.DateHelper;
import com.telnovel.vcleaner.util.JsonUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdsInfoCache implements LocalCache {
    /**
     * Time the current list was set or loaded, checked by both lookups before any entry is
     * returned.
     */
    private long mLastCacheTimeMillis;
    private AdsInfoList mAdsInfoList;
    /**
     * Built when the class loads, so loadFromCache has run before any caller gets the instance.
     */
    private static volatile AdsInfoCache mInstance = new AdsInfoCache();
    private AdsInfoCache() {
        loadFromCache();
    }
    public static AdsInfoCache getInstance() {
        return mInstance;
    }

    /**
     * Callers that want the list to survive a restart must also call saveToCache with its JSON.
     */
    public void setAdsInfoList(AdsInfoList adsInfoList) {
        this.mAdsInfoList = adsInfoList;
        this.mLastCacheTimeMillis = System.currentTimeMillis();
        SPManager.getInstance().putLong("key.ads.config.expire.date", mLastCacheTimeMillis);

        addAdsCacheList();
    }

    private String loadPresetDataStr() {
        return null;
    }

    /**
     * params are ignored; the file name is fixed.
     */
    @Override
    public void saveToCache(String result, Object... params) {
        String fileName = getFileName();
        if (!TextUtils.isEmpty(fileName)) {
            FilePathManager.jsonToFile(result, fileName);
        }
    }

    private void addAdsCacheList() {
        if (mAdsInfoList != null){
            AdsCacheManage.getInstance().initCacheList(mAdsInfoList.cacheDataList);
        }

    }


    /**
     * When the file yields JSON, the time comes from SPManager, defaulting to 0 if absent.
     * Otherwise the default startup entry is added. Either path ends by re-registering cache
     * entries.
     */
    @Override
    public void loadFromCache(Object... params) {
        JsonElement jsonElement = FilePathManager.fileToJson(getFileName());
        if (jsonElement != null) {
            this.mAdsInfoList = JsonUtil.parseJsonObject(jsonElement.toString(), AdsInfoList.class);
            mLastCacheTimeMillis = SPManager.getInstance().getLong("key.ads.config.expire.date", 0L);
        } else {
            addDefaultAdsBeanForStartup();
        }

        addAdsCacheList();
    }

    @Override
    public String getFileName(Object... params) {
        return "AdsInfoCache";
    }

    /**
     * Keeps every entry for the location that passes isLegalStructure, in list order; an empty
     * list, never null, when any guard fails.
     */
    public List<AdsInfoBean> getAdsInfoList(AdsInfoBean.AdsLocation adsLocation) {
        List<AdsInfoBean> adsInfoBeanList = new ArrayList<>();
        if (DateHelper.isTodayNow(mLastCacheTimeMillis)
                && adsLocation != null
                && mAdsInfoList != null
                && mAdsInfoList.dataList != null
                && mAdsInfoList.dataList.size() > 0) {

            for (AdsInfoBean adsInfoBean : mAdsInfoList.dataList) {
                if(adsLocation.name().equals(adsInfoBean.location)){ //广告所在广告位找到
                    if(isLegalStructure(adsInfoBean)) adsInfoBeanList.add(adsInfoBean);
                }
            }
        }
        return adsInfoBeanList;
    }
    //取第一个数据
    public AdsInfoBean getAdsInfo(AdsInfoBean.AdsLocation adsLocation) {
        if (DateHelper.isTodayNow(mLastCacheTimeMillis)
                && adsLocation != null
                && mAdsInfoList != null
                && mAdsInfoList.dataList != null
                && mAdsInfoList.dataList.size() > 0) {

            for (AdsInfoBean adsInfoBean : mAdsInfoList.dataList) {
                if(adsLocation.name().equals(adsInfoBean.location)){ //广告所在广告位找到
                    return isLegalStructure(adsInfoBean) ? adsInfoBean : null;
                }
            }
        }
        return null;
    }

    /**
     * Non-empty sdkType with adId and category of equal length makes index i readable in all
     * three; appId is not checked and may be null or shorter.
     */
    private boolean isLegalStructure(AdsInfoBean adsInfoBean){
        return adsInfoBean.sdkType != null
                && adsInfoBean.adId != null
                && adsInfoBean.category != null
                && adsInfoBean.sdkType.length > 0
                && adsInfoBean.sdkType.length == adsInfoBean.adId.length
                && adsInfoBean.sdkType.length == adsInfoBean.category.length;
    }

    /**
     * Subject to the same-day time check inside getAdsInfo.
     */
    public boolean isHaveStartupLocation(){
        return getAdsInfo(AdsInfoBean.AdsLocation.STARTUP) != null;
    }

    /**
     * Builds a one-slot STARTUP entry: one interstitial from a single SDK, with showTimes and
     * locationDetail 0. Gives null only if neither string comparison holds.
     */
    public AdsInfoBean newDefaultAdsInfoBean(){
        AdsInfoBean adsInfoBean = null;
        //google市场设置
        if(TextUtils.equals("google", "palmstore")){ //Google palm store
            adsInfoBean = new AdsInfoBean();
            adsInfoBean.location = AdsInfoBean.AdsLocation.STARTUP.name();
            adsInfoBean.appId = new String[1];
            adsInfoBean.adId = new String[1];
            adsInfoBean.category = new String[1];
            adsInfoBean.sdkType = new String[1];

            adsInfoBean.appId[0] = "ADMOB_APP_ID";
            adsInfoBean.adId[0] = "ADMOB_AD_UNIT_ID";
            adsInfoBean.sdkType[0] = AdsInfoBean.SdkType.ADMO.name();
            adsInfoBean.category[0] = AdsInfoBean.AdsCategory.INTERSTITIAL.name();

            adsInfoBean.showTimes = 0;
            adsInfoBean.locationDetail = 0;
        }else if (TextUtils.equals("google", "google")) {
            adsInfoBean = new AdsInfoBean();
            adsInfoBean.location = AdsInfoBean.AdsLocation.STARTUP.name();
            adsInfoBean.appId = new String[1];
            adsInfoBean.adId = new String[1];
            adsInfoBean.category = new String[1];
            adsInfoBean.sdkType = new String[1];

            adsInfoBean.appId[0] = "YOADS_APP_ID";
            adsInfoBean.adId[0] = "YOADS_AD_UNIT_ID";
            adsInfoBean.sdkType[0] = AdsInfoBean.SdkType.YOADS.name();
            adsInfoBean.category[0] = AdsInfoBean.AdsCategory.INTERSTITIAL.name();

            adsInfoBean.showTimes = 0;
            adsInfoBean.locationDetail = 0;
        }
        return adsInfoBean;
    }


    /**
     * Returns early when a usable STARTUP entry is already found. Otherwise it creates the list or
     * dataList if missing and appends the default entry plus a shallow clone relabelled
     * HOT_START_UP. It then writes the whole list as JSON to the cache file and stamps the current
     * time so the lookups treat the entries as current.
     */
    public void addDefaultAdsBeanForStartup(){

        if(isHaveStartupLocation()) return;

        if(mAdsInfoList == null){
            mAdsInfoList = new AdsInfoList();
            mAdsInfoList.dataList = new ArrayList<>();
        }else if(mAdsInfoList.dataList == null){
            mAdsInfoList.dataList = new ArrayList<>();
        }

        AdsInfoBean adsInfoBean = newDefaultAdsInfoBean();
        if(adsInfoBean != null){
            mAdsInfoList.dataList.add(adsInfoBean);

            AdsInfoBean cloneBean = adsInfoBean.clone();
            if(cloneBean != null){
                // the same ad is also used for the hot start-up location
                cloneBean.location = AdsInfoBean.AdsLocation.HOT_START_UP.name();
                mAdsInfoList.dataList.add(cloneBean);
            }

            // The TypeToken subclass captures AdsInfoList's type for JsonUtil's serializer.
            Type type = new TypeToken<AdsInfoList>() {
            }.getType();

            saveToCache(JsonUtil.object2String(mAdsInfoList, type));
            mLastCacheTimeMillis = System.currentTimeMillis();
        }
    }
}
