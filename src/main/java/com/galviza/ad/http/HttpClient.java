package com.galviza.ad.http;

import android.os.Handler;
import android.os.Looper;

import com.prilevio.common.data.net.ServiceFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The YoAds HTTP client: runs each HttpRequest on okhttp's threads and hands the answer to the
 * request's callback (onSuccess/onFailure there, onFinish on the main thread).
 * When the system property vcleaner.server is set, every request goes to that server instead
 * (ServiceFactory.redirect).
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpClient instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void execute(final HttpRequest request) {
        final HttpRequest.Callback callback = request.getCallback();
        Request okRequest;
        try {
            Request.Builder builder = new Request.Builder().url(targetUrl(request.getUrl()));
            if (request.getMethod() == HttpRequest.METHOD_POST) {
                builder.post(RequestBody.create(JSON, request.getBody() == null ? "" : request.getBody()));
            }
            okRequest = builder.build();
        } catch (RuntimeException e) {
            // a URL okhttp cannot take: answered as a failure like any other
            fail(callback, e);
            return;
        }
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    byte[] bytes = body == null ? null : body.bytes();
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.code(), response.headers(), bytes);
                        } else {
                            callback.onFailure(response.code(), response.headers(), bytes, null);
                        }
                    }
                    finish(callback);
                } catch (IOException e) {
                    fail(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels the waiting requests and, with alsoRunning, those already under way. A cancelled
     * request is answered as a failure.
     */
    public void cancelAll(boolean alsoRunning) {
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
        if (alsoRunning) {
            for (Call call : client.dispatcher().runningCalls()) {
                call.cancel();
            }
        }
    }

    private void fail(HttpRequest.Callback callback, Throwable error) {
        if (callback != null) {
            callback.onFailure(0, null, null, error);
        }
        finish(callback);
    }

    private void finish(final HttpRequest.Callback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    /** The URL itself, or the same path and query on the server that vcleaner.server names. */
    static String targetUrl(String url) {
        HttpUrl original = HttpUrl.parse(url);
        return original == null ? url : ServiceFactory.redirect(original).toString();
    }
}
