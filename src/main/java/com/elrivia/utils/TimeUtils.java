/*
 * Turns a birth date, given as a Date or as text beginning with a yyyy-MM-dd date, into an age in
 * whole years, a count of days or a short Chinese label, and names image files after the current
 * time. Every text input goes through parseBirth, which yields null for empty or unparsable input.
 * Each public method then maps that null to its own fallback: 0, an empty string or the caller's
 * default.
 */
package com.elrivia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 由出生日期算年龄
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Date parseBirth(String birth) {
        if (StringUtil.isEmpty(birth)) {
            return null;
        }
        String text = birth.trim();
        // Only the first ten characters are read, so a value such as "1990-05-20 08:00:00" parses
        // as its date part alone.
        if (text.length() > 10) {
            text = text.substring(0, 10);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Strict parsing rejects a day such as the 30th of February instead of rolling it over
            // into March.
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 周岁，出生日期不对时为 0
     */
    public static int getAges(Date birth) {
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Until this year's birthday comes round, the plain year difference is one too many.
        // Someone born on the 15th of June and checked on the 14th of June therefore loses one
        // year here.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    public static int getAges(String birth) {
        return getAges(parseBirth(birth));
    }

    /**
     * 年龄，如 “35岁”
     */
    public static String getAge(String birth) {
        Date date = parseBirth(birth);
        if (date == null) {
            return "";
        }
        return getAges(date) + "岁";
    }

    public static long getDaysSinceBirth(String birth) {
        Date date = parseBirth(birth);
        if (date == null) {
            return 0;
        }
        // Whole days elapsed, cut down by integer division; a future date gives a negative count.
        return (System.currentTimeMillis() - date.getTime()) / DAY_MILLIS;
    }

    public static String getAgeDescription(String birth) {
        return getAgeDescription(birth, "");
    }

    /**
     * 一岁以上按岁，一岁以下按月，一个月以下按天
     */
    public static String getAgeDescription(String birth, String defaultValue) {
        Date date = parseBirth(birth);
        if (date == null) {
            return defaultValue;
        }
        int years = getAges(date);
        if (years > 0) {
            return years + "岁";
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        // Months between the two calendar months, less one when this month's day has not yet
        // reached the birth day, the same rule as the year count.
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months > 0) {
            return months + "个月";
        }
        // Under one month it falls back to days, clamped so that a future date shows 0天.
        return Math.max(getDaysSinceBirth(birth), 0) + "天";
    }

    /**
     * 以当前时间命名的图片文件名
     */
    public static String getTimeImageName(String suffix) {
        // The name is precise to the second, so two names made within the same second are equal.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "." + suffix;
    }
}
