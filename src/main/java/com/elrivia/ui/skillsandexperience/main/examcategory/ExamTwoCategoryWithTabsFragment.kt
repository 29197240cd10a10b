/*
 * Shows exam categories as tabs over a view pager. onPrepared asks the view model for the
 * top-level categories, and onBindEvent observes its tabs list, wiring tab_layout and view_pager
 * together with a pager adapter built from that list. Each page is an ExamSingleCategoryFragment
 * that gets its tab's category id under "pid". The dynamic layout is built lazily, shows empty
 * text, and reruns the top-level fetch when the error view is clicked.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExCategory
import com.elrivia.utils.byme.TabLayoutUtils
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.simple_tablayout_viewpager.*

class ExamTwoCategoryWithTabsFragment : NiceEventFragment(R.layout.simple_tablayout_viewpager), ViewModelOwner<ExamCategoryModel> {

    override val viewModel by viewModels<ExamCategoryModel>()

    override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

    // Built on first access, so the wrap call runs only once getDynamicLayout is asked for it.
    private val lazyDynamicLayout: DynamicLayout by lazy {
        DynamicLayout.wrap(this)
            .setEmptyText("还没有发布试卷~")
            .setErrorClickListener { viewModel.fetchTopLevel() }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.tabs.observe(this, Observer<List<ExCategory>> {
            // A null list is ignored; every non-null emission builds a new adapter and rebinds the
            // tabs.
            it?.run {
                TabLayoutUtils.bindViewPager(
                    tab_layout,
                    view_pager,
                    PagerAdapter(childFragmentManager, this)
                )
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.fetchTopLevel()
    }

    private class PagerAdapter(fm: FragmentManager?, private val tabs: List<ExCategory>) : FragmentStatePagerAdapter(fm) {

        /**
         * An empty category list gives zero pages.
         */
        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * The pager calls this whenever a page needs a fragment, so each call builds a new one
         * carrying "pid" from tabs[position].id in its arguments.
         */
        override fun getItem(position: Int): Fragment {
            return ExamSingleCategoryFragment().withBundle(
                "pid" to tabs[position].id
            )
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position].title
        }

    }

}
