/*
 * Slides the preview's recycler view down into place, from minus its height to translationY 0,
 * over 200 ms. ShowAnimatorListener then passes the selected item to the adapter.
 */
package com.elrivia.ui.skillsandexperience.view

import android.animation.ObjectAnimator
import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.l
import com.elrivia.ui.R

internal class ShowRunnable(internal val previewView: TopicPositionPreviewView) : Runnable {
    override fun run() {
        // The start offset uses the height at run time, so a view with height 0 shows no motion.
        ObjectAnimator.ofFloat(previewView.findViewById<RecyclerView>(R.id.recycler_view), "translationY", -previewView.findViewById<RecyclerView>(R.id.recycler_view).height.f, 0f).apply {
            addListener(ShowAnimatorListener(this@ShowRunnable))
        }.apply {
            duration = 200.l
        }.start()
    }
}
