/*
 * Long-press handler that opens a notice dialog, passing the pressed position so removal waits for
 * the dialog's answer.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import android.widget.AdapterView

import com.elrivia.comm.DialogHelper

internal class NewWesternXiangQinItemLongClickListener(
        val activity: NewWesternXiangQinActivity) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(
            view: AdapterView<*>, view1: View, i: Int,
            l: Long): Boolean {
        DialogHelper.noticeDialog(activity, null,
                NewWesternXiangQinDeleteCallback(this, i))
        // Returning true consumes the long press, so no regular click also fires.
        return true
    }

}
