package com.galviza.ad.http;

import okhttp3.Headers;

/**
 * One request for HttpClient: method, URL, body and the callback that gets the answer.
 */
public class HttpRequest {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * Told of the answer. HttpClient calls onSuccess or onFailure on its worker thread, with the
     * whole body read, then onFinish on the main thread.
     */
    public interface Callback {

        /** A 2xx answer. */
        void onSuccess(int statusCode, Headers headers, byte[] responseBody);

        /** Any other answer (statusCode and body set), or no answer (statusCode 0, error set). */
        void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);

        void onFinish();
    }

    private int method = METHOD_GET;
    private String url;
    private String body;
    private Callback callback;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The JSON body of a POST. */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
