/*
 * The handler keeps one result code for each answer. onPreSuccess can set it to 0 from the parsed
 * body, and onPreFailure sets it to -1. The base class's onFinish then reads it through
 * onBuildResult for the listener. Success only ever moves the code to 0, so each answer needs its
 * own handler.
 */
package com.galviza.ad.yoads.network;

import android.content.Context;

import com.galviza.ad.yoads.utils.LogUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import okhttp3.Headers;

/**
 * Answer of a show record: result 0 when the log server answers code 0, else -1; no data.
 */
public class YoAdsRecordShowHandler extends WeakRefHttpRespHandler {

    /**
     * Starting at -1 means an empty body, a missing or non-zero code, or an unparsable body all
     * report failure.
     */
    private int resultCode = -1;

    public YoAdsRecordShowHandler(Context context, HttpRespListener listener) {
        super(context, listener);
    }

    @Override
    protected void onPreSuccess(int statusCode, Headers headers, byte[] responseBody) {
        // This stays null for an empty body, so the log after the try prints null.
        String respStr = null;
        try {
            if (responseBody != null && responseBody.length > 0) {
                respStr = new String(responseBody, StandardCharsets.UTF_8);
                JSONObject respM = new JSONObject(respStr);
                // The isNull check stops a missing or JSON-null code from throwing out of getInt.
                if (!respM.isNull("code") && respM.getInt("code") == 0) {
                    resultCode = 0;
                }
            }
        } catch (Exception e) {
            // A parse error is only logged, and resultCode keeps whatever value it had.
            LogUtils.info("YoAds record show onPreSuccess, but parse exception,msg:" + e.getMessage());
        }
        LogUtils.info("YoAds record show response, responseStr:" + respStr);
    }

    @Override
    protected void onPreFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        LogUtils.debug("YoAds Ad record show response, status code:" + statusCode + " , msg:"
                + (error == null ? null : error.getMessage()));
        // This is -1 for any transport or HTTP failure, whatever the body holds.
        resultCode = -1;
    }

    @Override
    protected int onBuildResult(Integer what) {
        return resultCode;
    }

    @Override
    protected Object onBuildData(Integer what) {
        return null;
    }
}
