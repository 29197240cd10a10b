/*
 * Converts strings to Date values and back with a caller-supplied SimpleDateFormat pattern,
 * returning null or "" instead of throwing for empty, null or unparseable input.
 */
package com.elrivia.ui.timeselector.Utils;

import com.elrivia.comm.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date parse(String strDate, String pattern) {
        if (TextUtil.isEmpty(strDate)) {
            return null;
        }

        try {
            // A new formatter is built on each call, so callers never share formatter state.
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            return df.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String format(Date date, String pattern) {

        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            return df.format(date);
        }
        return "";
    }


}
