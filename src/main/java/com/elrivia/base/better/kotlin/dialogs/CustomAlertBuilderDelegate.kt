/*
 * AlertBuilderDelegate that puts its title, message and buttons into an inflated custom layout
 * instead of the builder's own fields. The layout is attached to the wrapped builder as its custom
 * view during construction. The AlertDialog is built lazily on first access, so setters work
 * before or after build. Each button click dismisses the dialog first, then calls the optional
 * callback with it.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextResource
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R

class CustomAlertBuilderDelegate(dialogBuilder: AlertBuilder<AlertDialog>) :
        AlertBuilderDelegate<AlertDialog> {

    override val context: Context = dialogBuilder.context
    /**
     * Inflated without a parent; every property and button looks up its child views by id in this
     * view.
     */
    private val view: View = View.inflate(context, R.layout.dialog_alert_custom, null)

    init {
        dialogBuilder.setCustomView(view)
    }

    private val builder: AlertBuilder<AlertDialog> = dialogBuilder

    /**
     * build() on the wrapped builder runs once, and build, show and the button clicks all share
     * this one AlertDialog.
     */
    private val dialogHolder = lazy {
        builder.build()
    }

    override var title: CharSequence?
        get() = view.findViewById<AppCompatTextView>(R.id.dialog_title).text
        set(value) {
            // Null or empty text hides the title view instead of leaving a blank line; otherwise
            // the view is made visible again and filled.
            if (value.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.dialog_title).setGone(true)
            } else {
                view.findViewById<AppCompatTextView>(R.id.dialog_title).setGone(false)
                view.findViewById<AppCompatTextView>(R.id.dialog_title).text = value
            }
        }

    override var titleResource: Int
        get() = throw IllegalStateException("no getter")
        set(value) {
            view.findViewById<AppCompatTextView>(R.id.dialog_title).setText(value)
        }
    override var message: CharSequence?
        get() = view.findViewById<AppCompatTextView>(R.id.dialog_message).text
        set(value) {
            if (value.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.dialog_message).setGone(true)
            } else {
                view.findViewById<AppCompatTextView>(R.id.dialog_message).setGone(false)
                view.findViewById<AppCompatTextView>(R.id.dialog_message).text = value
            }
        }

    override var messageResource: Int
        get() = throw IllegalStateException("no getter")
        set(value) {
            view.findViewById<AppCompatTextView>(R.id.dialog_message).setText(value)
        }

    override fun positiveButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)?) {
        // The divider is shown with either button, and ?.let skips the setup when the layout has
        // no such button.
        view.findViewById<View>(R.id.dialog_buttons_divider).setVisible(true)
        view.findViewById<AppCompatButton>(R.id.dialog_positive_button)?.let {
            it.setVisible(true)
            it.setString(buttonText)
            it.setOnClickListener {
                // The callback runs after dismiss(), so it receives a dialog that is already
                // closing.
                dialog.dismiss()
                onClicked?.invoke(dialog)
            }
        }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)?) {
        view.findViewById<View>(R.id.dialog_buttons_divider).setVisible(true)
        view.findViewById<AppCompatButton>(R.id.dialog_positive_button)?.let {
            it.setVisible(true)
            it.setTextResource(buttonTextResource)
            it.setOnClickListener {
                dialog.dismiss()
                onClicked?.invoke(dialog)
            }
        }
    }

    override fun negativeButton(buttonText: String, onClicked: ((DialogInterface) -> Unit)?) {
        view.findViewById<View>(R.id.dialog_buttons_divider).setVisible(true)
        view.findViewById<AppCompatButton>(R.id.dialog_negative_button)?.let {
            it.setVisible(true)
            it.setString(buttonText)
            it.setOnClickListener {
                dialog.dismiss()
                onClicked?.invoke(dialog)
            }
        }
    }

    override fun negativeButton(buttonTextResource: Int, onClicked: ((DialogInterface) -> Unit)?) {
        view.findViewById<View>(R.id.dialog_buttons_divider).setVisible(true)
        view.findViewById<AppCompatButton>(R.id.dialog_negative_button)?.let {
            it.setVisible(true)
            it.setTextResource(buttonTextResource)
            it.setOnClickListener {
                dialog.dismiss()
                onClicked?.invoke(dialog)
            }
        }
    }

    override fun build(): AlertDialog = dialog
    override fun show(): AlertDialog {
        val alertDialog = dialog
        // Reading dialog builds it on the first call, so show() acts on the same instance that is
        // returned.
        dialog.show()
        return alertDialog
    }

    private val dialog: AlertDialog get() = dialogHolder.value
}
