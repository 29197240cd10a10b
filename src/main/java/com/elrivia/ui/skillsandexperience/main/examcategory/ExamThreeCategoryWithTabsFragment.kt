/*
 * Loads the top-level exam categories and turns each one into a tab whose page is an
 * ExamCategoryFragment given that category's id as "pid". onPrepared starts fetchTopLevel, and
 * each tabs emission rebinds the tab layout to the pager. The error view retries the same fetch.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExCategory
import com.elrivia.utils.byme.TabLayoutUtils
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.simple_tablayout_viewpager.*

class ExamThreeCategoryWithTabsFragment : NiceEventFragment(R.layout.simple_tablayout_viewpager),
    ViewModelOwner<ExamCategoryModel> {
    override val viewModel: ExamCategoryModel by viewModels()
    override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

    private val lazyDynamicLayout: DynamicLayout by lazy {
        // Wraps the whole fragment rather than a single child view, so empty and error states
        // cover the tabs too.
        DynamicLayout.wrap(this)
            .setEmptyText("还没有发布试卷~")
            .setErrorClickListener {
                viewModel.fetchTopLevel()
            }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Null emissions are ignored. Each non-null list builds a fresh PagerAdapter and binds it
        // again.
        viewModel.tabs.observe(this, Observer { tabs ->
            tabs?.apply {
                TabLayoutUtils.bindViewPager(tab_layout, view_pager, PagerAdapter(childFragmentManager, tabs))
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchTopLevel()
    }

    // The state pager may destroy and recreate pages, and getItem builds a new fragment each time.
    // Position indexes straight into tabs for both page and title.
    private class PagerAdapter(fm: FragmentManager?, private val tabs: List<ExCategory>) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int = tabs.size

        override fun getItem(position: Int): Fragment = ExamCategoryFragment().withBundle("pid" to tabs[position].id)

        override fun getPageTitle(position: Int): CharSequence? = tabs[position].title
    }
}
