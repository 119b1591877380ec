// Stand-in for org.didd.http.HttpEntry of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * One request: method, URL, body (sent as JSON) and the callback told the outcome.
 */
public class HttpEntry {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private int method = METHOD_GET;
    private String url;
    private String body;
    private HttpCallback callback;

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public HttpCallback getCallback() {
        return callback;
    }
}
