// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

/**
 * An ad of any format: what the listeners are handed back.
 */
public interface Ad {

    /** Asks for an ad; the answer comes later through the ad's listener. */
    void loadAd();

    /** Releases the ad; no callback arrives after this. */
    void destroy();

    /** True when the ad holds nothing that can be shown (never loaded, or destroyed). */
    boolean isAdInvalidated();
}
