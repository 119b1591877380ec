/*
 * A request model that reports a Checkpoint to a fixed statistics endpoint. toHttpEntry serializes
 * the checkpoint to JSON with Gson and packs it with the callback, method code 1 and the URL into
 * an HttpEntry.
 */
package com.telnovel.vcleaner.config;

import com.telnovel.vcleaner.mvp.bean.Checkpoint;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.didd.http.HttpCallback;
import org.didd.http.HttpEntry;
import org.didd.http.HttpModel;

public class PointModel extends HttpModel {
    private Checkpoint data;
    private final String urlAd = "http://stats.example/checkpoint/api/log/rePortSingleTemplateList";
    private HttpCallback callback;
    private Map<String, String> header = new HashMap<>();

    public HttpCallback getCallback() {
        return callback;
    }

    public PointModel(Checkpoint data, HttpCallback callback) {
        // The string is passed to the HttpModel constructor.
        super("rePortUserBehavior");
        this.data = data;
        this.callback = callback;
        header.put("Content-Type", "application/json");
    }

    @Override
    public HttpEntry toHttpEntry() {
        HttpEntry httpEntry = new HttpEntry();
        httpEntry.setCallback(this.callback);
        httpEntry.setMethod(1);
        // Serialization happens each time an entry is built, so changes to data made before this
        // call are included.
        httpEntry.setBody(toJson(data));
        httpEntry.setUrl(urlAd);
        return httpEntry;
    }

    protected String toJson(Object object) {
        // A null object serializes to the text null.
        return new Gson().toJson(object);
    }
}
