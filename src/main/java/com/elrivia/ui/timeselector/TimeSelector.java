package com.elrivia.ui.timeselector;

import android.content.Context;

import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.elrivia.ui.timeselector.Utils.DateUtil;

import java.util.Date;
import java.util.Locale;

/**
 * The date picker of the patient-file forms: CustomDatePicker's dialog over a range of
 * yyyy-MM-dd dates, answering with the chosen date in that form.
 */
public class TimeSelector extends CustomDatePicker {

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        super(context, resultHandler, startDate, endDate, "yyyy-MM-dd");
    }

    /** Opens at today's date, kept within the range. */
    public void show() {
        show(DateUtil.format(new Date(), "yyyy-MM-dd"));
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
        show(date != null ? DateUtil.format(date, "yyyy-MM-dd")
                : String.format(Locale.CHINA, "%04d-%02d-01", year, month));
    }
}
