package com.calvono.publicframework.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String formatter1 = "yyyy-MM-dd HH:mm:ss";
    public static final String formatter2 = "yyyy-MM-dd HH:mm";
    public static final String formatter3 = "yyyy-MM-dd";

    public static String dateToType(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when the text is not such a date.
     */
    public static long DataToLong(String date) {
        return parse(date, formatter1);
    }

    /**
     * A date with or without seconds, or only the day, in milliseconds; 0 when it is none of them.
     */
    public static long DataToLong2(String date) {
        long time = parse(date, formatter1);
        if (time == 0) time = parse(date, formatter2);
        if (time == 0) time = parse(date, formatter3);
        return time;
    }

    private static long parse(String date, String pattern) {
        if (date == null) return 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether the time (milliseconds) is already past.
     */
    public static boolean isOverStartDate2(long time) {
        return System.currentTimeMillis() > time;
    }

    /**
     * The time from start to end, or null when end is not after start.
     */
    public static TimeClass timeDifference1(long start, long end) {
        long diff = end - start;
        if (diff <= 0) return null;
        long seconds = diff / 1000;
        return new TimeClass(seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The time between the two, as text ("x小时y分z秒").
     */
    public static String timeDifference(long time1, long time2) {
        long seconds = Math.abs(time1 - time2) / 1000;
        return new TimeClass(seconds / 3600, seconds / 60 % 60, seconds % 60).toString();
    }
}
