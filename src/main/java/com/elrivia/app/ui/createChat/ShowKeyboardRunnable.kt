/*
 * Focuses the EditText and shows its cursor before asking the input method to show the soft
 * keyboard for it.
 */
package com.elrivia.app.ui.createChat

import android.view.inputmethod.InputMethodManager
import android.widget.EditText

internal class ShowKeyboardRunnable(private val view: EditText,
                                    private val inputMethodManager: InputMethodManager) : Runnable {
    override fun run() {
        view.requestFocus()
        view.isCursorVisible = true
        inputMethodManager.showSoftInput(view, 0)
    }
}
