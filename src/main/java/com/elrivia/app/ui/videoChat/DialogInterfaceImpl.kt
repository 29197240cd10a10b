/*
 * Shows the single-choice selector as an AlertDialog tied to the given activity.
 */
package com.elrivia.app.ui.videoChat

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.velsavio.logs.IMLog

internal class DialogInterfaceImpl(private val activity: AppCompatActivity) : DialogInterface {


    override fun showSelectorDialog(
        title: String,
        items: Array<String>,
        defaultSelected: Int,
        selectedIndexCallback: (Int) -> Unit
    ) {
        // No dialog is built on a finishing activity; the request is only logged and the callback
        // is never invoked.
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, defaultSelected) { dialogInterface, which ->
                    selectedIndexCallback.invoke(which)
                    // Dismissed right after the callback, so one tap both reports the index and
                    // closes the dialog.
                    dialogInterface.dismiss()
                }
                .show()
        } else {
            IMLog.e(DialogInterfaceImpl::class.java.simpleName, "showSelectorDialog: finishing, skip")
        }
    }
}
