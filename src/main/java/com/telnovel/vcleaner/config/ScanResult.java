/*
 * Holds the outcome of one cleaning scan: the RubbishHolder, a size total for each category, and a
 * list of CacheListItem entries for each category. Each list getter creates an empty list on
 * demand and stores it, so items added to the returned list are kept. residualJunksList and
 * memoryList are public, so reading them directly can still give null. The size fields are
 * separate values and are not computed from the lists.
 */
package com.telnovel.vcleaner.config;

import java.util.ArrayList;
import java.util.List;

import tmsdk.fg.module.cleanV2.RubbishHolder;

/**
 * App清理扫描结果的结构体
 *
 */
public class ScanResult {
    /**
     * The RubbishHolder result object from the tmsdk cleaning module.
     */
    public RubbishHolder rubbishHolder;
    public long systemCacheSize;
    public long appCacheSize;
    public long residualJunksSize;
    public long apkFilesSize;
    public long memorySize;
    private List<CacheListItem> appCacheList;
    private List<CacheListItem> systemCacheList;
    public List<CacheListItem> residualJunksList;
    private List<CacheListItem> apkList;
    public List<CacheListItem> memoryList;

    public List<CacheListItem> getAppCacheList() {
        if(appCacheList == null){
            appCacheList = new ArrayList<>(0);
        }
        return appCacheList;
    }

    public void setAppCacheList(List<CacheListItem> appCacheList) {
        this.appCacheList = appCacheList;
    }

    public List<CacheListItem> getSystemCacheList() {
        if(systemCacheList == null){
            systemCacheList = new ArrayList<>(0);
        }
        return systemCacheList;
    }

    public void setSystemCacheList(List<CacheListItem> systemCacheList) {
        this.systemCacheList = systemCacheList;
    }

    public List<CacheListItem> getApkList() {
        if(apkList == null){
            apkList = new ArrayList<>(0);
        }
        return apkList;
    }

    public List<CacheListItem> getMemoryList() {
        if(memoryList == null){
            memoryList = new ArrayList<>(0);
        }
        return memoryList;
    }

    public void setApkList(List<CacheListItem> apkList) {
        this.apkList = apkList;
    }

    /**
     * Appends to an existing list; otherwise it copies the argument into a new ArrayList, so later
     * additions do not change the caller's list.
     */
    public void addApkList(List<CacheListItem> list){
        if(apkList != null){
            apkList.addAll(list);
        } else {
            apkList = new ArrayList<>(list);

        }
    }

    /**
     * CacheListItem does not override equals, so contains compares references. The same object is
     * skipped, but a copy() of an item already in the list is added again.
     */
    public void addApkItem(CacheListItem item){
        if(apkList == null ){
            apkList = new ArrayList<>();
        }

        if(!apkList.contains(item)){
            apkList.add(item);
        }
    }

    public List<CacheListItem> getResidualJunksList() {
        if(residualJunksList == null){
            residualJunksList = new ArrayList<>(0);
        }
        return residualJunksList;
    }

    public void setResidualJunksList(List<CacheListItem> residualJunksList) {
        this.residualJunksList = residualJunksList;
    }
}
