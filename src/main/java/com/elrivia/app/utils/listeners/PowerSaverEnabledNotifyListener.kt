/*
 * Shows a power-saver warning while the app is in the foreground. While a notice is still wanted,
 * each foreground activity other than the splash screen schedules a check 300 ms later on a
 * private handler thread. If power save mode is on, that check asks ForegroundActivitiesManager to
 * show the alert. Sending the scheduling activity or the whole app to background cancels the
 * pending check. App background also re-arms the notice, and notified() disarms it.
 */
package com.elrivia.app.utils.listeners

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager

import com.elrivia.app.utils.managers.ApplicationActivityVisibilityStatusManager
import com.elrivia.app.utils.managers.ForegroundActivitiesManager
import com.elrivia.ui.R
import com.elrivia.ui.SplashScreenActivity
import com.velsavio.logs.IMLog

class PowerSaverEnabledNotifyListener private constructor(private val context: Context) : ApplicationActivityVisibilityStatusManager.Listener() {

    companion object {
        /**
         * Created on the first getInstance call and then reused, so the context passed on that
         * first call is the one used afterwards.
         */
        private var instance: PowerSaverEnabledNotifyListener? = null
        fun getInstance(context: Context): PowerSaverEnabledNotifyListener {
            if (instance == null) {
                instance = PowerSaverEnabledNotifyListener(context)
            }
            return instance!!
        }
    }

    /**
     * Set to false only by notified(), and set back to true on every app background event.
     */
    private var needNotify = true;
    private var tempActivity: Activity? = null

    private val TAG = javaClass.simpleName
    /**
     * Checks run on this dedicated thread, which is started in init, rather than on the caller's
     * thread.
     */
    private val thread = HandlerThread("${TAG}_handler_thread")
    private val handler: Handler

    init {
        thread.start()
        handler = Handler(thread.looper)
    }

    fun notified() {
        IMLog.i(TAG, "notified")
        needNotify = false
    }

    override fun consumeAppBackground(): Boolean {
        handler.removeCallbacksAndMessages(null)
        needNotify = true
        return false
    }

    override fun consumeActivityBackground(activity: Activity): Boolean {
        // Only the activity that scheduled the check cancels it; another activity going to
        // background leaves the check queued.
        if (activity == tempActivity) {
            handler.removeCallbacksAndMessages(null)
        }
        return false
    }

    override fun consumeActivityForeground(activity: Activity): Boolean {
        if(isExcludeActivityType(activity)){
            return false
        }

        if (needNotify) {
            // Drops any earlier pending check, so only the latest foreground activity's check
            // runs.
            handler.removeCallbacksAndMessages(null)

            IMLog.i(TAG, "consumeActivityForeground: schedule check")

            tempActivity = activity
            // If this activity goes to background within the 300 ms, consumeActivityBackground
            // removes the check before it runs.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    checkAndAlertIfPowerSaveModeEnabled()
                }
            }, 300)
        }
        return false
    }

    private fun checkAndAlertIfPowerSaveModeEnabled(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        IMLog.i(TAG, "checkAndAlertIfPowerSaveModeEnabled: isEnabled=${powerManager.isPowerSaveMode}")
        // Showing the alert doesn't clear needNotify, which stays true until notified() is called,
        // so later foreground activities keep scheduling checks.
        if (powerManager.isPowerSaveMode) {
            val manager = ForegroundActivitiesManager.getInstance()
            manager.notifyPowerSaverModeEnabled(
                    context, context.getString(R.string.dialog_alert_title),
                    context.getString(R.string.dialog_power_saving_mode_enabled_notification_message))
            // The Runnable that calls this method ignores the result.
            return true
        }
        return false
    }

    private fun isExcludeActivityType(activity: Activity): Boolean {
        return (activity is SplashScreenActivity)
    }
}
