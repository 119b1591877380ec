/*
 * Callback contract for ad loads. The result ids are grouped by tens per platform (1–3, 11–13,
 * 21–23), and the last digit picks banner, native or interstitial.
 */
package com.telnovel.vcleaner.ads;

import android.view.View;

public interface AdsListener {
    int GG_BANNER = 1;
    int GG_NATIVE = 2;
    int GG_INTERS = 3;

    int YO_BANNER = 11;
    int YO_NATIVE = 12;
    int YO_INTERS = 13;

    int FB_BANNER = 21;
    int FB_NATIVE = 22;
    int FB_INTERS = 23;


    void onAdLoaded(View view, int resultId);
    void onAdLoadFailed(int sdkType, String sdkTypeName, int errCode);
    void onClicked();
    void onAdClose();
}
