package com.prilevio.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel of the build.
 */
public class ChannelUtils {

    /**
     * Meta-data key in the manifest's application element that names the channel.
     */
    public static final String CHANNEL_KEY = "CHANNEL";
    /**
     * Used when the manifest names no channel; the app reports this channel elsewhere too.
     */
    public static final String DEFAULT_CHANNEL = "google";

    private ChannelUtils() {
    }

    /**
     * The channel from the manifest meta-data CHANNEL, or "google" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return DEFAULT_CHANNEL;
    }
}
