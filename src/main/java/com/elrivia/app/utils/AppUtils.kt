/*
 * Offers two static helpers: goToMarket opens the store page of the fixed package com.elrivia.ui,
 * falling back from the market scheme to the web address, and showOnTop makes an activity show
 * over the lock screen, wake the device and keep the screen on.
 */
package com.elrivia.app.utils

import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.velsavio.logs.IMLog

object AppUtils {

    private const val TAG = "AppUtils"

    @JvmStatic
    fun goToMarket(context: Context) {
        var intent: Intent
        val packageName = "com.elrivia.ui"
        try {
            intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
            )
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from any other kind of context requires this flag.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * showOnTop помогает поднять АТ над другими, в том числе системными, даже когда телефон в спящем режиме.
     * */
    @JvmStatic
    fun showOnTop(activity: AppCompatActivity, dismissKeyguard: Boolean) {
        // Up to API 26 the window flags are used, and FLAG_DISMISS_KEYGUARD is set whatever
        // dismissKeyguard is; from API 27 the Activity methods take their place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            activity.window.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        } else {
            activity.window.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
            val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (dismissKeyguard) {
                // Dismissal is requested only while the keyguard is locked; otherwise only a log
                // line is written.
                if (keyguardManager.isKeyguardLocked) {
                    IMLog.i(TAG, "showOnTop: requestDismissKeyguard for: ${activity.javaClass.simpleName}")
                    keyguardManager.requestDismissKeyguard(activity, null)
                } else {
                    IMLog.i(TAG, "showOnTop: already unlocked: ${activity.javaClass.simpleName}")
                }
            }
        }
    }
}
