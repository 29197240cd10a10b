/*
 * Formats the current time as text and hands age calculation straight to TimeUtils.getAges.
 */
package com.elrivia.utils.string;

import com.elrivia.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class DateFormate {

    /**
     * 当前时间，如 2020-01-01 08:00:00
     */
    public static String getStandardTime() {
        // A new formatter on each call keeps calls on different threads from sharing
        // SimpleDateFormat state. The device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 出生到现在的整年数
     */
    public static int getDays(String birthday) {
        return TimeUtils.getAges(birthday);
    }
}
