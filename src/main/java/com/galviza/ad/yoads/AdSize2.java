/*
 * Describes a fixed ad slot by pixel width and height plus a label, and exposes the size through
 * the AdSizeInfo getters; five preset constants cover banner, medium rectangle and leaderboard
 * slots.
 */
package com.galviza.ad.yoads;

import com.galviza.ad.AdSizeInfo;

public class AdSize2 implements AdSizeInfo {

    public final static AdSize2 BANNER_300X50 = new AdSize2(300, 50, "300x50_vs");
    public final static AdSize2 BANNER_320X50 = new AdSize2(320, 50, "320x50_vs");
    public final static AdSize2 BANNER_320X100 = new AdSize2(320, 100, "320x100_vs");
    public final static AdSize2 MEDIUM_RECTANGLE = new AdSize2(300, 250, "300x250_vs");
    public final static AdSize2 LEADERBOARD = new AdSize2(970, 90, "970x90_hs");

    private int width;
    private int height;
    private String name;

    public AdSize2(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the dimensions appear in the result, for example BANNER_320X50 gives "320,50"; the
        // label is left out.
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
