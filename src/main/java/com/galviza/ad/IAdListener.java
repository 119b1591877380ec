package com.galviza.ad;

/**
 * Callbacks of one YoAds ad. adType tells which kind of ad speaks (see AdResultCodes.AdError2 for
 * the banner and interstitial values; native ads pass 2).
 */
public interface IAdListener {

    void onAdLoadSuccess(int adType);

    void onAdLoadFailed(int adType, int errorCode);

    /** The ad is on screen. */
    void onAdOpened(int adType);

    void onAdClick(int adType);

    void onAdClose(int adType);
}
