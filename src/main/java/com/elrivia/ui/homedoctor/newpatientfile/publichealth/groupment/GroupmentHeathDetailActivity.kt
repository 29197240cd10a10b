/*
 * Hosts four report pages in a ViewPager linked to a TabLayout, under a title taken from
 * GroupmentViewModel. The pager adapter maps each fixed position to its fragment and tab title.
 * Once the tabs are laid out, the spare bar width is spread as equal side padding on every tab.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewCompat
import android.text.TextPaint
import android.view.ViewGroup

import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.activity_groupment_health_detail.*

class GroupmentHeathDetailActivity : NiceViewModelActivity<GroupmentViewModel>(R.layout.activity_groupment_health_detail) {

    override val viewModel: GroupmentViewModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {

        title_bar.setTitle(viewModel.title)

        // With four pages, a limit of 3 keeps all of them alive while swiping.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = FragmentAdapter(supportFragmentManager)

        tab_layout.setupWithViewPager(view_pager)
        // Posted so the padding is computed after layout, when measuredWidth is no longer zero and
        // the tabs from setupWithViewPager exist.
        tab_layout.post { updateTabPadding() }
    }

    // Spreads the tab bar width left over by the tab titles evenly as horizontal padding of each tab.
    private fun updateTabPadding() {
        // The TabLayout's first child is the strip that holds one view per tab.
        val tabStrip= (tab_layout.getChildAt(0) as ViewGroup).children

        val paint = TextPaint().apply {
            // Titles are measured at an 18dp text size.
            textSize = 18.dp.toFloat()
        }

        var textWidth = 0f

        (0 until tab_layout.tabCount).forEach {
            tab_layout.getTabAt(it)?.let {
                textWidth += paint.measureText(it.text.toString())
            }
        }

        // Each tab gets the spare width on both sides: a 1080 px bar with 600 px of text and 4
        // tabs gives (1080 - 600) / 8 = 60 px.
        val padding = (tab_layout.measuredWidth - textWidth.toInt()) / (tab_layout.tabCount * 2)
        tabStrip.forEach {
            ViewCompat.setPaddingRelative(it, padding, 0, padding, 0)
        }
    }

    private class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        companion object{
            val TITLES = arrayOf("前言", "基本概况", "主要异常结果统计", "员工健康问题分析及评估")
        }

        override fun getCount(): Int = TITLES.size

        /**
         * Positions follow TITLES order, and getCount keeps position below 4, so the else branch
         * is not reached through the adapter.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> ForewordFragment()
                1 -> OverviewFragment()
                2 -> StatisticsFragment()
                3 -> AnalyseFragment()
                else -> throw IllegalStateException("Unknown position: $position")
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return TITLES[position]
        }
    }
}
