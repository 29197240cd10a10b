/*
 * Capture presets; portrait, the default, swaps the sides, so VGA reports width 480 and height
 * 640.
 */
package com.elrivia.app.ui.videoChat

enum class Quality(private val x: Int, private val y: Int) {
    QVGA(320, 240), VGA(640, 480), HD(1280, 720);

    fun getWidth(isPortrait: Boolean = true): Int {
        return if (isPortrait) y else x
    }

    fun getHeight(isPortrait: Boolean = true): Int {
        return if (isPortrait) x else y
    }
}
