package com.galviza.ad;

/**
 * Receives a native ad once its content has loaded.
 */
public interface NativeAdLoadedListener {

    void onContentLoaded(NativeAd2 nativeAd);
}
