package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times come as "yyyy-MM-dd HH:mm:ss" (VIP expiry, feedback records), some as the date
 * alone. Countdowns are shown as hours:minutes:seconds.
 */
public abstract class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Null when the text is neither a date-time nor a date.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE, Locale.US).parse(text);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    public static String formatDateOnly(Date date) {
        return new SimpleDateFormat(DATE, Locale.US).format(date);
    }

    /**
     * The date part of a server time, or null when it cannot be read.
     */
    public static String normalizeDate(String text) {
        Date date = parseDate(text);
        return date == null ? null : formatDateOnly(date);
    }

    /**
     * A server time to the minute, or null when it cannot be read.
     */
    public static String normalizeDateTime(String text) {
        Date date = parseDate(text);
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }

    /**
     * Remaining time as "HH:mm:ss"; hours go past 24 for long offers.
     */
    public static String formatClock(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Remaining time with tenths of a second, for a countdown that ticks every 100 ms:
     * "HH:mm:ss.S".
     */
    public static String formatDuration(long millis) {
        return formatClock(millis) + "." + millis % 1000 / 100;
    }
}
