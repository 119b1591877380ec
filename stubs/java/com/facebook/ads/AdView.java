// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner for one placement: an empty view, since no ad is ever served here. loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean destroyed;

    /** Tells the listener set at delivery time (none after setAdListener(null)) that nothing filled. */
    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            AdListener current = listener;
            if (current != null) {
                current.onError(AdView.this, AdError.NO_FILL);
            }
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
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
