/*
 * Builds the HTTP entry for the ad-configuration request. The constructor stores the request
 * object, the callback and a debug flag. toHttpEntry later turns the request into a JSON body with
 * Gson and uses the flag to choose the endpoint.
 */
package com.telnovel.vcleaner.mvp.bean.ad;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.didd.http.HttpEntry;
import org.didd.http.HttpRequest;
import org.didd.http.HttpCallback;

public class AdCRequestModel extends HttpRequest {
    private static final String DEBUG_URL = "http://debug-ads.example:5013/adsConfig";
    private static final String URL = "http://ads.example/adsConfig";
    private final Req data;
    private final HttpCallback callback;
    private final boolean debug;
    private Map<String, String> header = new HashMap<>();

    public AdCRequestModel(Req data, HttpCallback callback, boolean debug) {
        super("");
        this.data = data;
        this.callback = callback;
        this.debug = debug;
        header.put("Content-Type", "application/json");
    }

    @Override
    public HttpEntry toHttpEntry() {
        HttpEntry entry = new HttpEntry();
        entry.setCallback(callback);
        entry.setMethod(1);
        entry.setBody(toJson(data));
        // The flag is fixed at construction, so one instance always targets the same host: true
        // sends to DEBUG_URL, false to URL.
        entry.setUrl(debug ? DEBUG_URL : URL);
        return entry;
    }

    /**
     * A new Gson instance is created on every call and serializes the fields of data into the
     * request body.
     */
    private String toJson(Object data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }
}
