/*
 * Base for AdsListener implementations that keep the AdsResouceContainer given at construction for
 * their subclasses.
 */
package com.telnovel.vcleaner.ads;

public abstract class AdsListenerListExtra implements AdsListener {

    protected AdsResouceContainer mAdsResouceContainer;

    public AdsListenerListExtra(AdsResouceContainer adsResouceContainer){
        this.mAdsResouceContainer = adsResouceContainer;
    }

}
