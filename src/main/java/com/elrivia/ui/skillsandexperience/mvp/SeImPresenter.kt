/*
 * Presenter contract whose setTab fills a TabLayout and returns the listener the caller should
 * attach to receive tab selection events.
 */
package com.elrivia.ui.skillsandexperience.mvp

import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import com.elrivia.base.ImPresenter

interface SeImPresenter : ImPresenter {
    fun setTab(
        act: AppCompatActivity,
        tabLayout: TabLayout,
        id: Int
    ): TabLayout.OnTabSelectedListener
}
