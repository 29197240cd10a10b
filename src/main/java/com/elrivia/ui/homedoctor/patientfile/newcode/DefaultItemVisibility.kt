/*
 * Row callback that always returns false, whatever adapter, position or view it is given.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.view.View
import android.widget.ArrayAdapter

object DefaultItemVisibility : ((ArrayAdapter<*>, Int, View) -> Boolean) {
    override fun invoke(adapter: ArrayAdapter<*>, position: Int, view: View): Boolean {
        return false
    }
}
