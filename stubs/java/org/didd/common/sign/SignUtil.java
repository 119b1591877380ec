// Stand-in for org.didd.common.sign.SignUtil of the signing library (not served by any registry).
package org.didd.common.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request content: lower-case hex SHA-256 of the content's UTF-8 bytes followed by the
 * secret shared with the server, which recomputes it to check the content.
 */
public class SignUtil {
    static final String SECRET = "vcleaner-points-v1";

    public static String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((content + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
