/*
 * Sets up a list selector dialog. When run with a dialog controller, it inflates the shared list
 * layout and hands itself and the controller to SelectorItemsContent to build the content.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.app.Dialog
import android.content.Context
import com.elrivia.base.better.kotlin.dialogs.DialogController
import com.elrivia.base.better.kotlin.dialogs.contentView
import com.elrivia.ui.R

/**
 * Because it is a function of a DialogController, an instance can be passed wherever a dialog
 * setup block is expected.
 */
internal class SelectorDialogInit(
    val title: String,
    val block: (position: Int, key: String, value: String) -> Unit,
    val context: Context,
    val items: List<String>,
    val selected: (String) -> Unit
) : (DialogController<out Dialog>) -> Unit {

    override fun invoke(controller: DialogController<out Dialog>) {
        contentView(controller, R.layout.pop_doctor_listview, SelectorItemsContent(this, controller))
    }
}
