/*
 * Opens a date dialog on today's date; picking a date formats it as the start and opens a second
 * dialog on the same date. block runs only once the second date is set, with both dates formatted.
 */
package com.elrivia.ui.productswhichis.utils

import android.app.Activity
import android.app.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 自定义时间段: asks for a start date and then an end date, and hands both on as yyyy-MM-dd.
 */
object CustomPeriodPicker {
    private const val datePattern = "yyyy-MM-dd"

    fun show(activity: Activity, block: (String, String) -> Unit) {
        // One format and one calendar serve both dates, in the order start then end.
        val format = SimpleDateFormat(datePattern, Locale.PRC)
        val calendar = Calendar.getInstance()
        // The month here counts from 0, the same as Calendar.set expects.
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            val start = format.format(calendar.time)
            DatePickerDialog(activity, { _, endYear, endMonth, endDay ->
                calendar.set(endYear, endMonth, endDay)
                // start was formatted before the calendar was set to the end date, so the two
                // strings differ when the dates do.
                block(start, format.format(calendar.time))
            }, year, month, day).apply { setTitle("结束日期") }.show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply { setTitle("开始日期") }.show()
    }
}
