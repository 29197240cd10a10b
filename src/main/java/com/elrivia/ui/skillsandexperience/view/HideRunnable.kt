/*
 * Slides the preview's recycler view up by its own height, from translationY 0 to minus that
 * height, over 200 ms. It attaches HideAnimatorListener so the preview is hidden when the slide
 * ends.
 */
package com.elrivia.ui.skillsandexperience.view

import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.l
import com.elrivia.ui.R

internal class HideRunnable(internal val previewView: TopicPositionPreviewView) : Runnable {
    override fun run() {
        // The height is read when run() executes, so a view that has not been laid out has height
        // 0 and does not move.
        ObjectAnimator.ofFloat(previewView.findViewById<RecyclerView>(R.id.recycler_view), "translationY", 0f, -previewView.findViewById<RecyclerView>(R.id.recycler_view).height.f).apply {
            addListener(HideAnimatorListener(this@HideRunnable))
        }.apply {
            duration = 200.l
        }.start()
    }
}
