/*
 * Callbacks for an interstitial ad's lifecycle, from load or failure through display, click,
 * impression and dismissal.
 */
package com.telnovel.vcleaner.ads;

public interface AdsInterstitialListener {
    void onAdLoaded(Object adsObject);
    void onAdLoadFailed(int sdkType, String message);
    void onClicked(Object adsObject);
    void onInterstitialDisplayed(Object adsObject);
    void onInterstitialDismissed(Object adsObject);
    void onLoggingImpression(Object adsObject);
}
