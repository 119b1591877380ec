package com.galviza.ad;

/**
 * A full-screen ad, shown by the activity named with setActivityName once isLoaded() is true.
 */
public interface IInterstitial {

    void setYoAdListener(IAdListener listener);

    void setActivityName(String activityName);

    void loadInterstitialAd();

    boolean isLoaded();

    void show();
}
