// Stand-in for org.didd.http.HttpBody of the HTTP library (not served by any registry).
package org.didd.http;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a response body, read in full when the response arrived.
 */
public class HttpBody {
    private final byte[] bytes;

    HttpBody(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The body as UTF-8 text. */
    public String string() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
