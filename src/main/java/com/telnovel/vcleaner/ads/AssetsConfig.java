/*
 * Holds the file names of configuration files read from the app's assets.
 */
package com.telnovel.vcleaner.ads;

/**
 * assets 中配置文件的文件名
 * @see Constant
 */

public class AssetsConfig {
    /**
     * 首页特色配置文件名
     */
    public static final String FILE_NAME_HOME_FEATURED = "home_featured.txt";

    public static final String FILE_NAME_ADS_CACHE_LIST = "ads_cache_default.txt";
}
