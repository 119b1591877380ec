package com.galviza.ad;

import java.util.List;

/**
 * The assets of a loaded native ad; the host binds them to its own views through NativeAdView2.
 */
public interface NativeAd2 {

    String getHeadline();

    String getBody();

    String getCallToAction();

    YoadsImage getIcon();

    List<YoadsImage> getImages();

    /** Name of the ad, sent with its show and click records. */
    String getAdName();

    /** Where a click on the ad leads. */
    String getAdJumpUrl();

    /** The listener given to the loader, told of clicks and closes. */
    IAdListener getListener();
}
