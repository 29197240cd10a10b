/*
 * Shows a TabLayout whose tabs and selection handling both come from the presenter. The presenter
 * adds tabs through addTab, and setTab returns the tab-selected listener, built from the activity,
 * the TabLayout and the frag_container id.
 */
package com.elrivia.ui.skillsandexperience

import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.mvp.SeImPresenter
import com.elrivia.ui.skillsandexperience.mvp.SePresenter
import com.elrivia.ui.skillsandexperience.mvp.SeView

class SkillsAndExperienceActivity :
    MActivity<SeImPresenter>(R.layout.activity_skills_and_experience), SeView {

    override fun initToolbar() {
    }

    override fun initView() {
    }

    /**
     * The listener is registered only here, so tab selections made before lazyLoad runs are not
     * reported to it.
     */
    override fun lazyLoad() {
        findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(
                presenter.setTab(
                    this as AppCompatActivity,
                    findViewById<TabLayout>(R.id.tabLayout),
                    R.id.frag_container
                )
            )
    }

    /**
     * This is a getter, so each read builds a new SePresenter.
     */
    override val p: SeImPresenter
        get() = SePresenter(this)

    override fun getV(): ImView<SeImPresenter> = this

    override fun addTab(tab: TabLayout.Tab) {
        findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
    }

}
