/*
 * Formats and parses dates with SimpleDateFormat in the China locale, and counts calendar days
 * between two dates by comparing their local midnights.
 */
package com.elrivia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化、解析和相差天数
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String text, String pattern) {
        // Null text gives null instead of an exception, and unparseable text also ends as null
        // through the catch.
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 从 from 到 to 相差的天数（按日历日算），to 在前时为负
     */
    public static long getDaysBetweenSigned(Date from, Date to) {
        // Both ends are moved to midnight first, so 23:00 on one day to 01:00 the next counts as
        // 1. A 'to' before 'from' gives a negative count.
        return (startOfDay(to) - startOfDay(from)) / (24L * 60 * 60 * 1000);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The DST offset in effect on that day is added to the midnight millis before the value is
        // returned.
        return c.getTimeInMillis() + c.get(Calendar.DST_OFFSET);
    }
}
