/*
 * Extension helpers on Context and Fragment that create an AndroidDialogController for a theme or
 * style, let the caller configure it through a lambda, and return its Dialog. buildDialog hands
 * back the dialog without showing it, while dialog and both customDialog forms return the result
 * of show(). Fragment overloads pass requireActivity(), so they throw if the fragment is not
 * attached to an activity. Every helper defaults the theme or style to 0.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.support.v4.app.Fragment
import android.view.View

/**
 * 万能的 UI
 */
fun Fragment.buildDialog(style: Int = 0, init: DialogController<out Dialog>.() -> Unit): Dialog {
    return requireActivity().buildDialog(style, init)
}

/**
 * 万能的 UI
 */
fun Context.buildDialog(style: Int = 0, init: DialogController<out Dialog>.() -> Unit): Dialog {
    val dialog = AndroidDialogController(this, style)
    // init runs before the dialog is returned, so everything set in it is already on
    // controller.dialog, which the caller must show itself.
    init(dialog)
    return dialog.dialog
}

/**
 * 万能的 UI
 */
fun Fragment.dialog(@StyleRes themeResId: Int = 0, init: DialogController<out Dialog>.() -> Unit): Dialog =
        requireActivity().dialog(themeResId, init)

/**
 * 万能的 UI
 */
fun Context.dialog(@StyleRes themeResId: Int = 0, init: DialogController<out Dialog>.() -> Unit): Dialog {
    val dialog = AndroidDialogController(this, themeResId)
    init(dialog)
    return dialog.show()
}

/**
 * 万能的 UI
 */
fun Fragment.customDialog(
        @StyleRes themeResId: Int = 0, @LayoutRes layoutResId: Int,
        init: (View, DialogInterface) -> Unit
): Dialog = requireActivity().customDialog(themeResId, layoutResId, init)

/**
 * 万能的 UI
 */
fun Context.customDialog(
        @StyleRes themeResId: Int = 0, @LayoutRes layoutResId: Int,
        init: (View, DialogInterface) -> Unit
): Dialog {
    val controller = AndroidDialogController(this, themeResId)
    controller.contentView {
        // With a null parent, the root's XML layout params are not applied. init gets the view and
        // the dialog so it can dismiss it.
        return@contentView View.inflate(controller.context, layoutResId, null).also {
            init(it, controller.dialog)
        }
    }
    return controller.show()
}

/**
 * 万能的 UI
 */
fun Fragment.customDialog(@StyleRes themeResId: Int = 0, init: (DialogInterface.() -> View)): Dialog =
        requireActivity().customDialog(themeResId, init)

/**
 * 万能的 UI
 */
fun Context.customDialog(@StyleRes themeResId: Int = 0, init: (DialogInterface.() -> View)): Dialog {
    val controller = AndroidDialogController(this, themeResId)
    // init is evaluated first, with the dialog as its receiver, so the view it returns is built
    // before it becomes the content; the lambda can keep the DialogInterface to dismiss it later.
    controller.setContentView(init(controller.dialog))
    return controller.show()
}
