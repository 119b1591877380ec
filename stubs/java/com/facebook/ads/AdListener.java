// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

/**
 * Load and interaction events of an ad.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
