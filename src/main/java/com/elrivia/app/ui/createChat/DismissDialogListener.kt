/*
 * Dialog button listener that only cancels the dialog it belongs to.
 */
package com.elrivia.app.ui.createChat

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
