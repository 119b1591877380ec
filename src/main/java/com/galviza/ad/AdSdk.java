package com.galviza.ad;

import android.app.Application;
import android.content.Context;

/**
 * An ad SDK as the YoAds facade drives it.
 */
public interface AdSdk {

    void setDebug(boolean debug);

    String getVersion();

    Context getContext();

    /** The channel the SDK was started with; every ad request carries it. */
    String getAppId();

    /** The channel name the SDK serves. */
    String getSdkConfig();

    /** The channel type code (1 for Google Play). */
    int getSdkStatus();

    void init(Context context, String channel);

    void initWithApplication(Application application, String channel);

    /** Stops the SDK: drops its context and cancels its requests. */
    void release();

    void setNetType(String netType);

    String getNetType(Context context);
}
