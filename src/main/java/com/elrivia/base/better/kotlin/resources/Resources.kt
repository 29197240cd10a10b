package com.elrivia.base.better.kotlin.resources

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import com.elrivia.comm.App

/**
 * The application's colours and drawables, for code that holds no context.
 */
object Resources {

    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(App.getContext(), resId)

    fun getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(App.getContext(), resId)
}
