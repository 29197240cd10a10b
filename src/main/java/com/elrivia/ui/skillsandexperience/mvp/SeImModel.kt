/*
 * Model contract for the tabbed screen: setTab builds the tabs and hands each one to a callback,
 * and the two selection hooks react to tab changes.
 */
package com.elrivia.ui.skillsandexperience.mvp

import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import com.elrivia.base.ImModel

interface SeImModel : ImModel {
    fun setTab(
        act: AppCompatActivity,
        tabLayout: TabLayout,
        id: Int,
        black: (TabLayout.Tab) -> Unit
    )

    fun onTabSelected(tab: TabLayout.Tab?)
    fun onTabUnselected(tab: TabLayout.Tab?)
}
