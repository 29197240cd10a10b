package com.elrivia.app.alarmNotification

/**
 * Milliseconds; this is the single vibration burst in Config's default vibratePattern.
 */
internal val NOTIFICATION_VIBRATION_DURATION = 1000L
internal val RINGING_VIBRATION_DURATION = 500L
