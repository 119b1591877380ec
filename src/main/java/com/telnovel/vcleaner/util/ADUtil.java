/*
 * Holds int codes for ad placements and initializes the Mobile Ads SDK once per process, using the
 * app id from VCleanerApp.
 */
package com.telnovel.vcleaner.util;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;
import com.google.android.gms.ads.MobileAds;

public class ADUtil {
    /**
     * Placement codes run from 1 to 11, pairing screens with banner or popup slots.
     */
    public static final int LAUNCH_POP_LOCATION = 1;
    public static final int HOME_POP_LOCATION = 2;
    public static final int CLEAN_RESULT_BANNER_LOCATION = 3;
    public static final int CLEAN_RESULT_POP_LOCATION = 4;
    public static final int BOOST_RESULT_BANNER_LOCATION = 5;
    public static final int BOOST_RESULT_POP_LOCATION = 6;
    public static final int APP_MANAGE_BANNER_LOCATION = 7;
    public static final int CPU_COOLER_BANNER_LOCATION = 8;
    public static final int CPU_COOLER_POP_LOCATION = 9;
    public static final int BATTERY_SAVER_BANNER_LOCATION = 10;
    public static final int BATTERY_SAVER_POP_LOCATION = 11;
    /**
     * Set after the first init call even when the app id is empty, so no later call retries
     * initialization.
     */
    private static boolean admobInited = false;

    public static void init(Context context) {
        if (!admobInited) {
            String appId = VCleanerApp.getInstance().getAppId();
            // An empty id skips the SDK call, yet the attempt still counts as done.
            if (!TextUtils.isEmpty(appId)) {
                MobileAds.initialize(context, appId);
            }
            admobInited = true;
            LogUtils.d(" initAdMob(), appId = " + appId);
        }
    }


}
