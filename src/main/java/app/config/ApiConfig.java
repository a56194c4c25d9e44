package app.config;

/**
 * The back-end server's base URL, ending in /. A start or a test points it at its server.
 */
public final class ApiConfig {
    public static String BASE_URL = "http://localhost/";
}
