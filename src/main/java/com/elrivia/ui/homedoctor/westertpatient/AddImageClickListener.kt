/*
 * On tap, starts picture selection, with ImageNameCallback storing the chosen URI on the activity,
 * unless ten or more images are already held.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View

import com.elrivia.comm.ImageHelper

internal class AddImageClickListener(val activity: NewWesternXiangQinActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.adapter!!.count >= 10) {
            activity.showToast("最多保存10张图片！")
            return
        }
        ImageHelper.selectPicture(activity, 2, ImageNameCallback(this))
    }
}
