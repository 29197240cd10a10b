/*
 * Out-of-office modes, each paired with the string form used to look it up.
 */
package com.elrivia.app.model

enum class OutOfOfficeMode(val strValue: String) {
    DISABLED("disabled"),
    AUTO_REPLY("auto_reply"),
    FORWARD("forward"),
    FORWARD_WITH_AUTO_REPLAY("forward_with_auto_reply");

    companion object {
        fun getEnum(value: String): OutOfOfficeMode {
            // Matches case-insensitively, and an unknown string throws IllegalArgumentException.
            return values().find { it.strValue.equals(value, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }
}
