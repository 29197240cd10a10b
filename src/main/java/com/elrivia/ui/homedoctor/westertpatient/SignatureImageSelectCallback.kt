/*
 * Handles a pick from the signature dialog: index i selects from the same reordered list the
 * dialog showed, updates dianzi, and loads that file into edit_qm with Glide.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.elrivia.comm.DialogHelper
import com.elrivia.ui.R

import java.io.File

internal class SignatureImageSelectCallback(private val listener: SignatureImageClickListener, private val list: List<String>) : DialogHelper.NoticeDialogCallback {
    override fun onClicked(i: Int) {
        listener.activity.dianzi = list[i]
        Glide.with(listener.activity)
            .load(File(listener.activity.dianzi))
            .into(listener.activity.findViewById<ImageView>(R.id.edit_qm))
    }
}
