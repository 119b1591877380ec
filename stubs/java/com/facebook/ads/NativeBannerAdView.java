// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Builds the view of a native banner ad from a template.
 */
public class NativeBannerAdView {

    /** The template heights. */
    public enum Type {
        HEIGHT_100
    }

    private NativeBannerAdView() {
    }

    /** The ad never loads and has nothing to lay out, so its view is empty. */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new FrameLayout(context);
    }
}
