/*
 * Plain holder for one ad source's app id, ad id, category, SDK type and location, with a toString
 * for logging.
 */
package com.telnovel.vcleaner.ads.adscache;

public class AdsCacheServerBean {
    public String appId;
    public String adId;
    public String category;
    public String sdkType;
    public String location;

    /**
     * Takes appId before adId, the same order as AdsStatusCacheInfo.createInstance; loc fills
     * location.
     */
    public AdsCacheServerBean(String appId, String adId, String category, String sdkType, String loc) {
        this.appId = appId;
        this.adId = adId;
        this.category = category;
        this.sdkType = sdkType;
        location = loc;
    }

    @Override
    public String toString() {
        return "AdsCacheServerBean{" +
                "appId='" + appId + '\'' +
                "adId='" + adId + '\'' +
                ", category='" + category + '\'' +
                ", sdkType='" + sdkType + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
