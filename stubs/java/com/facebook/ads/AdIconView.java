// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where a native ad's icon goes. It stays empty: no ad is ever loaded into it.
 */
public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
