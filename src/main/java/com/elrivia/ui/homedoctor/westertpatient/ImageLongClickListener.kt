package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import android.widget.AdapterView

import com.elrivia.comm.DialogHelper

internal class ImageLongClickListener(val activity: NewWesternXiangQinActivity) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        // Only the confirming choice (which == 1) removes the image at the long-pressed position
        // (ShowImageAdapter's rows carry no path tag).
        DialogHelper.noticeDialog(activity, null, DialogHelper.NoticeDialogCallback { which ->
            if (which == 1) {
                activity.adapter?.removeImage(position)
            }
        })
        // Returning true consumes the long press, so no normal item click follows it.
        return true
    }
}
