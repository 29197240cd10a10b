/*
 * Tints a drawable with one color or a color list through DrawableCompat, using SRC_ATOP as the
 * default mode.
 */
@file:JvmName("TintKt")

package com.elrivia.base.better.kotlin.helper

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.v4.graphics.drawable.DrawableCompat

fun Drawable.tint(@ColorInt color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): Drawable {
    // mutate() keeps the tint from reaching other drawables that share this state; callers must
    // use the returned wrapper, not the receiver.
    val warpDrawable = DrawableCompat.wrap(mutate())
    DrawableCompat.setTintMode(warpDrawable, mode)
    DrawableCompat.setTint(warpDrawable, color)
    return warpDrawable
}

fun Drawable.tintList(color: ColorStateList, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): Drawable {
    val warpDrawable = DrawableCompat.wrap(mutate())
    DrawableCompat.setTintMode(warpDrawable, mode)
    DrawableCompat.setTintList(warpDrawable, color)
    return warpDrawable
}
