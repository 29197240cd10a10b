package com.elrivia.app.ui.videoChat

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import com.elrivia.app.DiComponentManager
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.utils.SharedPreferenceUtils
import com.velsavio.logs.IMLog
import javax.inject.Inject

class VideoCallService : Service() {

    @Inject
    lateinit var conversationsManager: ConversationsManager

    override fun onCreate() {
        super.onCreate()

        IMLog.i(TAG, "onCreate")

        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        IMLog.i(TAG, "onStartCommand")

        if (ACTION_FINISH == intent.action) {
            stopSelf()
            return Service.START_NOT_STICKY
        } else {
            val preferences = SharedPreferenceUtils.getDefault(this)

            val callId = preferences.getString(FORCE_CLOSE_CALL_ID, null)
            if (callId != null) {
                val isGroup = preferences.getBoolean(FORCE_CLOSE_CALL_IS_GROUP, false)
                IMLog.i(TAG, "onStartCommand: send decline: callId=" + callId + ", isGroup=" + isGroup)
                Thread {
                    try {
                        conversationsManager.declineThroughApi(callId, isGroup).blockingFirst()

                        preferences.edit().remove(FORCE_CLOSE_CALL_ID).remove(FORCE_CLOSE_CALL_IS_GROUP).apply()
                    } catch (e: Exception) {
                        IMLog.i(TAG, "onStartCommand: decline failed: " + e)
                    }

                    stopSelf()
                }.start()
            }
        }

        return Service.START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()
        IMLog.i(TAG, "onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {

        const val FORCE_CLOSE_CALL_ID = "force_close_call_id"
        const val FORCE_CLOSE_CALL_IS_GROUP = "force_close_call_is_group"

        const val ACTION_FINISH = "finish"
    }

}
