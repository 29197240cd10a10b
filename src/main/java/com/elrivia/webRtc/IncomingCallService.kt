/*
 * Runs the ringing phase of an incoming video call as a foreground service. startService packs the
 * conversation and the offer payload into the start intent, and onStartCommand reads them back. It
 * then builds a notification whose tap opens IncomingCallActivity, starts the ringtone and moves
 * the service to the foreground. A receiver registered in onCreate listens for the close and
 * cancel broadcasts and stops the service. onDestroy then unregisters that receiver and stops the
 * ringtone and the foreground notification.
 */
package com.elrivia.webRtc

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.ui.videoChat.IncomingCallActivity
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog

import java.io.Serializable

class IncomingCallService : Service() {

    private val TAG = "TESTING:" + javaClass.simpleName

    /**
     * Returns null, so the service cannot be bound and runs only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter("VideoCall.close")
        intentFilter.addAction("VideoCall.cancel")
        // RECEIVER_NOT_EXPORTED is used only from API 33 (TIRAMISU). There it limits the receiver
        // to broadcasts sent from within the app, while older versions take the two-argument
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.registerReceiver(closeReceiver, intentFilter)
        }
    }

    /**
     * Stops the service when the call is closed or cancelled
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            IMLog.i(TAG, "closeReceiver: received: action=${intent.action}")
            // Both actions end the service the same way, and the cleanup happens in onDestroy,
            // which stopSelf leads to.
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IMLog.i(TAG, "onStartCommand:")

        // Without the conversation extra, or when the system hands in a null intent, the service
        // stops itself and the call throws rather than showing a notification.
        if (intent == null || !intent.hasExtra(CONVERSATION)) {
            stopSelf()
            throw IllegalArgumentException("doesn't have \"$CONVERSATION\" extra")
        }

        val conversation: Conversation = intent.getSerializableExtra(CONVERSATION) as Conversation
        // This extra is cast without a check, so it must be present; startService always sets both
        // extras.
        val payload: WebRtcPayload = intent.getSerializableExtra(OFFER_PAYLOAD) as WebRtcPayload

        //* Create PendingIntent for foreground service notification
        val incomingCallActivityIntent =
            IncomingCallActivity.newIntent(applicationContext, conversation, payload)
        // CLEAR_TASK only works together with NEW_TASK, and the pair starts the activity in a
        // fresh task, replacing any earlier one.
        incomingCallActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        incomingCallActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a newer call's conversation and payload win.
        val pendingIntent = PendingIntent.getActivity(
            this,
            1122,
            incomingCallActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        //* Create foreground service notification
        val title = "Incoming call"
        val notification = NotificationHelper.getInstance().prepareIncomingCallForegroundNotification(title, conversation.name, pendingIntent)

        //* Play ringtone
        NotificationHelper.getInstance().playRingtone("ring")

        //* Keep the service in foreground until the call is closed or cancelled
        startForeground(3013, notification)

        // If the process is killed, the system does not restart the service, so ringing resumes
        // only through a new startService call.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the receiver added in onCreate, so the service does not keep listening
        // after it is gone.
        this.unregisterReceiver(closeReceiver)
        NotificationHelper.getInstance().stopRingtone()
        stopForeground(true)
        IMLog.i(TAG, "onDestroy:")
    }

    companion object {

        private const val CONVERSATION = "conversation"
        private const val OFFER_PAYLOAD = "offer_payload"

        /**
         * On Android O and later, ContextCompat uses startForegroundService, which requires the
         * service to call startForeground soon after; onStartCommand does this.
         */
        fun startService(context: Context, conversation: Conversation, payload: WebRtcPayload) {
            val incomingCallServiceIntent = Intent(context, IncomingCallService::class.java)
            // The casts select the Serializable overload of putExtra, and onStartCommand reads the
            // values back with getSerializableExtra.
            incomingCallServiceIntent.putExtra(CONVERSATION, conversation as Serializable)
            incomingCallServiceIntent.putExtra(OFFER_PAYLOAD, payload as Serializable)
            ContextCompat.startForegroundService(context, incomingCallServiceIntent)
        }
    }
}
