/*
 * Runnable that hands its stored topic to the stored callback; SelectedHandler posts it with a
 * delay.
 */
package com.elrivia.ui.skillsandexperience.view

import com.elrivia.ui.skillsandexperience.bean.ExTopic

internal class DelayedSelect(private val selected: (ExTopic) -> Unit, private val item: ExTopic) : Runnable {
    override fun run() {
        selected(item)
    }
}
