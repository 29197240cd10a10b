/*
 * Hosts grade pages in a ViewPager with an animated tab strip. The toolbar title comes from the
 * presenter, lazyLoad calls presenter.start, and the presenter supplies a FragmentPagerAdapter
 * through setAdapter.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.mvp.manager.center.grade.GradeImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.grade.GradePresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.grade.GradeView
import com.elrivia.ui.skillsandexperience.view.AnimTabLayoutView

class GradeActivity : MActivity<GradeImPresenter>(R.layout.activity_grade), GradeView {
    override val p: GradeImPresenter
        get() = GradePresenter(this)
    override fun getV(): ImView<GradeImPresenter> = this

    override fun initToolbar() {
        bar(presenter.getTitle())
    }

    override fun initView() {
    }

    override fun lazyLoad() {
        presenter.start()
    }

    override fun setAdapter(adapter: FragmentPagerAdapter) {
        findViewById<ViewPager>(R.id.vp).apply {
            this.adapter = adapter
        }
        // The tab layout is linked to the ViewPager only after the pager's adapter is set, so
        // setupVp is given a pager that already has its pages.
        findViewById<AnimTabLayoutView>(R.id.titleLayout).run {
            setupVp(this@GradeActivity.findViewById<ViewPager>(R.id.vp))
        }
    }
}
