/*
 * Shows or hides the soft keyboard through the InputMethodManager system service. The Activity
 * overloads act on the view that currently holds focus and do nothing when no view has focus. They
 * catch and log any exception instead of throwing it.
 */
package com.velsavio.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.velsavio.logs.IMLog
import kotlin.jvm.JvmStatic

object KeyboardUtils {
    private val TAG = javaClass.simpleName

    @JvmStatic
    fun showKeyboard(focusView: View) {
        (focusView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity) {
        try {
            val view = activity.currentFocus
            if (view != null) {
                // Delegates to the View overload, which gets the service from the view's own
                // context.
                showKeyboard(view)
            }
        } catch (e: Exception) {
            IMLog.e(TAG, "showKeyboard: can't show keyboard", e)
        }
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            val view = activity.currentFocus
            if (view != null) {
                val windowToken = view.windowToken
                // Hiding needs a window token, and a focused view that is not attached to a window
                // has none, so the call is skipped.
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0)
                }
            }
        } catch (e: Exception) {
            IMLog.e(TAG, "hideKeyboard: can't hide keyboard", e)
        }
    }
}
