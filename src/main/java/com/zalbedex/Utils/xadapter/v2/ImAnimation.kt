/*
 * Supplies default item animation settings: a start position of -1, NORMAL direction, and linear
 * scale animators for a given view.
 */
package com.zalbedex.Utils.xadapter.v2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

interface ImAnimation {
    /**
     * 默认从那个位置执行动画
     */
    val start: Int
        get() = -1
    /**
     * 默认动画执行方向
     */
    val anModel: AnModel
        get() = AnModel.NORMAL

    /**
     * 默认动画：横向 0.9 -> 1.0、纵向 0.6 -> 1.0 缩放，各 300ms 线性
     */
    fun getAnimators(view: View?): Array<Animator> {
        // X starts at 90% and Y at 60%, so the view first looks flattened vertically and reaches
        // full size on both axes after 300ms.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.0f)
        scaleX.duration = 300L
        scaleX.interpolator = LinearInterpolator()
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1.0f)
        scaleY.duration = 300L
        scaleY.interpolator = LinearInterpolator()
        return arrayOf<Animator>(scaleX, scaleY)
    }
}
