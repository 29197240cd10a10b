package com.elrivia.base.better.kotlin.helper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

@JvmName("formatOf")
fun format(date: Date, pattern: String): String = date.format(pattern)

/**
 * The date the text gives in pattern, or null when it does not.
 */
fun String?.parseDate(pattern: String): Date? = try {
    if (isNullOrBlank()) null else SimpleDateFormat(pattern, Locale.getDefault()).parse(this)
} catch (e: ParseException) {
    null
}

@JvmName("parseDateOf")
fun parseDate(text: String?, pattern: String): Date? = text.parseDate(pattern)

/**
 * A server time stamp (seconds, or milliseconds when that large) in pattern; any other text is
 * returned as it is, null as "".
 */
fun String?.toDateString(pattern: String = "yyyy-MM-dd HH:mm"): String {
    val stamp = this?.trim()?.toLongOrNull() ?: return this ?: ""
    return Date(if (stamp < 100_000_000_000L) stamp * 1000 else stamp).format(pattern)
}

/**
 * The same for a time stamp held as a number.
 */
fun Long.toDateString(pattern: String = "yyyy-MM-dd HH:mm"): String = toString().toDateString(pattern)
