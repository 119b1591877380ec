/*
 * Describes an ad slot by width and height and provides shared constants for common banner,
 * rectangle and leaderboard sizes. The dimensions are exposed through AdSizeInfo, so an instance
 * can be passed wherever the ad library expects a size.
 */
package com.galviza.yogroup.yoads;

import com.galviza.ad.AdSizeInfo;

public class AdSize2 implements AdSizeInfo {

    public static final AdSize2 BANNER_300X50 = new AdSize2(300, 50, "300x50_vs");
    public static final AdSize2 BANNER_320X50 = new AdSize2(320, 50, "320x50_vs");
    public static final AdSize2 BANNER_320X100 = new AdSize2(320, 100, "320x100_vs");
    public static final AdSize2 RECTANGLE_300X250 = new AdSize2(300, 250, "300x250_vs");
    public static final AdSize2 LEADERBOARD_970X90 = new AdSize2(970, 90, "970x90_hs");

    private int width;
    private int height;
    private String tag;

    public AdSize2(int width, int height, String tag) {
        this.width = width;
        this.height = height;
        this.tag = tag;
    }

    /**
     * Prints only the dimensions, joined by a comma. For example, BANNER_320X50 prints "320,50".
     * The tag is not included.
     */
    @Override
    public String toString() {
        return width + "," + height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
