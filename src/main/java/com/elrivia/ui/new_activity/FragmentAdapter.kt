/*
 * Serves a fixed, caller-supplied fragment list to a ViewPager through a state-saving pager
 * adapter, where page n is element n and the page count is the list size.
 */
package com.elrivia.ui.new_activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class FragmentAdapter(fm: FragmentManager?, private val fragmentList: List<Fragment>) :
        FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
