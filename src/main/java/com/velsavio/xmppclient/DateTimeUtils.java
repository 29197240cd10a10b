package com.velsavio.xmppclient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Get date from timestamp which can has different ISO and non-ISO format:
     * 2015-04-14 17:12:27.355 -0400"
     * 2015-04-14 17:12:27.355-04:00"
     * 2015-04-14 17:12:27 -0400"
     * 2015-04-14 17:12:27-04:00"
     * 2015-04-14 17:12:27"
     * 2015-04-14 17:12:27.355"
     *
     * @return The parsed date.
     */
    public static Date getDateFromTimestamp(String timestamp) throws ParseException {
        // The pattern is built from what the string contains. For example, "2015-04-14
        // 17:12:27.355 -0400" gives "yyyy-MM-dd HH:mm:ss.SSS Z".
        StringBuilder dateFormat = new StringBuilder("yyyy-MM-dd HH:mm:ss");

        if (timestamp.contains(".")) {
            dateFormat.append(".SSS");
        }

        // Matches a trailing sign, two digits and optionally an optional colon plus two more
        // digits, so "-0400" and "-04:00" both add the zone part.
        if (timestamp.matches(".*(\\+|-)\\d{2}(:?\\d{2})?$")) {
            dateFormat.append(timestamp.matches(".* (\\+|-)\\d{2}(:?\\d{2})?$") ? " Z" : "Z");
        }

        // No zone is set on this formatter, so a string without an offset is read in the device's
        // default time zone.
        return new SimpleDateFormat(dateFormat.toString(), Locale.getDefault())
                .parse(timestamp);
    }

    public static String getTimestampFromDate() {
        return getTimestampFromDate(new Date());
    }

    /**
     * Create ISO timestamp from date: "2015-04-14 18:19:07.605 +0000"
     *
     * @param date source date
     * @return string representation
     */
    public static String getTimestampFromDate(Date date) {
        // Output is always in UTC, so the offset printed is +0000 whatever the device zone.
        return getTimestampFromDate(date, "yyyy-MM-dd HH:mm:ss.SSS Z");
    }

    public static String getTimestampFromDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Get custom timestamp from ISO timestamp
     *
     * @param timestamp ISO timestamp
     * @param pattern   string date pattern
     * @return timestamp in very specific format
     */
    public static String getRequiredTimestampFromTimestamp(String timestamp, String pattern) {
        // This formatter has no zone set, so the result is rendered in the device's default zone,
        // not in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return sdf.format(getDateFromTimestamp(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
            // Parse failures become unchecked exceptions that carry the bad input, so callers need
            // no throws clause.
            throw new RuntimeException("Incorrect timestamp format `" + timestamp + "`", e);
        }
    }

    public static Date getDateFromRequiredTimestamp(String timestamp, String pattern) {
        return getDateFromRequiredTimestamp(timestamp, pattern, Locale.getDefault());
    }

    /**
     * Get date from timestamp and format pattern
     *
     * @param timestamp source string date
     * @param pattern   string date pattern
     * @return parsed date
     */
    public static Date getDateFromRequiredTimestamp(String timestamp, String pattern, Locale locale) {
        try {
            // A fresh formatter is made per call because SimpleDateFormat keeps mutable state and
            // is not thread-safe.
            return new SimpleDateFormat(pattern, locale).parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new RuntimeException("Incorrect timestamp format `" + timestamp + "`or format pattern `" + pattern + "`", e);
        }
    }

    private DateTimeUtils() {
    }
}
