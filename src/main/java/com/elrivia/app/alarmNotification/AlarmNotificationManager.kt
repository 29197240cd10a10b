package com.elrivia.app.alarmNotification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import javax.inject.Inject

/**
 * Sets and clears the repeating alarm that reminds of unread messages (AlarmBroadcastReceiver).
 */
class AlarmNotificationManager {

    @Inject
    lateinit var imydApp: ImydApp

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    private val pendingIntent: PendingIntent
        get() = PendingIntent.getBroadcast(imydApp, REQUEST_CODE,
            Intent(imydApp, AlarmBroadcastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

    fun schedule(intervalMillis: Long) {
        val alarmManager = imydApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + intervalMillis, intervalMillis, pendingIntent)
    }

    fun cancel() {
        (imydApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }

    companion object {
        private const val REQUEST_CODE = 4100
    }
}
