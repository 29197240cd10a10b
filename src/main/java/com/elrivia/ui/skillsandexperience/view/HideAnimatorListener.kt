/*
 * Hides the owner runnable's whole preview view once the slide-out animation ends, so it
 * disappears only after it has moved away.
 */
package com.elrivia.ui.skillsandexperience.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.elrivia.base.better.kotlin.helper.setVisible

internal class HideAnimatorListener(private val owner: HideRunnable):AnimatorListenerAdapter(){
    override fun onAnimationEnd(animation: Animator?) {
        owner.previewView.setVisible(false)
    }
}
