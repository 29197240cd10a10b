/*
 * Predicate matching a page that equals the stored topic under ==, which calls equals().
 */
package com.elrivia.ui.skillsandexperience.view

import com.elrivia.ui.skillsandexperience.bean.ExTopic
import com.elrivia.ui.skillsandexperience.bean.ExamPage

internal class SelectedItemMatcher(private val value: ExTopic) : (ExamPage) -> Boolean {
    override fun invoke(it: ExamPage): Boolean = it == value
}
