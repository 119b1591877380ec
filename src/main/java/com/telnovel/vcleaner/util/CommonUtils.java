/*
 * Shared constants for the app folder name and log suffix, plus a stop flag.
 */
package com.telnovel.vcleaner.util;

public class CommonUtils {
    public static final String APP_DIR = "VCleaner";
    public static final String LOG_SUFFIX = ".log";

    public static boolean stop = false;
}
