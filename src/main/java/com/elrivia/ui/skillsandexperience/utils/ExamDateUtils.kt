/*
 * Formats exam timestamps for display: millis become a full date and time, and deadline, begin and
 * current times become month, day and a Chinese weekday.
 */
package com.elrivia.ui.skillsandexperience.utils

import com.elrivia.utils.byme.StringUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

 class ExamDateUtils {
    private val hourMinuteFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    private val mdhmFormat by lazy { SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()) }
    private val ymdhmFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    private val ymdFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    fun forDate(l: Long): String = ymdhmFormat.format(Date(l))

    fun formatCurrent() = formatDate()

    /**
     * The string must match yyyy-MM-dd, otherwise SimpleDateFormat.parse throws ParseException.
     */
    fun forDeadline(ts: String) = "截止时间：" + formatDate(ymdFormat.parse(ts))

    /**
     * The begin time is a string of epoch seconds, converted to millis.
     */
    fun forBeginTime(s: String) = formatDate(Date(StringUtils.parseLong(s) * 1000))

    /**
     * A null date means the current time. Calendar.MONTH is zero-based, hence the +1.
     */
    private fun formatDate(date: Date? = null) = Calendar.getInstance().also {
        if (date != null) it.time = date
    }.run {
        "${(this[Calendar.MONTH] + 1)}月${this[Calendar.DAY_OF_MONTH]}日  周${getDayOfWeek(this[Calendar.DAY_OF_WEEK])}"
    }

    /**
     * Calendar.DAY_OF_WEEK counts 1 for Sunday through 7 for Saturday, so else covers 7.
     */
    private fun getDayOfWeek(c:Int)=when(c){
        1->"日"
        2->"一"
        3->"二"
        4->"三"
        5->"四"
        6->"五"
        else->"六"
    }
}
