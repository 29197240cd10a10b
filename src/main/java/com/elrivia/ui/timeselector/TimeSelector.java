package com.elrivia.ui.timeselector;

import android.content.Context;

import com.calvono.publicframework.widget.data_pick.CustomDatePicker;

/**
 * A date picker between startDate and endDate ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss") that opens
 * at endDate; the picked time reaches the handler as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeSelector extends CustomDatePicker {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final String mEndDate;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        super(context, resultHandler, withTime(startDate), withTime(endDate), PATTERN);
        mEndDate = withTime(endDate);
    }

    public void show() {
        show(mEndDate);
    }

    private static String withTime(String date) {
        return date != null && date.length() == "yyyy-MM-dd".length() ? date + " 00:00:00" : date;
    }
}
