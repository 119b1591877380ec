package com.prilevio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * ClassName: PreferenceUtils
 * Description: 偏好设置 统一入口
 */
public class PreferenceUtils {

    static private final boolean debugMode = false;
    static private final boolean releaseMode = true;

    /**
     * Set by init. Methods without a Context throw NullPointerException until init has run.
     */
    static SharedPreferences preferences;

    public static void init(Context context) {
        // This is the same default file the Context-taking methods use, so both groups share keys.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 获取主题 索引值，默认 9
     *
     * @param context    context
     */
    public static int getThemeIndex(Context context) {
        // Returns 9 until an index has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ThemeIndex", 9);
    }

    /**
     * 设置主题 索引值
     *
     * @param context    context
     * @param themeIndex 索引值
     */
    public static void setThemeIndex(Context context, int themeIndex) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ThemeIndex", themeIndex).apply();
    }

    public static boolean isNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pNightMode", false);
    }

    public static void setNightMode(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pNightMode", flag).apply();
    }

    //获取无图模式
    public static boolean isNoImage() {
        return preferences.getBoolean("no_image", false);
    }

    //设置无图模式
    public static void setNoImage(boolean flag) {
        preferences.edit().putBoolean("no_image", flag).apply();
    }

    //获取自动缓存
    public static boolean isAutoCache() {
        // Defaults to on when never set.
        return preferences.getBoolean("auto_cache", true);
    }

    //设置自动缓存
    public static void setAutoCache(boolean flag) {
        preferences.edit().putBoolean("auto_cache", flag).apply();
    }


    /**
     * 存入int 类型值
     *
     * @param key   键
     * @param value 值
     */
    public static  void putInt2(String key, int value) {
         preferences.edit().putInt(key, value).apply();
    }

    /**
     * 获取 int 类型的值，不存在时返回 -1
     *
     * @param key 键
     */
    public static int getInt2(String key) {
       // A stored -1 and a missing key both return -1, so callers cannot tell them apart.
       return preferences.getInt(key,-1);
    }

    /**
     * 存入 String 类型的值
     *
     * @param context context
     * @param key     键
     * @param value   值
     */
    public static void putString2(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 获取 String 类型的值，不存在时返回空串
     *
     * @param context context
     * @param key     键
     */
    public static String getString2(Context context, String key) {
        // A stored empty string and a missing key both return "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }


}
