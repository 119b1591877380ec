package com.galviza.ad.yoads.utils;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's Google advertising id. Asking Google Play services blocks, so it is done only off
 * the main thread; the answer is kept for the process.
 */
public class AdvertisingIdUtils {

    private static volatile String advertisingId;

    /**
     * The id, or "" when it is not known yet: on the main thread only a kept id is returned; on any
     * other thread it is fetched when missing ("" if Play services cannot give it).
     */
    public static String getAdvertisingId(Context context) {
        String id = advertisingId;
        if (id != null) {
            return id;
        }
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (info != null && info.getId() != null) {
                advertisingId = info.getId();
                return advertisingId;
            }
        } catch (Throwable e) {
            LogUtils.debug("advertising id unavailable: " + e);
        }
        return "";
    }
}
