/*
 * Parses an ad response body into a YoAdBean and keeps the outcome in two fields that
 * onBuildResult and onBuildData hand back. onPreSuccess decodes the body as UTF-8 JSON. It sets
 * the result to 0 when the "code" field is 0 and then builds the bean from the "data" object. For
 * native ads it also asks ResourceCache to fetch images it has not cached yet. onPreFailure resets
 * both fields. isLandScreen is copied into the bean while the body is parsed, so it must be set
 * before the response arrives.
 */
package com.galviza.ad.yoads.network

import android.content.Context
import com.galviza.ad.yoads.cache.ResourceCache
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.utils.JsonUtils
import com.galviza.ad.yoads.utils.LogUtils
import okhttp3.Headers
import org.json.JSONObject

class YoAdsAdRespHandler(context: Context, listener: HttpRespListener, params: Int) : WeakRefHttpRespHandler(context, listener) {

    /**
     * Starts at -1 and becomes 0 only on a body whose code is 0. A success with any other code
     * leaves the value unchanged.
     */
    private var resultCode = -1

    /**
     * Null until a full bean has been parsed. It is typed Any? to match what onBuildData returns.
     */
    private var adBean: Any? = null

    /**
     * Constructor value: 0 interstitial, 1 banner, 2 native, anything else "Other". It picks the
     * log label, and a value of 2 turns on image caching.
     */
    private val adType: Int

    /**
     * if it is landscape
     */
    var isLandScreen = false

    init {
        this.adType = params
    }

    override fun onPreSuccess(statusCode: Int, headers: Headers?, responseBody: ByteArray?) {
        val adTypeName:String
        // The label is used only in the log lines below.
        when(adType){
            0 -> adTypeName = "INTERSTITIAL"
            1 -> adTypeName = "BANNER"
            2 -> adTypeName = "NATIVE"
            else -> adTypeName = "Other"
        }
        var respStr: String? = null
        try {
            // A null or empty body skips parsing. Both fields keep their values, and respStr is
            // logged as null.
            if (responseBody != null && responseBody.size > 0) {
                respStr = String(responseBody, Charsets.UTF_8)
                val respM: JSONObject = JSONObject(respStr)

                //check code
                if (!respM.isNull("code") && respM.getInt("code") == 0) {
                    // Set before the data check, so a body with code 0 but no "data" reports 0
                    // while adBean keeps its earlier value (null on a new handler).
                    resultCode = 0
                    //check data
                    if (!respM.isNull("data")) {

                        val adJson = respM.getJSONObject("data")

                        val id: String = JsonUtils.getString(adJson, "id")
                        val pageUrl: String = JsonUtils.getString(adJson, "pageUrl")
                        val adUrl: String = JsonUtils.getString(adJson, "adUrl")
                        val adName: String = JsonUtils.getString(adJson, "adName")
                        // Nullable because the flag may be absent from the response.
                        val rawFlag: Boolean? = JsonUtils.getBoolean(adJson, "isRaw")
                        val rawInnerImage = JsonUtils.getString(adJson, "rawInnerImage")
                        val rawIcon = JsonUtils.getString(adJson, "rawIcon")
                        val rawTitle = JsonUtils.getString(adJson, "rawTitle")
                        val rawDesc = JsonUtils.getString(adJson, "rawDesc")
                        val rawTrack = JsonUtils.getString(adJson, "rawTrack")

                        val bean =
                                YoAdBean(id, pageUrl, adUrl, adName, rawFlag, rawInnerImage, rawIcon, rawTitle, rawDesc)
                        // isLandScreen is read at this moment, so a later change does not reach
                        // this bean.
                        bean.landScreen = isLandScreen
                        bean.track = rawTrack;
                        //cache images of native ads
                        if(adType == 2){
                            // A null path means the image is not cached yet. Each missing image is
                            // passed to download with a null second argument. The bean keeps its
                            // raw URLs either way.
                            val innerImage = ResourceCache.getInstance().getCachedPath(bean.rawInnerImage)
                            val icon = ResourceCache.getInstance().getCachedPath(bean.rawIcon)
                            if(innerImage == null){
                                ResourceCache.getInstance().download(bean.rawInnerImage,null)
                            }
                            if(icon == null){
                                ResourceCache.getInstance().download(bean.rawIcon,null)
                            }
                        }

                        // Stored only after every field is read, so an exception above leaves the
                        // previous bean in place.
                        this.adBean = bean
                    }
                }
            }

        } catch (e: Exception) {
            // Catches bad JSON, a non-integer code or a non-object data field. resultCode may
            // already be 0 at this point.
            LogUtils.debug("YoAds Ad [$adTypeName] response success,but parse get exception, e:" + e.message)
        }

        LogUtils.debug("Yo ad Ad [$adTypeName] response, respStr:$respStr")
    }

    override fun onPreFailure(statusCode: Int, headers: Headers?, responseBody: ByteArray?, error: Throwable?) {
        val adTypeName:String
        when(adType){
            0 -> adTypeName = "INTERSTITIAL"
            1 -> adTypeName = "BANNER"
            2 -> adTypeName = "NATIVE"
            else -> adTypeName = "Other"
        }
        LogUtils.debug("YoAds Ad [$adTypeName] response, status code:"+statusCode+" , msg:"+error?.message)
        // Both fields are cleared so that no bean from an earlier response survives a failure.
        resultCode = -1
        adBean = null
    }

    override fun onBuildResult(what: Int?): Int {
        return resultCode
    }

    override fun onBuildData(what: Int?): Any? {
        return adBean
    }
}
