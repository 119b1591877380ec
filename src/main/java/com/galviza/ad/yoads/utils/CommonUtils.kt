/*
 * Reads app and device details: package name, Android ID, OS release, version name and code, and
 * whether the screen is wider than tall. The context comes from two sources,
 * YoAdsCore.getAppContext for the package name and YoAds.getInstance().getContext() for the rest,
 * so both must be set up before these are called. Brand, IMEI and IMSI return null, and
 * googleLoginFlag returns 1. A failed package lookup gives "" or 0 rather than an exception.
 */
package com.galviza.ad.yoads.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.core.YoAdsCore

class CommonUtils {

    companion object {
        fun getPackageName(): String {
            // Throws if YoAdsCore has no stored context yet.
            return YoAdsCore.getAppContext().packageName
        }

        fun getBrand(): String? {
            return null
        }

        fun getImei(): String? {
            return null
        }

        fun getImsi(): String? {
            return null
        }

        fun getAndroidID(): String? {
            val context: Context = YoAds.getInstance().getContext()
            // Settings.Secure.getString returns null if the setting is absent.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getSystemVersion(): String {
            // The !! throws if Build.VERSION.RELEASE is null.
            return Build.VERSION.RELEASE!!
        }

        /**
         * Returns "" when the package is not found or its versionName is null.
         */
        fun getVersionName(): String {
            var strName = ""
            try {
                val pkMan = YoAds.getInstance().getContext().packageManager
                val mInfo = pkMan.getPackageInfo(getPackageName(), 0)
                if (mInfo != null) {
                    strName = mInfo.versionName?:""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return strName
        }

        /**
         * Returns 0 when the package is not found.
         */
        fun getVersionCode(): Int {
            var versionCode = 0
            try {
                val pkMan = YoAds.getInstance().getContext().applicationContext.packageManager
                val mInfo = pkMan.getPackageInfo(getPackageName(), 0)
                if (mInfo != null) {
                    versionCode = mInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionCode
        }

        /**
         * Compares the default display's pixel size, so 2340x1080 gives true. A square screen
         * gives false. If an exception is caught, w and h stay 0, and the result is also false.
         */
        fun isLandScreen(context: Context): Boolean {
            var w = 0
            var h = 0
            try {
                val mContext = context.applicationContext ?: YoAds.getInstance().getContext()
                val winManager = mContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val displayMetrics = DisplayMetrics()
                val display: Display? = winManager.defaultDisplay
                // If there is no display, the fresh DisplayMetrics keeps width and height at 0, so
                // the result is false.
                display?.getMetrics(displayMetrics)
                w = displayMetrics.widthPixels
                h = displayMetrics.heightPixels
            } catch (e: Exception) {
                LogUtils.info("check land screen orientation get exception, e:${e.message}")
            }
            return w > h
        }

        private fun isGoogleAuthenticator(): Boolean {
            return true
        }

        /**
         * isGoogleAuthenticator returns true, so this gives 1.
         */
        fun googleLoginFlag(): Int {
            return if (isGoogleAuthenticator()) {
                1
            } else {
                0
            }
        }
    }

}
