// Stand-in for org.didd.http.HttpResponse of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * A server's response: HTTP status (as code and statusCode), status message and body.
 */
public class HttpResponse {
    public final int code;
    public final int statusCode;
    public final String message;
    private final ResponseBody body;

    HttpResponse(int code, String message, byte[] body) {
        this.code = code;
        this.statusCode = code;
        this.message = message;
        this.body = body == null ? null : new ResponseBody(body);
    }

    public HttpBody getBody() {
        return body;
    }

    public ResponseBody body() {
        return body;
    }
}
