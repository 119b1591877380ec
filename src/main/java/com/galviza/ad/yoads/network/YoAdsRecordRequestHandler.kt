/*
 * Records an ad request and reports only whether the server replied with code 0. onPreSuccess
 * decodes the body as UTF-8 JSON and sets resultCode to 0 for that code. onPreFailure sets
 * resultCode to -1 and clears data. Because data is never given a non-null value, onBuildData
 * yields null.
 */
package com.galviza.ad.yoads.network

import android.content.Context
import com.galviza.ad.yoads.utils.LogUtils
import okhttp3.Headers
import org.json.JSONObject

class YoAdsRecordRequestHandler(context: Context, listener: HttpRespListener) : WeakRefHttpRespHandler(context, listener) {

    private var resultCode = -1;

    private var data: Any? = null;

    override fun onPreSuccess(statusCode: Int, headers: Headers?, responseBody: ByteArray?) {
        var respStr: String? = null
        try {
            if (responseBody != null && responseBody.size > 0) {
                respStr = String(responseBody, Charsets.UTF_8)
                val respM: JSONObject = JSONObject(respStr)

                //check code
                if (!respM.isNull("code") && respM.getInt("code") == 0) {
                    // Any other code, or an empty or null body, keeps resultCode at its current
                    // value, which is -1 for a fresh handler.
                    resultCode = 0
                }
            }
        } catch (e: Exception) {
            // Parse errors are logged and swallowed, and resultCode keeps its current value.
            LogUtils.info("YoAds record request onPreSuccess, but parse exception,msg:" + e.message)
        }

        LogUtils.info("YoAds record request response, responseStr:$respStr")
    }

    override fun onPreFailure(statusCode: Int, headers: Headers?, responseBody: ByteArray?, error: Throwable?) {
        LogUtils.debug("YoAds Ad record requst response, status code:"+statusCode+" , msg:"+error?.message)
        // Forces -1 so that a success seen earlier is not carried past this failure.
        resultCode = -1
        data = null
    }

    override fun onBuildResult(what: Int?): Int {
        return resultCode
    }

    override fun onBuildData(what: Int?): Any? {
        return data
    }
}
