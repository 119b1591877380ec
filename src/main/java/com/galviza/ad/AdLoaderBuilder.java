package com.galviza.ad;

/**
 * Builds a native ad loader: the content listener, the ad listener, then build().
 */
public interface AdLoaderBuilder {

    AdLoaderBuilder forNativeAd(NativeAdLoadedListener listener);

    AdLoaderBuilder withAdListener(IAdListener listener);

    AdLoadable build();
}
