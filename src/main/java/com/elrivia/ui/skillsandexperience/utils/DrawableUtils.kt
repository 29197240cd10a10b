package com.elrivia.ui.skillsandexperience.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

object DrawableUtils {
    /**
     * Draws a view that is not attached to a window at its own wrapped size, and returns the
     * picture as a drawable whose bounds are that size (for image spans in text).
     */
    fun view2Drawable(view: View): Drawable {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        val width = view.measuredWidth.coerceAtLeast(1)
        val height = view.measuredHeight.coerceAtLeast(1)
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val drawable = BitmapDrawable(view.resources, bitmap)
        drawable.setBounds(0, 0, width, height)
        return drawable
    }
}
