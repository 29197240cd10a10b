/*
 * Looks up colours and drawables for a given context through ContextCompat. The Java class gets
 * the fixed name ResourcesKt.
 */
@file:JvmName("ResourcesKt")

package com.elrivia.base.better.kotlin.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

/**
 * The drawable of resId for this context's theme.
 */
fun getCompatDrawable(context: Context, @DrawableRes resId: Int): Drawable = requireNotNull(ContextCompat.getDrawable(context, resId))

/**
 * Returns the resolved colour value, not the resource id.
 */
@ColorInt
fun getCompatColor(context: Context, @ColorRes resId: Int): Int = ContextCompat.getColor(context, resId)
