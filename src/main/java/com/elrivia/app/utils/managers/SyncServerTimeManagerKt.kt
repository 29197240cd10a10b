/*
 * Holds the preference keys and log tag that SyncServerTimeManager uses.
 */
package com.elrivia.app.utils.managers

internal const val SERVER_TIME_OFFSET_SECONDS = "server_time_offset_seconds"
internal const val LAST_TIME_UPDATED = "server_time_offset_last_time_updated"

internal val TAG = SyncServerTimeManager::class.java.simpleName
