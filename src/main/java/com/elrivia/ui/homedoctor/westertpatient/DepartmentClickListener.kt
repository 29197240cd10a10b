/*
 * On tap, opens a department picker over the given list; DepartmentSelectListener then writes the
 * choice back to the same activity.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View

import com.elrivia.ui.dialog.AnySelectorPicker

internal class DepartmentClickListener(val activity: NewAddDiseaseRecordActivity, private val departments: ArrayList<String>) : View.OnClickListener {
    override fun onClick(v: View) {
        AnySelectorPicker.show(activity, "请选择科室", departments).setOnSelectListener(DepartmentSelectListener(this))
    }
}
