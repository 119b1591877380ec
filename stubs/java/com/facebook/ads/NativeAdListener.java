// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

/**
 * The events of a native ad: those of every ad, and the end of its media download.
 */
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
