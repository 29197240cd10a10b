/*
 * Confirmation callback for deleting an image: on choice 1 it reads the image path tagged on the
 * view under bean_tag and removes it from the activity's adapter.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View

import com.elrivia.comm.DialogHelper
import com.elrivia.ui.R

internal class ImageDeleteCallback(private val listener: ImageLongClickListener, private val view: View) : DialogHelper.NoticeDialogCallback {
    override fun onClicked(i: Int) {
        if (i == 1) {
            val imagePathOnSD = view.getTag(R.id.bean_tag) as String
            listener.activity.adapter?.removeImage(imagePathOnSD)
        }
    }
}
