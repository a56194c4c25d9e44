package app.util;

import android.os.Build;

public final class UserAgent {
    /**
     * The system's HTTP user agent, or one made from the Android version where it has none.
     */
    public static String get() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Android " + Build.VERSION.RELEASE;
    }
}
