package time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses server times and formats dates for display.
 */
public final class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    /**
     * Milliseconds of a server time: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", or seconds since 1970.
     * Throws ParseException for anything else.
     */
    public static long parseTime(String time) throws ParseException {
        if (time == null || time.trim().isEmpty()) {
            throw new ParseException("empty time", 0);
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value) * 1000L;
        }
        String pattern = value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
    }

    /** The date of millis as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
