package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Message times as the server writes them, and as the message list shows them.
 */
public final class DateUtils {
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * "2026-12-16 08:30:15" gives "2026-12-16 08:30"; a time in another form is shown as it is.
     */
    public static String formatDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(format.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
