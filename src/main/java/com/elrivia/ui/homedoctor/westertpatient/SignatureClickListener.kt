/*
 * Lets the user pick a signature image from the files found at URLConfig.QianMing_loc_png. The
 * current one, dianzi, is moved to the head of the list. The chosen path goes into qianMingString
 * and is shown in image_qianming through Glide.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.elrivia.comm.DialogHelper
import com.elrivia.comm.URLConfig
import com.elrivia.ui.R
import com.elrivia.utils.FileUtils
import java.io.File

class SignatureClickListener(private val activity: NewWesternXiangQinActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val imageList = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png)
        for (i in imageList.indices) {
            // A match is removed and reinserted at index 0, which keeps the size unchanged, so the
            // loop's indices stay in range.
            if (activity.dianzi == imageList[i]) {
                imageList.add(0, imageList.removeAt(i))
            }
        }
        DialogHelper.noticeRecyclerViewDialog(activity, imageList, activity.dianzi, DialogHelper.NoticeDialogCallback { which ->
            activity.qianMingString = imageList[which]
            Glide.with(activity)
                    .load(File(activity.qianMingString)).into(activity.findViewById<ImageView>(R.id.image_qianming))
        })
    }
}
