/*
 * Builds single-element Animator arrays for a view, left unstarted: a horizontal scale from 0 to
 * full width, or a slide from 250 px right of its resting position back to it, both linear over
 * 300 ms.
 */
package com.elrivia.utils.xadapter.v2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class ImAnimUtils {
    /**
     * 左右缩放
     */
    fun getAnimScale1(view: View?): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        animator.duration = 300L
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

    /**
     * 从右向左移动
     */
    fun getAnimTranslation1(view: View?): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "translationX", 250f, 0f)
        animator.duration = 300L
        animator.interpolator = LinearInterpolator()
        return arrayOf<Animator>(animator)
    }
}
