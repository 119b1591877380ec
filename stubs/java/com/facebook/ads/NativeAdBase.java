// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad of either kind (full or banner). No ad is ever served here: loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public abstract class NativeAdBase implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private boolean destroyed;

    /** Tells the listener set at delivery time (none after setAdListener(null)) that nothing filled. */
    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            NativeAdListener current = listener;
            if (current != null) {
                current.onError(NativeAdBase.this, AdError.NO_FILL);
            }
        }
    };

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(noFill);
        handler.post(noFill);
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
        destroyed = true;
        handler.removeCallbacks(noFill);
        listener = null;
    }
}
