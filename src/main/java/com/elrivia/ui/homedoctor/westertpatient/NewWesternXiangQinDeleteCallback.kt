/*
 * Dialog callback that removes the image at the captured position from the activity's adapter, but
 * only when the dialog reports choice 1.
 */
package com.elrivia.ui.homedoctor.westertpatient

import com.elrivia.comm.DialogHelper

internal class NewWesternXiangQinDeleteCallback(private val listener: NewWesternXiangQinItemLongClickListener,
                                                private val position: Int) : DialogHelper.NoticeDialogCallback {
    override fun onClicked(i: Int) {
        if (i == 1) {
            listener.activity.adapter?.removeImage(position)
        }
    }

}
