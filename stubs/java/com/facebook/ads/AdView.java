// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner for one placement: an empty view, since no ad is ever served here. loadAd() answers
 * {@link AdError#NO_FILL} through the listener, later on the main thread.
 */
public class AdView extends FrameLayout implements Ad {

    private final NoFill noFill = new NoFill(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        noFill.setListener(listener);
    }

    @Override
    public void loadAd() {
        noFill.load();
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
