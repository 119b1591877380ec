/*
 * Holds one ad-node record as sent by the server: location and type ids, a work status, a
 * comma-separated channel list, the request order of platforms (reqOrder) and per-platform ad data
 * (datas). The three lookups scan datas in order and return a field of the first non-null entry
 * whose adPlatformId matches. If datas has duplicate platform ids, the earliest entry wins.
 * AdsInfoList pairs each reqOrder id with these lookups to build one slot of an AdsInfoBean.
 */
package com.telnovel.vcleaner.ads;

import java.util.List;

public class AdNodeReponseInfo {

    public String id;
    public int adLeval;
    public int typeId;
    public String typeName;
    public int locationId;
    public String locationName;
    public String workStatus;
    public String versions;
    public String channel;
    public String packageName;
    public String unincludeVersions;
    public String adPlatformNames;
    public String adPlatformIds;
    /**
     * Each entry's id is the platform id that the lookups below match against adPlatformId; list
     * order is the order in which slots are built.
     */
    public List<ReqOrderBean> reqOrder;
    public List<DatasBean> datas;

    public static class ReqOrderBean {

        public int id;
        public String name;
        public String requestTimeout;

    }

    public static class DatasBean {

        public String id;
        public int adPlatformId;
        public String adId;
        public String appId;
        public int cTypeId;
        public String gameAdId;

    }


    /**
     * Gives null when datas is null or empty, or when no entry matches.
     */
    public String getAppId(int adPlatformId) {
        if (datas != null && datas.size() > 0) {
            for (DatasBean datasBean : datas) {
                if (datasBean != null) {
                    if (datasBean.adPlatformId == adPlatformId) {
                        return datasBean.appId;
                    }
                }
            }
        }
        return null;
    }

    public String getAdId(int adPlatformId) {
        if (datas != null && datas.size() > 0) {
            for (DatasBean datasBean : datas) {
                if (datasBean != null) {
                    if (datasBean.adPlatformId == adPlatformId) {
                        return datasBean.adId;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Gives 0 when nothing matches, so a missing entry looks the same as a real cTypeId of 0.
     */
    public int getCTypeId(int adPlatformId) {
        if (datas != null && datas.size() > 0) {
            for (DatasBean datasBean : datas) {
                if (datasBean != null) {
                    if (datasBean.adPlatformId == adPlatformId) {
                        return datasBean.cTypeId;
                    }
                }
            }
        }
        return 0;
    }
}
