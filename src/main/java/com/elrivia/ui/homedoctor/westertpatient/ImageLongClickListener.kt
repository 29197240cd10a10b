package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import android.widget.AdapterView

import com.elrivia.comm.DialogHelper

internal class ImageLongClickListener(val activity: NewWesternXiangQinActivity) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
        // The row view is passed so the delete callback can read its path tag.
        DialogHelper.noticeDialog(activity, null, ImageDeleteCallback(this, view))
        // Returning true consumes the long press so no normal item click follows.
        return true
    }
}
