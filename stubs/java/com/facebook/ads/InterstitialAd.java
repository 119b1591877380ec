// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad for one placement. No ad is ever served here: loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public class InterstitialAd implements Ad {

    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        noFill.setListener(listener);
    }

    @Override
    public void loadAd() {
        noFill.load();
    }

    /** Nothing was loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    @Override
    public boolean isAdInvalidated() {
        return true;
    }

    @Override
    public void destroy() {
        noFill.destroy();
    }
}
