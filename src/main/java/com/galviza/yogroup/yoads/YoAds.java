/*
 * Static entry point for the host app. Each call forwards to the AdManager singleton, so
 * initialization, debug mode, network type and destroy all act on one shared SDK state. The
 * getters return null (or 0 for the channel type) until initSDK has obtained the underlying SDK,
 * and again after destroy.
 */
package com.galviza.yogroup.yoads;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.galviza.yogroup.yoads.auto.AdManager;

/**
 * 提供外部使用对接广告sdk
 */
@Keep
public class YoAds {

    /**
     * The value 0 matches what getYoAdsChannelType returns before initSDK or after destroy.
     */
    @Keep
    public static final int CHANNEL_TYPE_OTHER = 0;
    @Keep
    public static final int CHANNEL_TYPE_GOOGLE = 1;

    /**
     * Can be called before initSDK. The flag is stored and applied when the SDK is initialized.
     */
    @Keep
    public static void debugSDK(boolean enable) {
        AdManager.getInstance().setDebug(enable);
    }

    @Keep
    public static String getVersionName() {
        return AdManager.getInstance().getVersionName();
    }

    @Keep
    public static String getYoAdsChannel() {
        return AdManager.getInstance().getChannel();
    }

    @Keep
    public static int getYoAdsChannelType() {
        return AdManager.getInstance().getChannelType();
    }

    /**
     * Always returns null, because AdManager.getTestDevice returns null.
     */
    @Keep
    @Deprecated
    public String getTestDevice() {
        return AdManager.getInstance().getTestDevice();
    }

    /**
     * Only the context's application context reaches the SDK, so passing an Activity does not tie
     * the SDK to it.
     */
    @Keep
    public static void initSDK(Context context, String channel) {
        AdManager.getInstance().initSdk(context,channel);
    }

    @Keep
    public static void initSDK(Application application, String channel) {
        AdManager.getInstance().initSdk(application,channel);
    }

    @Keep
    public static void destroy() {
        AdManager.getInstance().destroy();
    }

    @Keep
    public static void setNetType(String type) {
        AdManager.getInstance().setNetType(type);
    }

    @Keep
    public static String getNetType(Context context) {
        return AdManager.getInstance().getNetType(context);
    }
}
