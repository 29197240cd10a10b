/*
 * Implements the chat view model's Presenter by starting activities from the hosting ChatFragment.
 * Images open in an in-app viewer. Documents open either in an external app picked through
 * ActivityChooser or in the in-app OpenFiles screen. Each in-app screen gets an isBroadcast flag
 * from the conversation type and a red_toolbar flag from hasPatient.
 */
package com.elrivia.app.ui.chat

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

import com.elrivia.staffModule.OpenFiles
import com.elrivia.ui.ImageViewerActivity
import com.elrivia.ui.R
import com.velsavio.domain.model.Type
import com.velsavio.utils.ActivityChooser

class PresenterImpl(private val fragment: ChatFragment) : ChatViewModel.Presenter {

    private val TAG = javaClass.simpleName

    override fun previewImage(url: String, hasPatient: Boolean) {
        with(Intent(fragment.context, ImageViewerActivity::class.java)) {
            putExtra("isBroadcast", fragment.conversation?.type == Type.BROADCAST)
            putExtra("red_toolbar", hasPatient)
            putExtra("imageUrl", url)
            // REORDER_TO_FRONT brings an existing viewer activity forward instead of stacking a
            // new copy.
            setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            fragment.startActivity(this)
        }
    }

    override fun previewDocument(uri: Uri, filename: String, hasPatient: Boolean) {
        // The extension is the text after the last dot, so "scan.pdf" gives "pdf". A name without
        // a dot yields the whole filename.
        val extension = filename.substringAfterLast(".")
        Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }.also { intent ->
            ActivityChooser.perform(
                ActivityChooser.Model(
                    fragment.context!!,
                    intent, uri,
                    "Choose preview app for \"$extension\" file type"
                )
            ) {
                // The trailing lambda shows an alert that names the extension. The dialog text
                // ties it to no app being found for that file type.
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.dialog_alert_title)
                    .setMessage(fragment.getString(R.string.dialog_cannot_find_app_to_preview_message, extension))
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    override fun previewDocumentInternal(url: String, filename: String, hasPatient: Boolean) {
        Intent(fragment.context, OpenFiles::class.java).let {
            it.putExtra("isBroadcast", fragment.conversation?.type == Type.BROADCAST)
            it.putExtra("red_toolbar", hasPatient)
            it.putExtra("url_new", url)
            it.putExtra("filename", filename)

            // Uses context!!, so calling this while the fragment has no context throws.
            fragment.context!!.startActivity(it)
        }
    }
}
