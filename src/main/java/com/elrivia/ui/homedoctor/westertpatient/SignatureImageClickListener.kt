/*
 * On tap, lists signature images from QianMing_loc_png, moves the activity's current dianzi entry
 * to the front, and shows the list in a selection dialog.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.view.View

import com.elrivia.comm.DialogHelper
import com.elrivia.comm.URLConfig
import com.elrivia.utils.FileUtils

internal class SignatureImageClickListener(val activity: NewAddDiseaseRecordActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val list = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png)
        val num = list!!.size
        // Removing and reinserting at index 0 keeps the size unchanged, so indexes stay valid; for
        // example, [x, y, cur] becomes [cur, x, y].
        for (m in 0..num - 1) {
            if (activity.dianzi == list[m]) {
                val a = list.removeAt(m)
                list.add(0, a)
            }
        }

        DialogHelper.noticeRecyclerViewDialog(activity, list, activity.dianzi, SignatureImageSelectCallback(this, list))
    }
}
