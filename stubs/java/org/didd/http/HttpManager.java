// Stand-in for org.didd.http.HttpManager of the HTTP library (not served by any registry): hands
// each request to okhttp.
package org.didd.http;


import com.prilevio.common.data.net.ServiceFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs requests on okhttp's worker threads and tells each entry's callback the outcome there.
 * A POST body goes out as JSON.
 * <p>
 * When the system property vcleaner.server names a server, every request goes there instead
 * (ServiceFactory.redirect).
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void execute(HttpModel model) {
        HttpEntry entry = model.toHttpEntry();
        final HttpCallback callback = entry.getCallback();
        HttpUrl url = target(entry.getUrl());
        if (url == null) {
            if (callback != null) {
                callback.result(null);
            }
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (entry.getMethod() == HttpEntry.METHOD_POST) {
            request.post(RequestBody.create(JSON, entry.getBody() == null ? "" : entry.getBody()));
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.result(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse answer;
                try {
                    answer = new HttpResponse(response.code(), response.message(),
                            response.body() == null ? null : response.body().bytes());
                } finally {
                    response.close();
                }
                if (callback != null) {
                    callback.result(answer);
                }
            }
        });
    }

    private static HttpUrl target(String address) {
        HttpUrl url = address == null ? null : HttpUrl.parse(address);
        return url == null ? null : ServiceFactory.redirect(url);
    }
}
