package com.galviza.ad.yoads.model;

/**
 * One YoAds campaign as the ad server sends it (the "data" of getCampaign).
 */
public class YoAdBean {

    /** Campaign id; also the key of its interstitial view in InterstitialViewCache. */
    public String adId;
    /** The creative page shown in the banner or interstitial. */
    public String pageUrl;
    /** Where a click leads. */
    public String adUrl;
    public String adName;
    /** True when the campaign comes as raw assets (native ads) rather than a page. */
    public Boolean isRaw;
    public String rawInnerImage;
    public String rawIcon;
    public String rawTitle;
    public String rawDesc;
    /** Tracking address of the campaign (the server's rawTrack). */
    public String track;
    /** Whether the screen was landscape when the campaign was asked for. */
    public boolean landScreen;

    public YoAdBean(String adId, String pageUrl, String adUrl, String adName, Boolean isRaw,
                    String rawInnerImage, String rawIcon, String rawTitle, String rawDesc) {
        this.adId = adId;
        this.pageUrl = pageUrl;
        this.adUrl = adUrl;
        this.adName = adName;
        this.isRaw = isRaw;
        this.rawInnerImage = rawInnerImage;
        this.rawIcon = rawIcon;
        this.rawTitle = rawTitle;
        this.rawDesc = rawDesc;
    }

    public String adId() {
        return adId;
    }

    /** The campaign a refresh of its banner starts from. */
    public YoAdBean refreshData() {
        return this;
    }
}
