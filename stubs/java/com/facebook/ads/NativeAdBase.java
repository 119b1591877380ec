// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;

/**
 * A native ad of either kind (full or banner). No ad is ever served here: loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public abstract class NativeAdBase implements Ad {

    private final NoFill noFill = new NoFill(this);

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        noFill.setListener(listener);
    }

    @Override
    public void loadAd() {
        noFill.load();
    }

    /** Views are never bound (nothing loads), so there is nothing to release. */
    public void unregisterView() {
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
