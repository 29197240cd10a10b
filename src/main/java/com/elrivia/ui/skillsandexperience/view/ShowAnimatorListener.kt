/*
 * When the slide-in animation ends, copies the preview view's selectedItem into its adapter, so
 * the adapter's selection changes only after the list is in place.
 */
package com.elrivia.ui.skillsandexperience.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ShowAnimatorListener(private val owner: ShowRunnable):AnimatorListenerAdapter(){
    override fun onAnimationEnd(animation: Animator?) {
        owner.previewView.adapter.selectedItem = owner.previewView.selectedItem
    }
}
