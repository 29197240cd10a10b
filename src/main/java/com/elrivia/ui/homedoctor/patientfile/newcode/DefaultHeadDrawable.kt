/*
 * Builds a new text span holding the placeholder user photo. The drawable becomes a bitmap, is
 * compressed using the dp_45 dimension in pixels, and is appended as an image to an empty string.
 * Nothing is cached between calls.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.utils.BitmapUtils

object DefaultHeadDrawable : () -> SpannableStringBuilder {
    override fun invoke(): SpannableStringBuilder = App.getContext()
            .let { it.getCompatDrawable(R.drawable.user_photo_placeholder) }
            .let { BitmapUtils.drawable2Bitmap(it) }
            .let {
                // The span's width and height are read from this compressed bitmap.
                BitmapUtils.getBitmapCompressed(it, App.getContext()
                        .getDimensionPixelSize(R.dimen.dp_45))
            }
            .let { bitmap -> "".appendImage(BitmapDrawable(bitmap), bitmap.width, bitmap.height) }
}
