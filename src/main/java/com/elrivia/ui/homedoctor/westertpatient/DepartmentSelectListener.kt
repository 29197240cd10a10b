/*
 * Receives the department picked in the dialog, stores it in the activity's ks field, then shows
 * that stored value in the tv_ks text view.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import android.widget.TextView

import com.elrivia.ui.R
import com.elrivia.ui.dialog.AnySelectorPicker

internal class DepartmentSelectListener(private val clickListener: DepartmentClickListener) : AnySelectorPicker.OnSelectListener {
    override fun onSelected(department: String) {
        clickListener.activity.ks = department
        val tvKs = clickListener.activity.findViewById<View>(R.id.tv_ks) as TextView
        tvKs.text = clickListener.activity.ks
    }
}
