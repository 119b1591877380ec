package com.telnovel.vcleaner.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Unit conversions between dp, sp and pixels, and the screen's size.
 */
public class DisplayUtil {

    /**
     * Width in px of the design screen that the "720" sizes were drawn for: 720 px at density 2,
     * i.e. 360 dp across.
     */
    private static final float DESIGN_WIDTH_PX = 720f;
    private static final float DESIGN_DENSITY = 2f;

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * A dp size of the 720 px design screen, scaled with the screen width so that the view takes
     * the same share of the width on every screen. On a 1080 px wide screen 250 gives 750.
     */
    public static int dip2pxUniformScale720(Context context, float dipValue) {
        float designPx = dipValue * DESIGN_DENSITY;
        return (int) (designPx * getScreenWidthPx(context) / DESIGN_WIDTH_PX + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The system's status_bar_height dimension, or 25 dp where the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return dip2px(context, 25);
    }
}
