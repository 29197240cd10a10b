/*
 * Adapts the date picker's result handler to a plain lambda and passes the picked time string on
 * unchanged.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import com.calvono.publicframework.widget.data_pick.CustomDatePicker

internal class DatePickerResultHandler(private val selected: (String) -> Unit) :
    CustomDatePicker.ResultHandler {

    override fun handle(time: String) {
        selected.invoke(time)
    }
}
