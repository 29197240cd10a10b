/*
 * Adapts ViewPager page changes to a single lambda that receives the newly selected page index;
 * scroll events are ignored.
 */
package com.elrivia.utils

import android.support.v4.view.ViewPager

class SimpleOnPageChangeListener(private val pageSelected: (Int) -> Unit) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

        pageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
