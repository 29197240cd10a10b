/*
 * Dialog negative-button handler that cancels the dialog before running the optional callback, so
 * a null handler only dismisses it.
 */
package com.elrivia.app.ui.createChat

import android.app.AlertDialog
import android.content.DialogInterface

internal class NegativeButtonListener(private val builder: AlertDialog.Builder,
                                      private val negativeTxt: String,
                                      private val negativeHandler: Runnable?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        negativeHandler?.run()
    }
}
