/*
 * Single-choice list dialogs: the Context version builds an AndroidAlertBuilder, sets the title
 * only when one is given, adds the items and shows the dialog at once. The Fragment version
 * returns null when the fragment has no activity.
 */
package com.elrivia.base.better.kotlin.dialogs

import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment

fun Fragment.selector(
        themeResId: Int = 0, title: CharSequence? = null, items: List<CharSequence>,
        onClick: (DialogInterface, Int) -> Unit
) = activity?.selector(themeResId, title, items, onClick)

fun Context.selector(
        themeResId: Int = 0,
        title: CharSequence? = null,
        items: List<CharSequence>,
        onClick: (DialogInterface, Int) -> Unit
) {
    val dialog = AndroidAlertBuilder(this, themeResId)
    if (title != null) dialog.title = title
    // The middle callback argument is dropped, so onClick gets only the dialog and the chosen
    // index.
    dialog.items(items) { d, _, index -> onClick(d, index) }
    dialog.show()
}
