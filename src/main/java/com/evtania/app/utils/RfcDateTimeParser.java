package com.evtania.app.utils;

import org.joda.time.format.ISODateTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses RFC 3339 (ISO 8601) and RFC 1123 date-times.
 */
public class RfcDateTimeParser {

    /**
     * @return the date, or null when the text is neither form
     */
    public static Date parseDateString(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser().parseDateTime(text.trim()).toDate();
        } catch (IllegalArgumentException ignored) {
        }
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(text.trim());
        } catch (Exception ignored) {
        }
        return null;
    }
}
