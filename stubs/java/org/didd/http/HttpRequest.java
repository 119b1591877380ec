// Stand-in for org.didd.http.HttpRequest of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * A request model made with its URL; its entry's URL is the one sent.
 */
public abstract class HttpRequest extends HttpModel {

    public HttpRequest(String url) {
        super(url);
    }
}
