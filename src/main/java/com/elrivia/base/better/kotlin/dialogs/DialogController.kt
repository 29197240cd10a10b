package com.elrivia.base.better.kotlin.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

/**
 * A dialog with content of its own.
 */
interface DialogController<D : Dialog> {
    val context: Context

    val dialog: D

    fun setContentView(view: View)

    fun contentView(init: () -> View)

    /**
     * Runs action whenever the dialog is dismissed.
     */
    fun onDismissed(action: () -> Unit)

    fun show(): D

    /**
     * Whether back and a tap outside close the dialog.
     */
    fun setCancelable(cancelable: Boolean) = dialog.setCancelable(cancelable)

    /**
     * The dialog's window.
     */
    val window: Window
        get() = dialog.window!!

    fun dismiss() = dialog.dismiss()
}
