/*
 * Dialog button handler that dismisses the dialog whatever button was pressed.
 */
package com.elrivia.ui.homedoctor.patientfile

import android.content.DialogInterface

internal object DaoActivityDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
