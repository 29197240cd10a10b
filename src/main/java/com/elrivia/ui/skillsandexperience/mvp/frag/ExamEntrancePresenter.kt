/*
 * Presenter that loads the exam entrance list once and turns a tapped exam type into navigation on
 * the view.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag

import android.app.Activity
import com.elrivia.base.AbsPresenter
import com.elrivia.ui.skillsandexperience.utils.ExAUtils

class ExamEntrancePresenter(view: ExamView) : AbsPresenter<ExamView, ExamImModel>(view),
    ExamImPresenter {

    /**
     * This flag is cleared before the request starts, so showView loads at most once per
     * presenter, even if that first load fails.
     */
    private var initialLoad = true
    override val m: ExamImModel get() = ExamEntranceModel()

    override fun showView(act: Activity?, h: Int) {
        if (initialLoad) {
            initialLoad = false
            // The model's list view goes straight to the view, and the click handler chooses a
            // destination by the item's id string.
            model.showView(act, h, { v -> view.addV(v) }, {
                // Ids 10496, 10498 and 10499 open the categories page with the same number. 10497
                // opens the exam centre with the admin flag from ExAUtils. Any other id opens the
                // categories page for 10495.
                when (it.id) {
                    "10496" -> {
                        view.toExamCategoriesPage(10496L,it.dirname)
                    }
                    "10497" -> {
                        view.toExamCenter(ExAUtils().isExamAdmin)
                    }
                    "10498" -> {
                        view.toExamCategoriesPage(10498L,it.dirname)
                    }
                    "10499" -> {
                        view.toExamCategoriesPage(10499L,it.dirname)
                    }
                    else -> {
                        view.toExamCategoriesPage(10495L,it.dirname)
                    }
                }
            })
        }
    }

}
