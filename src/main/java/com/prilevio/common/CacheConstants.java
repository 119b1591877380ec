/*
 * Two string constants naming cache settings for shared use.
 */
package com.prilevio.common;

public class CacheConstants {

    public static final String NO_IMAGE_CACHE = "no_image";

    public static final String AUTO_CACHE = "auto_cache";
}
