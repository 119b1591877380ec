// Stand-in for org.didd.http.ResponseBody of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * The body as HttpResponse.body() hands it out (the same bytes as getBody()).
 */
public class ResponseBody extends HttpBody {
    ResponseBody(byte[] bytes) {
        super(bytes);
    }
}
