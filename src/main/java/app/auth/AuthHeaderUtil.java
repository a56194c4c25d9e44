/*
 * Turns one request's method and URL into the header map that the API calls take: createHeaders
 * draws new values each time and passes the joined text to digest.
 */
package app.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Signs a request: xTimestamp (milliseconds), xNonce (random) and xAuth, the SHA-256 digest in hex
 * of method, URL, timestamp and nonce joined by "|".
 */
public final class AuthHeaderUtil {
    /**
     * The timestamp and nonce are new on every call, so two calls for the same method and URL
     * still give different xAuth values. For method "POST", URL "u" and timestamp 1000, the hashed
     * text is "POST|u|1000|" followed by the nonce.
     */
    public static HashMap<String, String> createHeaders(String method, String url) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("xTimestamp", timestamp);
        headers.put("xNonce", nonce);
        headers.put("xAuth", digest(method + "|" + url + "|" + timestamp + "|" + nonce));
        return headers;
    }

    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x writes each byte as two lowercase hex digits, including negative bytes (-1
                // becomes "ff"), so the 32-byte digest always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this rethrows the checked exception as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
