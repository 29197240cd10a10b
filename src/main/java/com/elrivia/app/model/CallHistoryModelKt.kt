/*
 * Shared date patterns: one parses payload timestamps with a zone offset, and the other formats
 * 12-hour display times.
 */
@file:JvmName("CallHistoryModelKt")

package com.elrivia.app.model

import java.text.SimpleDateFormat

internal val PARSE_TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z")
internal val SHOW_TIMESTAMP_FORMAT = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")
