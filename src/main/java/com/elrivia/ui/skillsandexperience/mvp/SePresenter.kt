/*
 * Asks the model to build the tabs and adds each one to the view. The presenter then acts as the
 * tab selection listener, forwarding selection and unselection to the model and ignoring
 * reselection.
 */
package com.elrivia.ui.skillsandexperience.mvp

import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import com.elrivia.base.AbsPresenter

class SePresenter(view: SeView) : AbsPresenter<SeView, SeImModel>(view), SeImPresenter,
    TabLayout.OnTabSelectedListener {
    /**
     * This getter builds a new SeModel on each read of m.
     */
    override val m: SeImModel get() = SeModel()

    override fun setTab(
        act: AppCompatActivity,
        tabLayout: TabLayout,
        id: Int
    ): TabLayout.OnTabSelectedListener {
        model.setTab(act, tabLayout, id, { tab -> view.addTab(tab) })
        // Returning this lets the caller register the presenter as the listener once all tabs have
        // been added.
        return this
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        model.onTabUnselected(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        model.onTabSelected(tab)
    }
}
