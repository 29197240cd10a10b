/*
 * Activity extensions that colour the status bar or let the window layout extend under it.
 * Colouring adds the draw-system-bar-backgrounds flag and clears translucent status, because the
 * window paints statusBarColor only with that flag on and translucency off.
 */
package com.velsavio.extensions

import android.app.Activity
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Activity.setStatusBarColorRes(@ColorRes colorRes: Int) =
    setStatusBarColor(ContextCompat.getColor(this, colorRes))

fun Activity.setStatusBarColor(@ColorInt color: Int) {
    with(window) {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        statusBarColor = color
    }
}

fun Activity.setStatusBarTransparent() {
    window.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
}
