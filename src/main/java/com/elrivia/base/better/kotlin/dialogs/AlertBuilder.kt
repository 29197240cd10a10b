package com.elrivia.base.better.kotlin.dialogs

import android.content.DialogInterface
import android.view.View

/**
 * An alert with the platform look, which can also take a custom view or a list of items.
 */
interface AlertBuilder<out D : DialogInterface> : AlertBuilderDelegate<D> {

    fun setCancelable(cancelable: Boolean)

    fun setCustomView(view: View)

    fun <T> items(items: List<T>, onItemSelected: (dialog: DialogInterface, item: T, index: Int) -> Unit)
}
