package com.galviza.ad.yoads.network;

import android.content.Context;

import com.galviza.ad.http.HttpRequest;

import java.lang.ref.WeakReference;

import okhttp3.Headers;

/**
 * Turns an HTTP answer into a result for an HttpRespListener: the subclass reads the answer on the
 * worker thread (onPreSuccess / onPreFailure), then the listener gets onBuildResult and onBuildData
 * on the main thread, with the context as the third argument. The context is held weakly so a
 * pending request does not keep a screen alive.
 */
public abstract class WeakRefHttpRespHandler implements HttpRequest.Callback {

    private final WeakReference<Context> contextRef;
    private final HttpRespListener listener;

    public WeakRefHttpRespHandler(Context context, HttpRespListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    protected abstract void onPreSuccess(int statusCode, Headers headers, byte[] responseBody);

    protected abstract void onPreFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);

    /** The result code for the listener (0 for success). */
    protected abstract int onBuildResult(Integer what);

    /** The data for the listener, or null. */
    protected abstract Object onBuildData(Integer what);

    @Override
    public final void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
        onPreSuccess(statusCode, headers, responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
        onPreFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public final void onFinish() {
        if (listener != null) {
            listener.onHttpResult(onBuildResult(null), onBuildData(null), contextRef.get());
        }
    }
}
