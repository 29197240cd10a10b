/*
 * Serves one fragment per title to a FragmentPagerAdapter, keeping pages alive once created.
 */
package com.elrivia.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class CommonFragmentPagerAdapterV2(fm: FragmentManager?, private val titles: Array<String>, private val getFragment: (Int) -> Fragment?) : FragmentPagerAdapter(fm) {
    /**
     * The !! throws NullPointerException if getFragment returns null for any index below
     * titles.size.
     */
    override fun getItem(position: Int): Fragment = getFragment(position)!!
    override fun getCount(): Int = titles.size
    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Without super, pages that leave the window stay attached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // 不调用 super，页面不会被销毁
    }
}
