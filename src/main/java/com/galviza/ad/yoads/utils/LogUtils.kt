/*
 * Wraps android.util.Log so messages are written only while DEBUG is true. DEBUG starts as the
 * opposite of YoAdsConfig.isRelease, and isDebug can change it at runtime. Each message gets a tag
 * of "YoAds:" plus the caller's file name. Its text is prefixed with the caller's line and method.
 * Both come from frame 2 of a new Exception's stack trace, so these helpers have to be called
 * straight from the code being logged.
 */
package com.galviza.ad.yoads.utils

import android.util.Log
import com.galviza.ad.yoads.core.YoAdsConfig

/**
 * log tool
 */
class LogUtils {
    companion object {
        @JvmStatic
        private var DEBUG = !YoAdsConfig.isRelease

        fun isDebug(isDebug:Boolean){
            DEBUG = isDebug
            // This line logs every time it runs, even when debugging is being switched off.
            Log.i("YoAds:", "debug = ${DEBUG}")
        }
        @JvmStatic
        fun debug(msg: String?) {
            if (DEBUG)
                Log.d("YoAds:${fileName}", lineMethod+ msg)
        }
        @JvmStatic
        fun info(msg: String?) {
            if (DEBUG)
                Log.i("YoAds:${fileName}", lineMethod + msg)
        }
        @JvmStatic
        fun error(msg: String?) {
            if (DEBUG)
                Log.e("YoAds:${fileName}", lineMethod + msg)
        }

        /**
         * Gives a prefix such as "(42) [onCreate]: " for the line and method that called debug,
         * info or error.
         */
        private val lineMethod: String
            get() {
                val traceElement = Exception().stackTrace
                return if (traceElement.size >=2) {
                    // Frame 0 is this getter and frame 1 is debug, info or error, so frame 2 is their caller.
                    val traceElements = Exception().stackTrace[2]
                    val toStringBuffer = StringBuffer("")
                            .append("(" + traceElements.lineNumber + ")")
                            .append(" [" + traceElements.methodName + "]")
                            .append(": ")
                    toStringBuffer.toString()
                } else ""
            }

        private val fileName: String?
            get() {
                val traceElement = Exception().stackTrace
                return if (traceElement.size >= 2) {
                    val traceElements = Exception().stackTrace[2]
                    traceElements.fileName
                } else ""
            }

    }
}
