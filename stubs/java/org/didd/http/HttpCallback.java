// Stand-in for org.didd.http.HttpCallback of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * Told once how a request ended: the server's response (any status), or null when no response
 * came (no network, no server, timeout). Called on a worker thread.
 */
public interface HttpCallback {
    void result(HttpResponse respon);
}
