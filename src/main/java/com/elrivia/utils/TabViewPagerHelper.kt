/*
 * Keeps a TabLayout and a ViewPager in step. The two listeners added in init send tab selections
 * to the pager and page changes back to the tabs. setAdapter swaps the adapter, moves one shared
 * observer from the old adapter to the new one, and rebuilds the tabs. The observer then rebuilds
 * them whenever the adapter reports a change. When the adapter implements BadgeStateful, each
 * tab's dot is set per page.
 */
package com.elrivia.utils

import android.database.DataSetObserver
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.elrivia.ui.R

class TabViewPagerHelper<ADT : PagerAdapter>(private val tabLayout: TabLayout,
                                             private val viewPager: ViewPager) {
    private var pagerAdapterObserver: PagerAdapterObserver? = null
    private var pendingPosition = 0
    private val tabSelectedListener = TabLayout.ViewPagerOnTabSelectedListener(viewPager)
    private val pageChangeListener = TabLayout.TabLayoutOnPageChangeListener(tabLayout)

    init {
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    @Suppress("UNCHECKED_CAST")
    val adapter: ADT? get() = viewPager.adapter as? ADT

    fun setAdapter(adapter: PagerAdapter, selectedItem: Int = -1) {
        // Passing the same adapter again returns here, so the observer is not registered twice and
        // the tabs are not rebuilt for nothing.
        if (viewPager.adapter == adapter) return
        val oldAdapter = viewPager.adapter
        viewPager.adapter = adapter
        // Detaching from the old adapter stops its later changes from rebuilding tabs that now
        // belong to the new adapter.
        pagerAdapterObserver?.run { oldAdapter?.unregisterDataSetObserver(this) }
        if (pagerAdapterObserver == null) {
            pagerAdapterObserver = PagerAdapterObserver()
        }
        adapter.registerDataSetObserver(pagerAdapterObserver!!)
        populateFromPagerAdapter(selectedItem)
    }

    fun setPendingPosition(position: Int) {
        pendingPosition = position
    }

    private fun populateFromPagerAdapter(selectedItem: Int = -1) {
        tabLayout.removeAllTabs()
        val adapter = viewPager.adapter ?: return
        val adapterCount = adapter.count
        // -1 keeps the pager's current page; for example, setAdapter(a, 2) asks for tab 2 instead.
        val currentItem = if (selectedItem == -1) viewPager.currentItem else selectedItem
        val badgeStateful = adapter as? BadgeStateful
        for (i in 0 until adapterCount) {
            val tab = tabLayout.newTab().setCustomView(R.layout.item_tab).setText(adapter.getPageTitle(i))
            // false stops addTab from selecting tabs while they are built, so only the single
            // select below moves the pager.
            tabLayout.addTab(tab, false)
            badgeStateful?.run { setTabBadgeVisible(tab, isBadgeShown(i)) }
        }
        // Skips when there are no tabs, when the tab is already selected, or when the index is out
        // of range, e.g. item 5 with 3 tabs.
        if (adapterCount > 0 && currentItem != tabLayout.selectedTabPosition && currentItem < tabLayout.tabCount) {
            tabLayout.getTabAt(currentItem)?.select()
        }
    }

    fun setTabBadgeVisible(tab: TabLayout.Tab, visible: Boolean) {
        // INVISIBLE keeps the dot's space, so hiding it does not resize the tab; tabs without the
        // custom view or dot are left alone.
        tab.customView?.findViewById<View>(R.id.dot)?.run { visibility = if (visible) View.VISIBLE else View.INVISIBLE }
    }

    fun setTabBadgeVisible(position: Int, visible: Boolean) {
        tabLayout.getTabAt(position)?.customView?.findViewById<View>(R.id.dot)?.run {
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Inner so it can rebuild through the helper; both callbacks pass -1 and so keep the pager's
     * current page.
     */
    private inner class PagerAdapterObserver : DataSetObserver() {

        override fun onChanged() {
            populateFromPagerAdapter()
        }

        override fun onInvalidated() {
            populateFromPagerAdapter()
        }
    }
}
