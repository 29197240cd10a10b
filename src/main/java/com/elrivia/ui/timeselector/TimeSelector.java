package com.elrivia.ui.timeselector;

import android.content.Context;

import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.elrivia.ui.timeselector.Utils.DateUtil;

import java.util.Date;
import java.util.Locale;

/**
 * A date picker between startDate and endDate ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"):
 * CustomDatePicker's dialog, answering with the chosen time as "yyyy-MM-dd HH:mm:ss" (so callers
 * may read it as yyyy-MM-dd or as the full time).
 */
public class TimeSelector extends CustomDatePicker {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        super(context, resultHandler, withTime(startDate), withTime(endDate), PATTERN);
    }

    /** Opens at today's date, kept within the range. */
    public void show() {
        show(DateUtil.format(new Date(), PATTERN));
    }

    /**
     * Opens at time, read as yyyy-MM-dd or yyyy-MM; a time that reads as neither opens at the
     * first day of year and month (month counted from 1).
     */
    public void show(int year, int month, String time) {
        Date date = DateUtil.parse(time, "yyyy-MM-dd");
        if (date == null) {
            date = DateUtil.parse(time, "yyyy-MM");
        }
        show(date != null ? DateUtil.format(date, PATTERN)
                : String.format(Locale.CHINA, "%04d-%02d-01 00:00:00", year, month));
    }

    private static String withTime(String date) {
        return date != null && date.length() == "yyyy-MM-dd".length() ? date + " 00:00:00" : date;
    }
}
