/*
 * Mutable holder pairing a message's text, attachment details and timestamp with the latest
 * delivery event it reached, which defaults to SENDING.
 */
package com.velsavio.domain.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class MessageWithLastStatus(
    var messageId: String = "",
    var sender: String = "",
    var text: String = "",
    var isOOO: Boolean = false,
    var threadName: String = "",
    var toJid: String = "",
    var file: Boolean = false,
    var filePath: String = "",
    var fileName: String = "",
    var fileType: String = "",
    var timestamp: Date? = null,
    var vers: Int = 0,
    var lastStatus: EventType = EventType.SENDING
) {
    fun getFormattedTimestamp(format: String): String {
        // A new formatter is built on every call with the default locale, so a pattern like "dd
        // MMM" gives localized month names.
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(timestamp)
    }
}
