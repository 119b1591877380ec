// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad for one placement. No ad is ever served here: loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean destroyed;

    /** Tells the listener set at delivery time (none after setAdListener(null)) that nothing filled. */
    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            InterstitialAdListener current = listener;
            if (current != null) {
                current.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        }
    };

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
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
        destroyed = true;
        handler.removeCallbacks(noFill);
        listener = null;
    }
}
