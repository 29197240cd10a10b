package com.elrivia.app.alarmNotification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elrivia.app.DiComponentManager
import com.elrivia.app.InstanceModule
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.UnreadMessageCounter
import com.velsavio.domain.repository.Repository
import javax.inject.Inject
import javax.inject.Named

/**
 * On the reminder alarm, shows the unread messages notification while any message is unread.
 */
class AlarmBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var statusBarNotificationManager: StatusBarNotificationManager

    @Inject
    lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    @Inject
    lateinit var repository: Repository

    @Inject
    @field:Named(InstanceModule.UNREAD_MESSAGE_COUNTER)
    lateinit var unreadMsgCounterDataHolder: DataHolder<UnreadMessageCounter>

    override fun onReceive(context: Context, intent: Intent) {
        DiComponentManager.getInstance().appComponent.inject(this)
        val total = unreadMsgCounterDataHolder.data?.totalMessages() ?: 0
        if (total > 0) {
            statusBarNotificationManager.sendHaveUnreadMsgNotificationThrottled(
                "You have secure message waiting.", "", true, total, true)
        }
    }
}
