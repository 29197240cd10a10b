/*
 * Checkable view that also accepts listeners told when its checked state changes.
 */
package com.elrivia.view.radiolayout

import android.view.View
import android.widget.Checkable

interface CheckableWidget : Checkable {
    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    fun onCheckedChanged(listener: OnCheckedChangeListener)
}
