package com.elrivia.helpers

import android.app.Activity
import com.velsavio.utils.KeyboardUtils

/**
 * Screen helpers of the chat program's older screens.
 */
object ActivityHelper {

    /** Hides the soft keyboard of the activity's focused view, if it shows. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) = KeyboardUtils.hideKeyboard(activity)
}
