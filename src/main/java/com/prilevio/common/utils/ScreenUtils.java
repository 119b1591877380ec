package com.prilevio.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Screen density in dots per inch, e.g. 480 on an xxhdpi screen.
     */
    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded: 72 dp at density 3 gives 216.
     */
    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}
