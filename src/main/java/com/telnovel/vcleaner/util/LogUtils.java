package com.telnovel.vcleaner.util;

import android.util.Log;

/**
 * The app's log: static d/i/e/v/w, with a tag or with the default one; a call with several
 * messages logs them joined. Nothing is logged while {@link #debug} is off.
 */
public class LogUtils {
    public static boolean debug = true;
    private static final String TAG = "VCleaner";

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }

    public static void v(Object msg) {
        if (debug) Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, Object... msgs) {
        if (debug) Log.v(tag, join(msgs));
    }

    public static void d(Object msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... msgs) {
        if (debug) Log.d(tag, join(msgs));
    }

    public static void i(Object msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... msgs) {
        if (debug) Log.i(tag, join(msgs));
    }

    public static void w(Object msg) {
        if (debug) Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Object... msgs) {
        if (debug) Log.w(tag, join(msgs));
    }

    public static void e(Object msg) {
        if (debug) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... msgs) {
        if (debug) Log.e(tag, join(msgs));
    }
}
