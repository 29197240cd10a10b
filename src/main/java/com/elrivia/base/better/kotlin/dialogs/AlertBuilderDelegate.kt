package com.elrivia.base.better.kotlin.dialogs

import android.content.Context
import android.content.DialogInterface

/**
 * What an alert block sets: title, message and the two buttons; build or show gives the dialog.
 * A button click dismisses the dialog, then runs onClicked.
 */
interface AlertBuilderDelegate<out D : DialogInterface> {
    val context: Context

    var title: CharSequence?

    var titleResource: Int

    var message: CharSequence?

    var messageResource: Int

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun positiveButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)? = null)

    fun positiveButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)? = null)

    fun negativeButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)? = null)

    fun negativeButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)? = null)

    fun build(): D

    fun show(): D
}
