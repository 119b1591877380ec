package com.galviza.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that shows a native ad in views the host supplies.
 */
public interface NativeAdView2 {

    void setHeadlineView(View view);

    void setCallToActionView(View view);

    void setIconView(View view);

    void setBodyView(View view);

    void setImageView(View view);

    View getImageView();

    View getBodyView();

    View getIconView();

    View getCallToActionView();

    View getHeadlineView();

    void setNativeAd(NativeAd2 ad);

    /** Empties and hides the given view and tells the ad's listener it closed. */
    void close(ViewGroup parent);

    /** Adds the ad label and a close button (with the given listener) to parent. */
    void addLogo(ViewGroup parent, View.OnClickListener listener);

    void destroy();
}
