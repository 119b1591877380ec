package com.prilevio.common.data.net;

import android.text.TextUtils;

import com.prilevio.common.BaseApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services (Gson bodies, RxJava 1 observables): {@link #create} on the ad server's
 * base URL, {@link #createService} on the config server's, both from the application.
 * <p>
 * When the system property {@value #SERVER_PROPERTY} names a server (e.g.
 * "http://127.0.0.1:8765"), every request goes there instead, path and query kept.
 */
public class ServiceFactory {
    public static final String SERVER_PROPERTY = "vcleaner.server";

    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();
    private static OkHttpClient client;

    public static <T> T create(Class<T> service) {
        return retrofit(BaseApplication.getInstance().getBaseAdUrl()).create(service);
    }

    public static <T> T createService(Class<T> service) {
        return retrofit(BaseApplication.getInstance().getBaseConfigUrl()).create(service);
    }

    private static synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            if (client == null) {
                client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        return chain.proceed(request.newBuilder().url(redirect(request.url())).build());
                    }
                }).build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * The URL on the server that {@value #SERVER_PROPERTY} names (its own path prefixed), or the
     * URL unchanged when the property is unset.
     */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        String query = url.encodedQuery();
        HttpUrl target = HttpUrl.parse(base + url.encodedPath() + (query == null ? "" : "?" + query));
        return target == null ? url : target;
    }
}
