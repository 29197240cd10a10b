/*
 * Binding adapters that Data Binding picks by attribute name and by the static type of the bound
 * value; they load avatars with bundled fallback bitmaps and set ImageView sources.
 */
package com.elrivia.app.utils

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.databinding.BindingAdapter
import com.elrivia.helpers.AvatarsHelper
import com.velsavio.widgets.CircleImageView
import java.io.File

@BindingAdapter("imageUri")
fun loadAvatar(view: CircleImageView, imageUri: String) {

    // An empty path, or a file missing on disk, shows the common participant bitmap instead.
    if (imageUri.isNotEmpty() && File(imageUri).exists()) {
        view.setImageURI(imageUri.toUri())
    } else {
        view.setImageBitmap(AvatarsHelper.getInstance().COMMON_PARTICIPANT_BMP)
    }
}

@BindingAdapter(value = ["participantImageUri", "isRoom", "hasPatient"], requireAll = true)
fun loadAvatar(view: CircleImageView, imageUri: String, isRoom: Boolean, hasPatient: Boolean) {

    // Rooms never use imageUri; because requireAll is set, this adapter runs only when all three
    // attributes are bound.
    if (isRoom) {
        val bitmap = if (hasPatient) AvatarsHelper.getInstance().PATIENT_GROUP_BMP else AvatarsHelper.getInstance().COMMON_GROUP_BMP
        view.setImageBitmap(bitmap)
    } else {
        loadAvatar(view, imageUri)
    }
}

@BindingAdapter("android:src")
fun setImageUri(view: ImageView, imageUri: String?) {
    // A null string clears the image.
    if (imageUri == null) {
        view.setImageURI(null)
    } else {
        view.setImageURI(Uri.parse(imageUri))
    }
}

@BindingAdapter("android:src")
fun setImageUri(view: ImageView, imageUri: Uri) {
    view.setImageURI(imageUri)
}

@BindingAdapter("android:src")
fun setImageDrawable(view: ImageView, drawable: Drawable) {
    view.setImageDrawable(drawable)
}

@BindingAdapter("android:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
}
