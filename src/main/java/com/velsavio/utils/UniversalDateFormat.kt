/*
 * Turns date strings in many textual layouts into a Date by choosing a SimpleDateFormat pattern
 * from a table keyed by regular expressions, then parsing with the default locale. Input that no
 * regex matches, or that fails to parse, gives the epoch Date(0) and not an error.
 */
package com.velsavio.utils

import com.velsavio.logs.IMLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UniversalDateFormat {
    private val TAG = javaClass.simpleName
    private val formatsMap = mapOf(
            ".*\\s.*:\\d{2}\\.\\d{3}\\s(\\+|-)\\d{4}\$" to "yyyy-MM-dd HH:mm:ss.SSS Z",
            ".*\\s.*:\\d{2}\\.\\d{3}(\\+|-)\\d{4}\$" to "yyyy-MM-dd HH:mm:ss.SSSZ",
            ".*\\s.*:\\d{2}\\s(\\+|-)\\d{4}\$" to "yyyy-MM-dd HH:mm:ss Z",
            ".*:\\d{2}(\\+|-)\\d{4}\$" to "yyyy-MM-dd HH:mm:ssZ",
            ".*\\s\\d{2}:\\d{2}:\\d{2}\$" to "yyyy-MM-dd HH:mm:ss",
            ".*T\\d{2}:\\d{2}:\\d{2}.\\d{3}Z\$" to "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            ".*\\s\\d{2}:\\d{2}:\\d{2}.\\d{3}Z\$" to "yyyy-MM-dd HH:mm:ss.SSS'Z'",
            ".*T.*\\.\\d{3}(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ",
            ".*T.*\\.\\d{3}\\s(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd'T'HH:mm:ss.SSS ZZZZZ",
            ".*T.*:\\d{2}(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            ".*T.*:\\d{2}\\s(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd'T'HH:mm:ss ZZZZZ",
            ".*T.*:\\d{2}\\.\\d{3}(\\+|-)\\d{4}\$" to "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            ".*T.*:\\d{2}\\.\\d{3}\\s(\\+|-)\\d{4}\$" to "yyyy-MM-dd'T'HH:mm:ss.SSS Z",
            ".*T.*:\\d{2}(\\+|-)\\d{4}\$" to "yyyy-MM-dd'T'HH:mm:ssZ",
            ".*T.*:\\d{2}\\s(\\+|-)\\d{4}\$" to "yyyy-MM-dd'T'HH:mm:ss Z",
            ".*T\\d{2}:\\d{2}:\\d{2}\$" to "yyyy-MM-dd'T'HH:mm:ss",
            ".*\\s.*\\.\\d{3}(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd HH:mm:ss.SSSZZZZZ",
            ".*\\s.*\\.\\d{3}\\s(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd HH:mm:ss.SSS ZZZZZ",
            ".*\\s.*:\\d{2}(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd HH:mm:ssZZZZZ",
            ".*\\s.*:\\d{2}\\s(\\+|-)\\d{2}:\\d{2}\$" to "yyyy-MM-dd HH:mm:ss ZZZZZ"
    )

    private fun parseWithFormat(dateStr: String, format: String): Date {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.parse(dateStr)
    }

    fun parseDate(dateStr: String): Date {
        try {
            var correctFormat: String? = null
            // Every entry is tested and the last match in map order wins, since mapOf keeps
            // insertion order.
            for (patternEntry in formatsMap) {
                val regex = Regex(patternEntry.key)
                // matches needs the whole string to fit, so the leading .* takes the date and only
                // the time and zone tail is checked.
                if (dateStr.matches(regex)) {
                    // Example: "2021-03-04T05:06:07.890Z" fits only the T…Z entry, whose pattern
                    // quotes 'Z', so that letter is matched literally and the time is read in the
                    // formatter's default time zone.
                    correctFormat = patternEntry.value
                }
            }
            if (correctFormat != null) {
                return parseWithFormat(dateStr, correctFormat)
            }
        } catch (e: ParseException) {
            IMLog.e(TAG, "Can't parse $dateStr as date", e)
        }
        return Date(0)
    }
}
