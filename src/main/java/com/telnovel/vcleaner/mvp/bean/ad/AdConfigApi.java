/*
 * Singleton that turns raw HTTP responses for the ad configuration into IAdConfigCallback results.
 * It also holds helpers that lazily cache the phone's IMEI and IMSI and label the current network.
 * getInstance creates the shared object under the class lock, and destroy drops it so a later call
 * starts fresh. The cached identifiers live on that instance, so they are lost whenever destroy is
 * called.
 */
package com.telnovel.vcleaner.mvp.bean.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.didd.http.HttpResponse;
import org.didd.http.ResponseBody;

public class AdConfigApi {
    private static AdConfigApi mInstance = null;
    public static final int AD_TYPE_POP = 1;
    public static final int AD_TYPE_BANNER = 4;
    private static final int NETWORN_NONE = 0;
    private static final int NETWORN_WIFI = 1;
    private static final int NETWORN_MOBILE = 2;
    /**
     * Both values are filled only by initImeiImsi. They stay null when the permission is missing
     * or no TelephonyManager is available, so the getters try again on the next call.
     */
    private String imei;
    private String imsi;

    public static AdConfigApi getInstance() {
        synchronized (AdConfigApi.class) {
            if (mInstance == null) {
                mInstance = new AdConfigApi();
            }
            return mInstance;
        }
    }

    private AdConfigApi() {
    }

    public void init(Context context, int adType, int initAdCount, String adUnitID, IAdConfigCallback callback) {
    }

    /**
     * Clears only the static reference. The next getInstance call builds a new object with empty
     * identifier caches.
     */
    public void destroy() {
        mInstance = null;
    }

    /**
     * Only Wi-Fi maps to "WIFI". Mobile, no network (0) and any other value all give "3G", because
     * that is the starting value and also the result of the other two cases.
     */
    private String getNetTypeName(Context context) {
        int netType = getNetworkState(context);
        String typeName = "3G";
        switch (netType) {
            case NETWORN_WIFI:
                typeName = "WIFI";
                break;
            case NETWORN_MOBILE:
                typeName = "3G";
                break;
            case NETWORN_NONE:
                typeName = "3G";
                break;
        }
        return typeName;
    }

    /**
     * initImeiImsi does nothing while imei is set. Once imei is known, an empty imsi is returned
     * as it is and never re-read.
     */
    private String getImsi(Context context) {
        if (TextUtils.isEmpty(imsi)) {
            initImeiImsi(context);
        }
        return imsi;
    }

    private String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            initImeiImsi(context);
        }
        return imei;
    }

    /**
     * Checks run in this order: null response, non-200 status, null body, empty text. The first
     * one that matches calls failed with its own message and stops; otherwise the JSON is parsed
     * into ResBean and passed to success. A null callback drops the outcome, and malformed JSON
     * makes Gson throw instead of calling failed.
     */
    private void handlerRes(IAdConfigCallback callback, HttpResponse response) {
        if (response == null) {
            if (callback != null) {
                callback.failed("null");
            }
            return;
        }
        if (response.statusCode != 200) {
            if (callback != null) {
                callback.failed(response.message);
            }
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            if (callback != null) {
                callback.failed("null body");
            }
            return;
        }
        String res = body.string();
        if (TextUtils.isEmpty(res)) {
            if (callback != null) {
                callback.failed("null data");
            }
            return;
        }
        ResBean resBean = new Gson().fromJson(res, ResBean.class);
        if (callback != null) {
            callback.success(resBean);
        }
    }

    private void initImeiImsi(Context context) {
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Identifiers are read if READ_PHONE_STATE is granted, or below API 23, where runtime
            // permissions do not exist.
            if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) || android.os.Build.VERSION.SDK_INT < 23) {
                if (tm != null) {
                    imsi = tm.getSubscriberId();
                    // TelephonyManager.getImei is available from API 26; older levels use
                    // getDeviceId.
                    if (Build.VERSION.SDK_INT >= 26) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
            }
        }
    }

    /**
     * 获取网络连接状态
     */
    private int getNetworkState(Context context) {
        // Wi-Fi is checked first, so it wins when both networks are up, and CONNECTING counts the
        // same as CONNECTED. The result is NETWORN_NONE (0) if the service is missing or neither
        // network is up.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        int netState = 0;
        if (manager == null) {
            return netState;
        }
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            NetworkInfo.State wifiState = wifiNetworkInfo.getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return NETWORN_WIFI;
            }
        }
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            NetworkInfo.State mobileState = networkInfo.getState();
            if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                netState = NETWORN_MOBILE;
            }
        }
        return netState;
    }

    public interface IAdConfigCallback {
        void success(ResBean res);

        void failed(String msg);
    }
}
