/*
 * Runs the exam entrance screen: a title bar whose navigation button finishes the activity, and a
 * FrameLayout that the presenter fills from the frame's measured height, passing views back
 * through addV. The presenter also leads navigation by calling toExamCenter or
 * toExamCategoriesPage, which start the matching activity with its extras.
 */
package com.elrivia.ui.skillsandexperience

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.elrivia.base.ImView
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.fragment.MFragment
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.main.examcategory.ExamCategoryActivity
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity
import com.elrivia.ui.skillsandexperience.mvp.frag.ExamEntrancePresenter
import com.elrivia.ui.skillsandexperience.mvp.frag.ExamImPresenter
import com.elrivia.ui.skillsandexperience.mvp.frag.ExamView
import com.elrivia.view.TitleBar

class ExamEntranceFragment : MFragment<ExamImPresenter>(R.layout.fragment_exam), ExamView {

    override fun initView() {
        // view!! throws when the fragment has no view, so initView has to run after the layout is
        // inflated.
        view!!.findViewById<TitleBar>(R.id.titleBar)
            .setNavigationOnClickListener { activity?.finish() }
        view!!.findViewById<FrameLayout>(R.id.contextView)
            .viewTreeObserver.addOnDrawListener {
                presenter.showView(
                    activity, view!!.findViewById<FrameLayout>(
                        R.id.contextView
                    ).measuredHeight
                )
            }

    }

    override fun getV(): ImView<ExamImPresenter> = this

    /**
     * This is a getter, so each read of p builds a new ExamEntrancePresenter.
     */
    override val p: ExamImPresenter
        get() = ExamEntrancePresenter(this)

    override fun addV(v: View) {
        view!!.findViewById<FrameLayout>(R.id.contextView).addView(v)
    }

    override fun toExamCenter(power: Boolean) {
        activity?.let {
            with(it) {
                startActivity(Intent(this, ExamCenterActivity::class.java).apply {
                    putExtra("power", power)
                })
            }
        }
    }

    override fun toExamCategoriesPage(pid: Long, title: String) {
        if (activity != null) {
            startActivity(
                Intent(context, ExamCategoryActivity::class.java)
                    .apply {
                        // The category id goes under the key "pid" and its display title under
                        // "title".
                        putExtras(arrayOf("pid" to pid, "title" to title).toBundle())
                    }
            )
        }

    }
}
