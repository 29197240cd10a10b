package com.elrivia.base.better.kotlin.helper

import android.content.res.Resources
import android.util.TypedValue

/**
 * The value in dp, as pixels of this device.
 */
val Number.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * The value in sp, as pixels of this device.
 */
val Number.sp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/**
 * The same as [dp], called as a function.
 */
@JvmName("dpOf")
fun getDp(value: Number): Int = value.dp

@JvmName("numberDp")
fun Number.getDp(): Int = dp
