/*
 * Formats a millisecond duration as hours, minutes and seconds, either as colon-separated fields
 * or as Chinese hour, minute and second units. Both methods split the input with the same
 * constants.
 */
package com.elrivia.ui.skillsandexperience.utils

import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.opt

object CountDownTimeUtils {

    private const val HOUR = 60 * 60 * 1000
    private const val MINUTE = 60 * 1000
    private const val SECOND = 1000

    @JvmStatic
    fun formatTime(timeMillis: Long): String {
        // The fields are split by remainder, so 3,725,000 ms gives hours 1, minutes 2 and seconds
        // 5. Only a one-digit field gets a leading-zero form, so hours above 99 keep every digit.
        val hours = (timeMillis / HOUR).toString()
        val minutes = (timeMillis % HOUR / MINUTE).toString()
        val seconds = (timeMillis % MINUTE / SECOND).toString()
        return opt(hours.length == 1, "0$hours", hours) + ":" +
                opt(minutes.length == 1, "0$minutes", minutes) + ":" +
                opt(seconds.length == 1, "0$seconds", seconds)
    }

    @JvmStatic
    fun formatTime2(timeMillis: Long): String {
        val hours = timeMillis / HOUR
        val mins = timeMillis % HOUR / MINUTE
        val seconds = timeMillis % MINUTE / SECOND
        fun isZero(it: Long) = it == 0.L
        // A zero field is paired with an empty string, so its unit drops out of the text.
        return opt(isZero(hours), "", "${hours}小时") +
                opt(isZero(mins), "", "${mins}分") +
                opt(isZero(seconds), "", "${seconds}秒")
    }
}
