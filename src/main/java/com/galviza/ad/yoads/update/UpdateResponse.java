/*
 * Parsing fills two fields, resultCode and data. onPreSuccess sets both only when the body parses
 * with code 0, and onPreFailure resets both. After either one, the base class's onFinish hands
 * them to the listener through onBuildResult and onBuildData. Update treats a result of 0 with
 * null data as "no update offered".
 */
package com.galviza.ad.yoads.update;

import android.content.Context;

import com.galviza.ad.yoads.network.HttpRespListener;
import com.galviza.ad.yoads.network.WeakRefHttpRespHandler;
import com.galviza.ad.yoads.utils.LogUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import okhttp3.Headers;

/**
 * Answer of the SDK update check: result 0 when the server answers code 0, with its "data" object
 * (the newer SDK it offers, if any) as the data; else -1 and no data.
 */
public class UpdateResponse extends WeakRefHttpRespHandler {

    /**
     * Starting at -1 means an empty body, a missing or non-zero code, or a parse error all report
     * failure.
     */
    private int resultCode = -1;
    /**
     * This stays null unless a code-0 answer carries an object under "data".
     */
    private JSONObject data;

    public UpdateResponse(Context context, HttpRespListener listener) {
        super(context, listener);
    }

    @Override
    protected void onPreSuccess(int statusCode, Headers headers, byte[] responseBody) {
        String respStr = null;
        try {
            if (responseBody != null && responseBody.length > 0) {
                respStr = new String(responseBody, StandardCharsets.UTF_8);
                JSONObject respM = new JSONObject(respStr);
                // The isNull check keeps a missing or JSON-null code from throwing out of getInt.
                if (!respM.isNull("code") && respM.getInt("code") == 0) {
                    resultCode = 0;
                    // With optJSONObject, {"code":0,"data":{...}} gives that object, while
                    // {"code":0} or a non-object "data" gives null with result 0.
                    data = respM.optJSONObject("data");
                }
            }
        } catch (Exception e) {
            // A parse error is only logged, and both fields keep their earlier values.
            LogUtils.info("YoAds update onPreSuccess, but parse exception,msg:" + e.getMessage());
        }
        LogUtils.info("YoAds update response, responseStr:" + respStr);
    }

    @Override
    protected void onPreFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        LogUtils.debug("YoAds update response, status code:" + statusCode + " , msg:"
                + (error == null ? null : error.getMessage()));
        resultCode = -1;
        // This is cleared so that a failed request never hands out data.
        data = null;
    }

    @Override
    protected int onBuildResult(Integer what) {
        return resultCode;
    }

    @Override
    protected Object onBuildData(Integer what) {
        return data;
    }
}
