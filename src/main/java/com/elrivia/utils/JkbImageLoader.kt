/*
 * Loads a rounded bitmap into an ImageView, first from the absUrl host, then again from the
 * absUrlJkb host if that fails.
 */
package com.elrivia.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ViewTarget
import com.elrivia.base.better.kotlin.helper.setImageBitmap as setImageBitmapExt
import com.elrivia.base.better.kotlin.helper.setImageDrawable as setImageDrawableExt

object JkbImageLoader {

    @JvmStatic
    fun load(imageView: ImageView, url: String, @DrawableRes errorId: Int) {
        val context = imageView.context
        Glide.with(context)
            .load(absUrl(url))
            .asBitmap()
            .placeholder(errorId)
            .error(errorId)
            .transform(GlideRoundTransform(context))
            .into(object : ViewTarget<ImageView, Bitmap>(imageView) {

                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap>?
                ) {
                    imageView.setImageBitmapExt(resource)
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    imageView.setImageDrawableExt(placeholder)
                }

                // The retry loads into the view directly, so a second failure only shows
                // errorDrawable and does not retry again. A URL already starting with "http"
                // resolves the same way on both hosts, so the same address is simply fetched
                // again.
                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    Glide.with(context)
                        .load(absUrlJkb(url))
                        .transform(GlideRoundTransform(context))
                        .error(errorDrawable)
                        .into(imageView)
                }
            })
    }


}
