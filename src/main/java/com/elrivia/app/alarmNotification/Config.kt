/*
 * Holds the notification defaults NotificationHelper reads: channel importances, builder
 * priorities, visibility, category, and the vibration and light settings used for notifications
 * that sound.
 */
package com.elrivia.app.alarmNotification

import android.graphics.Color

/**
 * The vibration default waits 0 ms, then vibrates once for NOTIFICATION_VIBRATION_DURATION (1000
 * ms).
 */
internal data class Config(
    var visibility: Int = 1,

    //Notification specifics
    var category: String = "msg",
    var default_priority: Int = 2,
    var low_priority: Int = 0,
    val on_video_call_priority: Int = -1,
    var default_importance: Int = 4,
    var default_ooo_importance: Int = 4,
    var low_importance: Int = 3,
    val on_video_call_importance: Int = 2,
    var vibratePattern: LongArray = longArrayOf(0, NOTIFICATION_VIBRATION_DURATION.toLong()),
    var lightColor : Int = Color.parseColor("#ffff0000"),
    var lightOnMs: Int = 1000,
    var lightOffMs: Int = 500
)
