package com.galviza.ad.yoads.update;

import android.content.Context;

import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.core.YoAdsCore;
import com.galviza.ad.yoads.network.HttpRespListener;
import com.galviza.ad.yoads.network.NetworkClient;
import com.galviza.ad.yoads.utils.LogUtils;

/**
 * Run once at SDK start: reports the start to the init log and asks the ad server whether a newer
 * SDK exists. The offer is only logged; this SDK does not replace its own code.
 */
public class Update {

    public static final String SDK_NAME = "yoads";

    public static void init(Context context) {
        String channel = YoAdsCore.Companion.getUid();
        if (channel == null) {
            return;
        }
        String version = YoAds.getInstance().getVersion();
        NetworkClient.Companion.initLog(context, channel, version, new HttpRespListener() {
            @Override
            public void onHttpResult(int result, Object obj, Object fromObj) {
                LogUtils.debug("YoAds init log sent, result:" + result);
            }
        });
        NetworkClient.Companion.updateHttpRequest(context, channel, version, SDK_NAME, new HttpRespListener() {
            @Override
            public void onHttpResult(int result, Object obj, Object fromObj) {
                if (result == 0 && obj != null) {
                    LogUtils.info("YoAds update offered: " + obj);
                } else {
                    LogUtils.debug("YoAds update check, result:" + result);
                }
            }
        });
    }
}
