// Stand-in for org.didd.http.HttpModel of the HTTP library (not served by any registry).
package org.didd.http;

/**
 * A named request that HttpManager can run: subclasses build the entry to send.
 */
public abstract class HttpModel {
    private final String name;

    public HttpModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract HttpEntry toHttpEntry();
}
