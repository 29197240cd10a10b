/*
 * View contract for opening the exam center or a category page, and for attaching built views.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag

import android.view.View
import com.elrivia.base.ImView

interface ExamView : ImView<ExamImPresenter> {
    fun toExamCenter(power: Boolean)

    fun toExamCategoriesPage(pid: Long, title: String)

    fun addV(v: View)
}
