// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load of every ad here: loadAd() answers {@link AdError#NO_FILL}, later on the main thread,
 * to the listener set at delivery time (none after setAdListener(null) or destroy()).
 */
final class NoFill {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Ad ad;
    private AdListener listener;
    private boolean destroyed;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            AdListener current = listener;
            if (current != null) {
                current.onError(ad, AdError.NO_FILL);
            }
        }
    };

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    void load() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacks(answer);
        listener = null;
    }
}
