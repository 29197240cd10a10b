/*
 * Extension entry points that build and show alerts at once. alert and alertBuilder set the
 * optional title and message before running init, then show; they differ only in returning the
 * dialog or the builder. Fragment versions forward to the hosting activity, customAlert wraps the
 * builder in CustomAlertBuilderDelegate, and contentView inflates a layout into a
 * DialogController.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Shows an alert with the platform look.
 */
fun Context.alert(
    @StyleRes themeResId: Int = 0,
    title: CharSequence? = null,
    message: CharSequence? = null,
    init: (AlertBuilder<AlertDialog>.() -> Unit)? = null
): AlertDialog {
    val builder = AndroidAlertBuilder(this, themeResId)
    // init runs after these assignments, so alert(title = "A") { title = "B" } shows B.
    if (title != null) builder.title = title
    if (message != null) builder.message = message
    init?.invoke(builder)
    return builder.show()
}

/**
 * requireActivity throws if the fragment is not attached to an activity, so call these only while
 * it is.
 */
fun Fragment.alert(
    @StyleRes themeResId: Int = 0,
    title: CharSequence? = null,
    message: CharSequence? = null,
    init: (AlertBuilder<AlertDialog>.() -> Unit)? = null
): AlertDialog = requireActivity().alert(themeResId, title, message, init)

fun alert(context: Context, init: AlertBuilder<AlertDialog>.() -> Unit): AlertDialog = context.alert(init = init)

/**
 * Shows an alert with the platform look and returns its builder.
 */
fun Context.alertBuilder(
    @StyleRes themeResId: Int = 0,
    title: CharSequence? = null,
    message: CharSequence? = null,
    init: (AlertBuilder<AlertDialog>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    val builder = AndroidAlertBuilder(this, themeResId)
    if (title != null) builder.title = title
    if (message != null) builder.message = message
    init?.invoke(builder)
    // The builder is returned after it has shown, so calling show on it again creates and shows a
    // second dialog.
    builder.show()
    return builder
}

fun Fragment.alertBuilder(
    @StyleRes themeResId: Int = 0,
    title: CharSequence? = null,
    message: CharSequence? = null,
    init: (AlertBuilder<AlertDialog>.() -> Unit)? = null
): AlertBuilder<AlertDialog> = requireActivity().alertBuilder(themeResId, title, message, init)

/**
 * Shows an alert in the app's own layout (dialog_alert_custom).
 */
fun Context.customAlert(
    @StyleRes themeResId: Int = 0,
    init: AlertBuilderDelegate<AlertDialog>.() -> Unit
): AlertDialog {
    val delegate = CustomAlertBuilderDelegate(AndroidAlertBuilder(this, themeResId))
    init(delegate)
    return delegate.show()
}

fun Fragment.customAlert(
    @StyleRes themeResId: Int = 0,
    init: AlertBuilderDelegate<AlertDialog>.() -> Unit
): AlertDialog = requireActivity().customAlert(themeResId, init)

/**
 * Inflates the layout as the dialog's content; init gets the view and the dialog.
 */
fun DialogController<out Dialog>.contentView(@LayoutRes layoutResId: Int, init: View.(DialogInterface) -> Unit) {
    val controller = this
    contentView {
        // The view is inflated with a null parent, so its root's layout params are not applied;
        // init runs with the dialog before contentView receives the view.
        View.inflate(controller.context, layoutResId, null).apply { init(controller.dialog) }
    }
}
