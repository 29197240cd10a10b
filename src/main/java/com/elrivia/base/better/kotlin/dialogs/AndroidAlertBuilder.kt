/*
 * Forwards each AlertBuilder setting straight to one AlertDialog.Builder as it is set, so the
 * builder sees settings in the order they are made; build creates the dialog and show creates and
 * shows it.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View

/**
 * AlertBuilder over the support library's AlertDialog.Builder.
 */
class AndroidAlertBuilder(override val context: Context, themeResId: Int = 0) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(context, themeResId)

    override var title: CharSequence? = null
        set(value) {
            field = value
            builder.setTitle(value)
        }

    /**
     * Resource setters only write through: reading titleResource or messageResource throws, and
     * title keeps its last string even after a resource replaces it on screen.
     */
    override var titleResource: Int
        get() = throw IllegalStateException("no getter")
        set(value) {
            builder.setTitle(value)
        }

    override var message: CharSequence? = null
        set(value) {
            field = value
            builder.setMessage(value)
        }

    override var messageResource: Int
        get() = throw IllegalStateException("no getter")
        set(value) {
            builder.setMessage(value)
        }

    override fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    override fun setCustomView(view: View) {
        builder.setView(view)
    }

    override fun <T> items(items: List<T>, onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit) {
        // Rows show each item's toString; a click maps the index back into items, so tapping the
        // second row passes items[1] and 1.
        builder.setItems(items.map { it.toString() }.toTypedArray()) { dialog, which -> onItemSelected(dialog, items[which], which) }
    }

    override fun positiveButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)?) {
        // A null onClicked still adds the button, which then just dismisses the dialog.
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked?.invoke(dialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)?) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked?.invoke(dialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)?) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked?.invoke(dialog) }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)?) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked?.invoke(dialog) }
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}
