// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The "AdChoices" mark of a native ad. It stays empty: the ad never loads.
 */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
