/*
 * Holds the SDK's process-wide state in a companion object: the application context, the uid and a
 * test-device value. initSDK(context, uid) must run first, because getAppContext throws until a
 * context is stored. The no-arg initSDK starts NetCache at most once per process. destroy clears
 * the context and releases AsyncHttpTask, after which getAppContext throws again until the next
 * initSDK(context, uid).
 */
package com.galviza.ad.yoads.core

import android.content.Context
import android.text.TextUtils
import com.galviza.ad.yoads.network.AsyncHttpTask
import com.galviza.ad.yoads.update.Update
import com.galviza.ad.yoads.utils.LogUtils
import com.galviza.ad.yoads.utils.NetCache
import java.util.concurrent.atomic.AtomicBoolean

class YoAdsCore {
    companion object {
        private var mContext: Context? = null

        /**
         * The first no-arg initSDK call flips this to true, and compareAndSet checks and sets in
         * one atomic step, so threads calling at the same time still start the cache only once.
         */
        private val cacheLock = AtomicBoolean(false)

        /**
         * google play channel type is 1
         */
        @JvmField
        val CHANNEL_TYPE_GOOGLE = 1

        private val YOADS_CHANNEL_TYPE by lazy {
            // The two literals are equal, so on first use this computes 1, the same as
            // CHANNEL_TYPE_GOOGLE.
            if (TextUtils.equals("google", "google")) 1 else 0
        }

        private var mUid: String? = null

        private var mYoAdsTestDevice: String? = null

        fun getAppContext(): Context {
            // The !! throws NullPointerException if initSDK(context, uid) has not run or destroy
            // has cleared the context.
            return mContext!!
        }

        fun getUid(): String? {
            return mUid
        }

        fun getTestDevice(): String? {
            return mYoAdsTestDevice
        }

        fun getYoAdsChannel(): String {
            return "google"
        }

        fun getYoAdsChannelType() = YOADS_CHANNEL_TYPE

        /**
         * init sdk
         * @param context context
         * @param uid uid
         */
        @JvmStatic
        fun initSDK(context: Context, uid: String) {
            // Only the application context is kept, so this static field never holds on to an
            // Activity for the life of the process.
            mContext = context.applicationContext
            mUid = uid
            Update.init(context)
        }

        // Starts the cache only once
        fun initSDK() {
            if (cacheLock.compareAndSet(false, true)) {
                NetCache.cache()
            }
        }

        fun destroy() {
            mContext = null
            AsyncHttpTask.release()
        }

        fun debugSDK(debug: Boolean) {
            LogUtils.isDebug(debug)
        }
    }
}
