/*
 * Drives PIN-lock timing from app visibility events. When the app goes to background while
 * authorized and with no last session recorded, it stores the current time as the last session.
 * When an activity that needs a PIN check comes to foreground and that session has expired, it
 * opens ProtectionActivity; otherwise it clears the stored session. Both handlers return false.
 */
package com.elrivia.app.utils.listeners

import android.app.Activity
import android.content.Intent

import com.elrivia.app.AppConstants
import com.elrivia.app.ImydApp
import com.elrivia.app.ui.protection.ProtectionActivity
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.managers.ApplicationActivityVisibilityStatusManager
import com.elrivia.ui.DialogActivity
import com.velsavio.logs.IMLog

import java.util.Date

class PinProtectionAppListener(private val app: ImydApp) : ApplicationActivityVisibilityStatusManager.Listener() {

    private val TAG = javaClass.simpleName

    override fun consumeAppBackground(): Boolean {
        val isAuthorized = SecurityUtils.isAuthorized(app)
        val hasLastSession = SecurityUtils.hasLastSession(app)

        // If a last session is already recorded, its stored time is kept, so repeated background
        // events don't move it forward.
        if (isAuthorized && !hasLastSession) {
            val timeInMillis = System.currentTimeMillis()
            IMLog.i(TAG, "appInBackground: save lastSession: millis=${Date(timeInMillis)}")
            SecurityUtils.setLastSessionMillis(app, timeInMillis)
        } else {
            IMLog.i(
                TAG, "appInBackground: skip save lastSession: " +
                        "isAuthorized=$isAuthorized, hasNotLastSession=${!hasLastSession}"
            )
        }
        return false
    }

    override fun consumeActivityForeground(activity: Activity): Boolean {
        val isAuthorized = SecurityUtils.isAuthorized(app)
        val isLastSessionExpired = SecurityUtils.isLastSessionExpired(app)

        if (SecurityUtils.needCheckActivityForPin(activity)) {
            if (isAuthorized && isLastSessionExpired) {
                // ProtectionActivity and DialogActivity are skipped, so showing the PIN screen or
                // a dialog doesn't launch the PIN screen again over itself.
                if (activity !is ProtectionActivity && activity !is DialogActivity) {
                    IMLog.i(
                        TAG, "::activityInForeground: start show pin activity: " +
                                ", activity=${activity.javaClass.simpleName}"
                    )
                    val intent = Intent(activity, ProtectionActivity::class.java)
                    // NO_HISTORY keeps the PIN screen out of the back stack once it is left, and
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                    // new one.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                    activity.startActivity(intent)
                }
            } else {
                IMLog.i(
                    TAG, "::activityInForeground: skip show PIN activity, reset lst session: " +
                            ", activity=${activity.javaClass.simpleName}" +
                            ", isAuthorized=$isAuthorized" +
                            " lastSession=${Date(SecurityUtils.getLastSessionMillis(activity))}" +
                            " + millis=${AppConstants.NO_PIN_SESSION_EXPIRATION_MILLIS} < " +
                            "currentTime=${Date()}"
                )
                // This runs when the user isn't authorized or the session hasn't expired, so the
                // stored time is cleared and the next background event can record a fresh one.
                SecurityUtils.resetLastSession(app)
            }
        }
        return false
    }
}
