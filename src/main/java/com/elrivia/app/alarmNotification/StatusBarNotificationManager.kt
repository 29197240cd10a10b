package com.elrivia.app.alarmNotification

import android.app.PendingIntent
import android.content.Context
import com.elrivia.app.DiComponentManager
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import javax.inject.Inject

/**
 * New-message notifications: one per chat kind (private, group), remembered by the id of the
 * message that raised them so that reading that message removes the notification, and one
 * "unread messages waiting" notification. Throttled sends made within THROTTLE_MILLIS of the last
 * one update the notification without sound.
 */
class StatusBarNotificationManager(private val msgIdDataHolder: DataHolder<Map<String, String>>) {

    private val TAG = StatusBarNotificationManager::class.java.simpleName

    @Inject
    lateinit var context: Context

    private var lastSoundMillis = 0L

    private val helper: NotificationHelper
        get() = NotificationHelper.getInstance()

    private fun inject() {
        if (!this::context.isInitialized) {
            DiComponentManager.getInstance().appComponent.inject(this)
        }
    }

    fun sendNewMsgNotification(isGroup: Boolean, title: String?, content: String?, pendingIntent: PendingIntent?,
                               msgId: String, messagesCount: Int?) {
        send(isGroup, title, content, pendingIntent, msgId, messagesCount, true)
    }

    fun sendNewMsgNotificationThrottled(isGroup: Boolean, title: String?, content: String?, pendingIntent: PendingIntent?,
                                        msgId: String, messagesCount: Int?) {
        send(isGroup, title, content, pendingIntent, msgId, messagesCount, takeSoundSlot())
    }

    private fun send(isGroup: Boolean, title: String?, content: String?, pendingIntent: PendingIntent?,
                     msgId: String, messagesCount: Int?, withSound: Boolean) {
        inject()
        val id = if (isGroup) GROUP_MSG_ID else PRIVATE_MSG_ID
        IMLog.i(TAG, "send: notification=$id, msgId=$msgId, withSound=$withSound")
        helper.notify(id, helper.prepareMessageNotification(context, title, content, pendingIntent, withSound, messagesCount))
        val ids = HashMap(msgIdDataHolder.data ?: emptyMap())
        ids.entries.removeAll { it.value == id.toString() }
        ids[msgId] = id.toString()
        msgIdDataHolder.setData(ids)
    }

    fun sendHaveUnreadMsgNotificationThrottled(title: String?, content: String?, autoCancel: Boolean, count: Int, withSound: Boolean) {
        inject()
        val notification = helper.prepareMessageNotification(context, title, content, null,
            withSound && takeSoundSlot(), count)
        if (autoCancel) {
            notification.flags = notification.flags or android.app.Notification.FLAG_AUTO_CANCEL
        }
        helper.notify(HAVE_UNREAD_ID, notification)
    }

    /**
     * Removes the notification the message raised, if it is still the latest of its kind.
     */
    fun cancelNewMsgNotification(msgId: String) {
        val ids = HashMap(msgIdDataHolder.data ?: emptyMap())
        val id = ids.remove(msgId) ?: return
        msgIdDataHolder.setData(ids)
        helper.cancel(id.toInt())
    }

    fun cancelHaveUnreadMsgNotification() {
        helper.cancel(HAVE_UNREAD_ID)
    }

    @Synchronized
    private fun takeSoundSlot(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastSoundMillis < THROTTLE_MILLIS) {
            return false
        }
        lastSoundMillis = now
        return true
    }

    companion object {
        const val PRIVATE_MSG_ID = 4001
        const val GROUP_MSG_ID = 4002
        const val HAVE_UNREAD_ID = 4003
        const val THROTTLE_MILLIS = 3000L
    }
}
