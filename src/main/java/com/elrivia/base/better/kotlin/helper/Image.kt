package com.elrivia.base.better.kotlin.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

fun urlImageModel(url: String?, @DrawableRes placeholderResource: Int = 0, @DrawableRes errorResource: Int = placeholderResource): UrlImageModel =
    UrlImageModel(url, placeholderResource, errorResource)

@JvmName("toUrlImageModel")
fun String?.urlImageModel(@DrawableRes placeholderResource: Int = 0, @DrawableRes errorResource: Int = placeholderResource): UrlImageModel =
    UrlImageModel(this, placeholderResource, errorResource)

/**
 * Loads the model's image (a URL, Uri or file) into the view, showing its placeholder meanwhile
 * and its error drawable when the load fails.
 */
fun ImageView.setImageModel(model: ImageModel<*>?) {
    val request = when (val source = model?.source) {
        is Uri -> Glide.with(context).load(source)
        is File -> Glide.with(context).load(source)
        else -> Glide.with(context).load(source?.toString())
    }
    model?.placeholderDrawable?.let { request.placeholder(it) }
    model?.errorDrawable?.let { request.error(it) }
    request.into(this)
}

fun ImageView.setImageUrl(url: String?) = setImageModel(UrlImageModel(url))

fun ImageView.setImageFile(file: File?) {
    Glide.with(context).load(file).into(this)
}

/** Sets the bitmap on the view (ImageView's own setter; named for callers that import it). */
fun ImageView.setImageBitmap(bitmap: Bitmap?) {
    this.setImageBitmap(bitmap)
}

/** Sets the drawable on the view (ImageView's own setter; named for callers that import it). */
fun ImageView.setImageDrawable(drawable: Drawable?) {
    this.setImageDrawable(drawable)
}
