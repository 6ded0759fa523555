package com.mivorio.dev762574.app853325;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps as text in UTC, in a format that sorts as time.
 */
public final class TimestampUtil {
    /**
     * A new format is made per call because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat format() {
        // Fixed-width, zero-padded fields in UTC make text order match time order.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getCurrentDate() {
        return format().format(new Date());
    }

    public static String now() {
        return getCurrentDate();
    }

    /** The date of a stamp, or null when the text is none */
    public static Date parseDate(String text) {
        try {
            return text == null ? null : format().parse(text);
        } catch (ParseException e) {
            // Text in any other format also gives null.
            return null;
        }
    }
}
