/*
 * Reports the device's connection type as a NetworkState name and whether any network is up.
 * getNetTypeName checks the network-state permission, queries ConnectivityManager, prefers Wi-Fi
 * over mobile, and maps the mobile subtype to a generation, storing Wi-Fi and mobile results in
 * the shared field mNetName. Once that field is non-empty, later calls return it unchanged until
 * setNetworkName overwrites it. isNetworkAvailable queries the system anew each time and ignores
 * the cache.
 */
package com.galviza.ad.yoads.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.http.SslError
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.WebView

/**
 * network state util
 */
class NetworkUtils {
    companion object {
        private var mNetName: String? = null

        fun setNetworkName(net: String?) {
            // A null argument stores the 2G name, so this method never sets the cache back to
            // empty.
            mNetName = if (net != null) net else NetworkState.NET_2G.netName
        }

        /**
         * Returns a PackageManager grant result; any failure in the package lookup, including a
         * missing applicationInfo, falls through to the plain ContextCompat check below.
         */
        private fun checkSelfPermission(context: Context, permission: String): Int {
            try {
                val selfPackageName = context.packageName
                val pi = context.packageManager.getPackageInfo(selfPackageName, 0)
                val targetSdkVersion = pi.applicationInfo!!.targetSdkVersion
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Apps targeting M or later use ContextCompat directly; older targets go
                    // through PermissionChecker, which also takes the app-op state into account.
                    return if (targetSdkVersion >= Build.VERSION_CODES.M) {
                        ContextCompat.checkSelfPermission(context, permission)
                    } else {
                        PermissionChecker.checkSelfPermission(context, permission)
                    }
                }
            } catch (ignore: Exception) {
            }

            return ContextCompat.checkSelfPermission(context, permission)
        }

        fun getNetTypeName(context: Context): String {
            // With a cached name, the system is not asked again, so a later network change goes
            // unseen.
            if (!TextUtils.isEmpty(mNetName)) {
                return if (mNetName != null) mNetName!! else NetworkState.NET_2G.netName
            }

            try {
                val permission = Manifest.permission.ACCESS_NETWORK_STATE
                val permissionState = checkSelfPermission(context, permission)

                // Without the permission, nothing is queried and control reaches the UNAVAILABLE
                // return at the end.
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // No active network, or an unavailable one, returns UNAVAILABLE without
                    // caching it, so the next call queries again.
                    val netInfo = manager.activeNetworkInfo ?: return NetworkState.UNAVAILABLE.netName
                    if (!netInfo.isAvailable) {
                        return NetworkState.UNAVAILABLE.netName
                    }

                    val nInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    // Wi-Fi wins whenever it is connected or connecting, even if mobile is also
                    // up; a null NetworkInfo makes both comparisons false.
                    if (nInfo?.state == NetworkInfo.State.CONNECTED || nInfo?.state == NetworkInfo.State.CONNECTING) {
                        setNetworkName(NetworkState.WIFI.netName)
                        return NetworkState.WIFI.netName
                    }

                    val mInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if (NetworkInfo.State.CONNECTED == mInfo?.state || NetworkInfo.State.CONNECTING == mInfo?.state) {
                        // The subtype comes from the active network's info, not from mInfo; for
                        // example, LTE maps to NET_4G, and "4G" is cached.
                        val subType = netInfo.subtype
                        val netState2: NetworkState = when (subType) {
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_GSM,
                            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkState.NET_2G

                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_HSPA -> NetworkState.NET_3G

                            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkState.NET_4G

                            else -> NetworkState.UNAVAILABLE
                        }

                        // Unlisted subtypes yield UNAVAILABLE, and unlike the early returns, this
                        // value is cached too.
                        setNetworkName(netState2.netName)
                        return netState2.netName
                    }
                }
            } catch (ignore: Exception) {
                // Exceptions from the system services are logged, and the method then returns
                // UNAVAILABLE.
                ignore.printStackTrace()
                LogUtils.error("Network state name get excetion, msg:" + ignore.message)
            }
            return NetworkState.UNAVAILABLE.netName
        }

        /**
         * Returns true only when a context is given and the active network exists and reports
         * itself available.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context != null) {
                val connectivity = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (connectivity != null) {
                    val info = connectivity.activeNetworkInfo
                    return info != null && info.isAvailable
                }
            }
            return false
        }

        // No SSL error is accepted; the page load is left to the platform's default handling.
        fun isRightSsl(view: WebView?, error: SslError?): Boolean {
            return false
        }
    }
}
