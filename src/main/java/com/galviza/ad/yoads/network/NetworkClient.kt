/*
 * Builds JSON request bodies from device, app and SDK state and hands each one to AsyncHttpTask
 * for asynchronous delivery to ad-serving, record-logging, hot-update and init-log endpoints. Most
 * calls follow the same path: a NetworkUtils.isNetworkAvailable check, a JSONObject filled field
 * by field, an HttpRequest carrying that body and an endpoint-specific response handler, then
 * AsyncHttpTask.execute. The caller's HttpRespListener is handed to that handler, so replies reach
 * the caller through the handler rather than from these functions. Ad loading may first resolve
 * the advertising id on a worker pool and hop back to the main thread before building its request,
 * while impression reports build their request on a second pool. Those two pools and the
 * release/test base-URL switch are the only state shared between calls.
 */
package com.galviza.ad.yoads.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.galviza.ad.http.HttpRequest
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.core.YoAdsConfig
import com.galviza.ad.yoads.core.YoAdsCore
import com.galviza.ad.yoads.update.UpdateResponse
import com.galviza.ad.yoads.utils.AdvertisingIdUtils
import com.galviza.ad.yoads.utils.CommonUtils
import com.galviza.ad.yoads.utils.LogUtils
import com.galviza.ad.yoads.utils.NetworkUtils
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Has no instance state; everything lives in the companion object, so callers use
 * NetworkClient.x(...) without constructing anything.
 */
class NetworkClient {
    companion object{

        /**
         * 获取宿主baseurl
         * @return String
         */
        private fun getYoAdsBaseUrl(): String {
            // Evaluated on every call rather than cached, so a runtime change to
            // YoAdsConfig.isRelease redirects later requests; the base has no trailing slash,
            // which is why every caller appends a path beginning with '/'.
            return if (YoAdsConfig.isRelease)
                "https://sdk.adserver.example"
            else
                "http://ts1.testhost.example:9081"
        }


        /**
         * 加载广告
         * @param context Context
         * @param channel String
         * @param adType Int
         * @param listener HttpRespListener
         */
        fun loadYoAdsAdHttpRequest(context: Context, channel: String, adType: Int,listener: HttpRespListener) {
            //广告标识为空时，要提前获取广告标识
            if(TextUtils.isEmpty(AdvertisingIdUtils.getAdvertisingId(context))){
                // The first lookup came back empty, so it is repeated on a pooled worker thread;
                // its return value is discarded and the call is made only for its side effect,
                // since the five-argument overload reads the id again when it builds the body.
                mExecutorService.execute(Runnable {
                    //初始化广告ID
                    AdvertisingIdUtils.getAdvertisingId(context)
                    // Handler bound to the main looper, so the follow-up request runs on the main
                    // thread no matter which pool thread finished the lookup.
                    val mainHandler = Handler(Looper.getMainLooper())
                    val myRunnable = Runnable {
                        // This code will execute on the main thread
                        loadYoAdsAdHttpRequest(context, channel, adType,"", listener)
                    }
                    mainHandler.post(myRunnable)
                })
            }else{
                // Id already present, so the request is built straight away on the calling thread;
                // the empty adSize means campaignSize is left out of the body.
                loadYoAdsAdHttpRequest(context, channel, adType,"", listener)
            }
        }

        /**
         * Builds the campaign request. Optional identifiers (advertising id, campaignSize, brand,
         * IMEI, IMSI) are written only when non-empty, so the server sees those keys missing
         * rather than blank, while every other field is always written.
         */
        fun loadYoAdsAdHttpRequest(context: Context, channel: String, adType: Int,adSize:String?,listener: HttpRespListener) {
            // Offline calls notify the listener at once with -1 and a null object and send
            // nothing; the record, update and init-log functions below return silently in the same
            // situation.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                listener.onHttpResult(-1, null, context)
                return
            }

            val url = getYoAdsBaseUrl() + "/sdk/campaign/getCampaign"
            LogUtils.info("Yo Ad Base url: $url")

            try {
                val requestJson = JSONObject()
                requestJson.put("channel", channel)
                val uid = AdvertisingIdUtils.getAdvertisingId(context)
                if (!TextUtils.isEmpty(uid))
                    requestJson.put("gps_adid", uid)
                if (!TextUtils.isEmpty(adSize))
                    requestJson.put("campaignSize", adSize)
                val mBrand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(mBrand))
                    requestJson.put("brand", mBrand)
                val mImei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(mImei))
                    requestJson.put("imei", mImei)
                val mImsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(mImsi))
                    requestJson.put("imsi", mImsi)

                // Read once and used both for the isHorizon field and on the response handler, so
                // the body and the handler always agree for a given request.
                val isLandScreen = CommonUtils.isLandScreen(context)
                requestJson.put("netTypeName", NetworkUtils.getNetTypeName(context))
                requestJson.put("packageName", CommonUtils.getPackageName())
                requestJson.put("adType", adType)
                // The same getSdkStatus() value is sent under the key channelCode by the record,
                // update and init-log calls.
                requestJson.put(
                    "channelType",
                    YoAds.getInstance().getSdkStatus()
                )
                requestJson.put("loginFlag", CommonUtils.googleLoginFlag())
                requestJson.put("isHorizon", isLandScreen)
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                // These read YoAdsCore state; any exception thrown while collecting values for the
                // body is caught below and reported to the listener as -1.
                requestJson.put("aff_id", YoAdsCore.getUid())
                requestJson.put("af_adset", YoAdsCore.getAppContext().packageName)
                requestJson.put(
                    "sdkVersion",
                    YoAds.getInstance().getVersion()
                )
                // Logs the whole body, including any IMEI, IMSI and advertising id, at debug
                // level.
                LogUtils.debug("load YoAds ad, request:" + requestJson.toString())

                // The listener goes to this handler instead of being called here, so a successful
                // reply reaches the caller only through YoAdsAdRespHandler.
                val handler = YoAdsAdRespHandler(context, listener, adType)
                handler.isLandScreen = isLandScreen
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                // Returns without waiting; the reply arrives later through the callback, so on
                // this path the listener is never called from this method itself.
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.debug("Network request ads get exception,msg:" + e.message)
                // Failure path matches the offline case: -1 and a null object, with the context as
                // the third argument.
                listener.onHttpResult(-1, null, context)
            }
        }


        /**
         * Pool used only by the advertising-id pre-fetch above; Kotlin's lazy creates it on first
         * use and is synchronized by default, and a cached pool makes threads on demand and reuses
         * idle ones.
         */
        private val mExecutorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

        /**
         * Separate pool for impression reports, created by show() on its first call and reused
         * afterwards.
         */
        private var executor: ExecutorService? = null

        /**
         * 上报曝光
         * @param urlParam String 以&分隔的key=value参数串
         */
        fun show(urlParam: String) {
            // 初始化 ExecutorService
            if (executor == null) {
                executor = Executors.newCachedThreadPool()
            }
            // Built on the caller's thread before the task is submitted; its listener only logs
            // the result, so a caller of show() gets no feedback at all.
            val responseHandler = YoAdsRecordShowHandler(YoAds.getInstance().getContext(),
                object : HttpRespListener {
                    override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
                        LogUtils.error("show YoAds ad, result:" + obj?.toString())
                    }

                }
            )
            // 提交任务
            executor?.submit(
                Runnable {
                    // All request building, including the connectivity check in showCore, runs on
                    // the pool thread, off the caller's thread.
                    showCore(urlParam, responseHandler)
                }
            )
        }

        /**
         * Turns an '&'-separated key=value string into JSON fields after three fixed fields; an
         * empty string or a missing connection ends the call without sending anything or logging
         * anything.
         */
        private fun showCore(urlParam: String, responseHandler: YoAdsRecordShowHandler) {
            //当urlParam为空时
            if (TextUtils.isEmpty(urlParam)) {
                //退出run方法，后续不操作
                return
            }
            //当未联网时不操作
            if (!NetworkUtils.isNetworkAvailable(YoAds.getInstance().getContext())) {
                return
            }
            val url = getYoAdsBaseUrl() + "/sdk/campaign/analysisShowTimes"
            LogUtils.info("Yo Ad Base url: $url")
            try {
                val requestJson = JSONObject()

                // These fixed fields are written first, and because pairs from urlParam are added
                // only when their key is absent, urlParam can never override aff_id, af_adset or
                // sdkVersion.
                requestJson.put("aff_id", YoAdsCore.getUid())
                requestJson.put("af_adset", YoAdsCore.getAppContext().packageName)
                requestJson.put("sdkVersion", YoAds.getInstance().getVersion())

                // Example: "cid=7&url=a=b&x" splits into "cid=7", "url=a=b" and "x"; "x" has no
                // '=' and is dropped, cid gets "7", and url gets "a=b" because the value split
                // keeps everything after the first '='. All values are stored as strings, without
                // URL decoding.
                if (urlParam.contains("=")) {
                    for (strArry in urlParam.split("&")) {
                        if (strArry.contains("=")) {//单个键值对中包含=

                            // The key is the text before the first '='; when a key repeats, has()
                            // makes the first value win and later ones are skipped.
                            if (!requestJson.has(strArry.split("=")[0])
                            ) {//如果key不存在，则添加
                                requestJson.put(
                                    strArry.split("=")[0],
                                    strArry.split("=", limit = 2)[1]
                                )
                            }
                        }
                    }
                }

                LogUtils.debug("show YoAds ad, request:" + requestJson.toString())

                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(responseHandler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                // Errors are only logged; no listener is told, since this call's listener just
                // logs.
                LogUtils.debug(e.message)
            }
        }

        /**
         * Sends an impression record to a fixed logging host rather than the base URL, so
         * YoAdsConfig.isRelease does not affect it; offline calls return without calling the
         * listener.
         */
        fun uploadYoAdsRecordShowHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            val url = "http://log.adstore.example/log/show"
            LogUtils.info("Yo Ad record show Base url: $url")

            try {
                val requestJson = JSONObject()
                requestJson.put("channel", channel)
                val mBrand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(mBrand))
                    requestJson.put("brand", mBrand)
                val mImei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(mImei))
                    requestJson.put("imei", mImei)
                val mImsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(mImsi))
                    requestJson.put("imsi", mImsi)
                requestJson.put("curClientVersionName", CommonUtils.getVersionName())
                requestJson.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestJson.put("packageName", CommonUtils.getPackageName())
                requestJson.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestJson.put("channelCode", YoAds.getInstance().getSdkStatus())
                requestJson.put("adsType", adType)
                requestJson.put("adsNumber", 2000)
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                requestJson.put("sdkVersion", YoAds.getInstance().getVersion())
                // adsName is always present in the body: a null or empty name is written as an
                // empty string, so the key exists in every record.
                requestJson.put("adsName", if (TextUtils.isEmpty(adsName)) "" else adsName)
                // Epoch milliseconds from the device clock at the moment the body is built, not
                // when AsyncHttpTask actually sends it.
                requestJson.put("time", System.currentTimeMillis())
                LogUtils.debug("upload YoAds ad show record, request:" + requestJson.toString())

                val handler = YoAdsRecordShowHandler(context, listener)
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                // Exceptions are only logged; unlike the ad load, the listener is not told about a
                // failure here.
                LogUtils.debug(e.message)
            }
        }

        /**
         * Writes the same fields as the show record and differs only in target path, log text and
         * the YoAdsRecordClickHandler that receives the reply.
         */
        fun uploadYoAdsRecordClickHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            val url = "http://log.adstore.example/log/click"
            LogUtils.info("Yo Ad record click Base url: $url")

            try {
                val requestJson = JSONObject()
                requestJson.put("channel", channel)
                val mBrand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(mBrand))
                    requestJson.put("brand", mBrand)
                val mImei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(mImei))
                    requestJson.put("imei", mImei)
                val mImsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(mImsi))
                    requestJson.put("imsi", mImsi)
                requestJson.put("curClientVersionName", CommonUtils.getVersionName())
                requestJson.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestJson.put("packageName", CommonUtils.getPackageName())
                requestJson.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestJson.put("channelCode", YoAds.getInstance().getSdkStatus())
                requestJson.put("adsType", adType)
                requestJson.put("adsNumber", 2000)
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                requestJson.put("sdkVersion", YoAds.getInstance().getVersion())
                requestJson.put("adsName", if (TextUtils.isEmpty(adsName)) "" else adsName)
                requestJson.put("time", System.currentTimeMillis())
                LogUtils.debug("upload YoAds ad click record, request:" + requestJson.toString())

                // Click replies go to their own handler type, while the show and request records
                // use YoAdsRecordShowHandler and YoAdsRecordRequestHandler.
                val handler = YoAdsRecordClickHandler(context, listener)
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                LogUtils.debug(e.message)
            }
        }

        /**
         * Same fields as the show and click records, posted to the request path; the different key
         * order does not change the JSON object's contents.
         */
        fun uploadYoAdsRecordRequestHttpRequest(
            context: Context,
            channel: String,
            adType: Int,
            adsNumber: Int,
            adsName: String?,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            val url = "http://log.adstore.example/log/request"
            LogUtils.info("Yo Ad record request Base url: $url")

            try {
                val requestJson = JSONObject()
                requestJson.put("channel", channel)
                val mBrand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(mBrand))
                    requestJson.put("brand", mBrand)
                val mImei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(mImei))
                    requestJson.put("imei", mImei)
                val mImsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(mImsi))
                    requestJson.put("imsi", mImsi)
                requestJson.put("curClientVersionName", CommonUtils.getVersionName())
                requestJson.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestJson.put("packageName", CommonUtils.getPackageName())
                requestJson.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestJson.put("adsType", adType)
                requestJson.put("channelCode", YoAds.getInstance().getSdkStatus())
                requestJson.put("adsNumber", 2000)
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                requestJson.put("sdkVersion", YoAds.getInstance().getVersion())
                requestJson.put("adsName", if (TextUtils.isEmpty(adsName)) "" else adsName)
                requestJson.put("time", System.currentTimeMillis())
                LogUtils.debug("upload YoAds ad request record, request:" + requestJson.toString())

                // This handler type is also used for initLog replies further down.
                val handler = YoAdsRecordRequestHandler(context, listener)
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                LogUtils.debug(e.message)
            }
        }

        /**
         * Asks the base URL's hot-update endpoint about sdkName at sdkVersion and hands the reply
         * to UpdateResponse. The body leaves out the ad fields (adsType, adsNumber, adsName), and
         * the version is sent under the key "version", not "sdkVersion".
         */
        fun updateHttpRequest(
            context: Context,
            channel: String,
            sdkVersion: String,
            sdkName: String,
            listener: HttpRespListener
        ) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            // Unlike the record calls, this endpoint follows YoAdsConfig.isRelease through
            // getYoAdsBaseUrl.
            val url = getYoAdsBaseUrl() + "/sdk/hot-update/pull"
            LogUtils.info("Yo Ad record request Base url: $url")

            try {
                val requestJson = JSONObject()
                val mBrand = CommonUtils.getBrand()
                if (!TextUtils.isEmpty(mBrand))
                    requestJson.put("brand", mBrand)
                val mImei = CommonUtils.getImei()
                if (!TextUtils.isEmpty(mImei))
                    requestJson.put("imei", mImei)
                val mImsi = CommonUtils.getImsi()
                if (!TextUtils.isEmpty(mImsi))
                    requestJson.put("imsi", mImsi)
                requestJson.put("curClientVersionName", CommonUtils.getVersionName())
                requestJson.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestJson.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestJson.put("channelCode", YoAds.getInstance().getSdkStatus())
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                requestJson.put("packageName", CommonUtils.getPackageName())

                requestJson.put("channel", channel)
                requestJson.put("version", sdkVersion)
                requestJson.put("sdkName", sdkName)
                requestJson.put("time", System.currentTimeMillis())

                LogUtils.debug("update request, request:" + requestJson.toString())

                val handler = UpdateResponse(context, listener)
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                LogUtils.debug(e.message)
            }
        }

        /**
         * Reports SDK start-up to a fixed HTTPS host that does not depend on isRelease. The body
         * carries androidId but no brand, IMEI or IMSI, and replies are handled by
         * YoAdsRecordRequestHandler.
         */
        fun initLog(
            context: Context,
            channel: String,
            sdkVersion: String,
            listener: HttpRespListener
        ) {

            if (!NetworkUtils.isNetworkAvailable(context)) {
                return
            }

            val url = "https://c.adserver.example/hp/sendSdkInitLog"
            LogUtils.info("init Log request Base url: $url")

            try {
                val requestJson = JSONObject()
                requestJson.put("curClientVersionName", CommonUtils.getVersionName())
                requestJson.put("curClientVersionCode", CommonUtils.getVersionCode())
                requestJson.put("internetSignal", NetworkUtils.getNetTypeName(context))
                requestJson.put("channelCode", YoAds.getInstance().getSdkStatus())
                requestJson.put("androidId", CommonUtils.getAndroidID())
                requestJson.put("sysVersion", CommonUtils.getSystemVersion())
                requestJson.put("packageName", CommonUtils.getPackageName())

                requestJson.put("channel", channel)
                // Uses the caller-supplied sdkVersion, not YoAds.getInstance().getVersion() as the
                // record calls do.
                requestJson.put("sdkVersion", sdkVersion)
                requestJson.put("time", System.currentTimeMillis())

                LogUtils.debug("update request, request:" + requestJson.toString())

                val handler = YoAdsRecordRequestHandler(context, listener)
                val request =
                    HttpRequest()
                request.setMethod(1)
                request.setUrl(url)

                request.setBody(requestJson.toString())
                request.setCallback(handler)
                AsyncHttpTask.execute(request)
            } catch (e: Exception) {
                // As with the other fire-and-forget calls, an exception is only logged and the
                // listener is not called.
                LogUtils.debug(e.message)
            }
        }
    }
}
