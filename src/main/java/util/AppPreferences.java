package util;

import android.content.SharedPreferences;

/**
 * The app's one preference store; BLFApplication opens it as "STORE_DATA". Reads give the default
 * and writes are dropped while it is not open.
 */
public final class AppPreferences {
    public static SharedPreferences preferences;

    public static String getString(String key, String defaultValue) {
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).commit();
        }
    }
}
