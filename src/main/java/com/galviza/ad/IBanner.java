package com.galviza.ad;

import android.view.View;

/**
 * A banner ad: the host adds getView() to its layout and forwards its lifecycle.
 */
public interface IBanner {

    void setAdSize(AdSizeInfo adSize);

    void setYoAdListener(IAdListener listener);

    void loadBannerAd();

    void onYoAdPause();

    void onYoAdResume();

    void onYoAdDestroy();

    View getView();
}
