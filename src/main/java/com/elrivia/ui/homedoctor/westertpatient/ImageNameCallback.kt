/*
 * Passes the image URI reported by ImageHelper's picture flow into the activity's imageUri field.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.net.Uri

import com.elrivia.comm.ImageHelper

internal class ImageNameCallback(private val listener: AddImageClickListener) : ImageHelper.TakePictureCallback {
    override fun onGetImageName(imageUri: Uri) {
        listener.activity.imageUri = imageUri
    }
}
