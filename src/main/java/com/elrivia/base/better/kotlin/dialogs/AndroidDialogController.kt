/*
 * Wraps one Dialog created at construction in the given theme: content is set directly or from a
 * factory lambda, onDismissed installs a dismiss listener, and show displays and returns that same
 * dialog.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * DialogController over a plain Dialog in the given theme.
 */
class AndroidDialogController(override val context: Context, themeResId: Int = 0) : DialogController<Dialog> {

    override val dialog: Dialog = Dialog(context, themeResId)

    override fun setContentView(view: View) {
        dialog.setContentView(view)
    }

    override fun contentView(init: () -> View) {
        setContentView(init())
    }

    override fun onDismissed(action: () -> Unit) {
        dialog.setOnDismissListener { action() }
    }

    override fun show(): Dialog {
        dialog.show()
        return dialog
    }
}
