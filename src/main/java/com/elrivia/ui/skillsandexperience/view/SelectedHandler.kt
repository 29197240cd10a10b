/*
 * Wraps a selection callback: it hides the preview view first, then posts DelayedSelect so the
 * real callback receives the topic 250 ms later instead of at once.
 */
package com.elrivia.ui.skillsandexperience.view

import com.elrivia.base.better.kotlin.helper.l
import com.elrivia.ui.skillsandexperience.bean.ExTopic

internal class SelectedHandler(private val view: TopicPositionPreviewView, private val selected: (ExTopic) -> Unit) : (ExTopic) -> Unit {
    override fun invoke(it: ExTopic) {
        view.hide()
        view.postDelayed(DelayedSelect(selected, it), 250.l)
    }
}
