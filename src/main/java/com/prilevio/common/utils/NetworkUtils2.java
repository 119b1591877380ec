/*
 * Static checks of the active network through ConnectivityManager, plus a helper that opens the
 * system wireless settings screen. The private constructor throws, so the class is used only
 * through its static methods.
 */
package com.prilevio.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    private NetworkUtils2() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断网络是否连接
     *
     * @param context context
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as not connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Requires an active network that is both isConnected and in the CONNECTED state; an
        // absent or still-connecting network gives false.
        if (networkinfo == null || !networkinfo.isConnected()
                || networkinfo.getState() != NetworkInfo.State.CONNECTED) {
            return false;
        }

        return true;
    }

    /**
     * 判断Wifi是否连接
     *
     * @param context context
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks the active network's type and that it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Open the system WIFI settings
     *
     * @param activity    activity
     * @param requestCode request code
     */
    public static void openWifiSettings(Activity activity, int requestCode) {
        // The explicit component targets the WirelessSettings activity in the settings package,
        // and the result comes back to the activity's onActivityResult with requestCode. Where
        // that component does not exist, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, requestCode);
    }
}
