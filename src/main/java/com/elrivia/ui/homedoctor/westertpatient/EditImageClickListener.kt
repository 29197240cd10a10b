/*
 * Opens the picture picker for the edit screen unless the adapter already holds 10 items, and
 * keeps the picked image's Uri on the activity.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import com.elrivia.comm.ImageHelper

class EditImageClickListener(private val activity: NewWesternXiangQinActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.adapter!!.count >= 10) {
            activity.showToast("最多保存10张图片！")
        } else ImageHelper.selectPicture(activity, 2, ImageHelper.TakePictureCallback
        { activity.imageUri = it })
    }
}
