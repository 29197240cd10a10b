/*
 * Turns RecyclerView scroll callbacks into page callbacks, using the snap helper to find the
 * snapped child. oldPosition holds the last known page. Idle jumps update it silently in
 * onScrolled. When a scroll settles on a different page, it is updated and reported through
 * onPageSelected. The platform callbacks are final, so subclasses override only the three open
 * hooks without the RecyclerView argument.
 */
package com.elrivia.ui.skillsandexperience.view

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper

abstract class RecyclerViewPageChangeListener(private val snapHelper: SnapHelper) : RecyclerView.OnScrollListener() {
    private var oldPosition = RecyclerView.NO_POSITION


    final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Jumps made while idle (e.g. scrollToPosition) move the page without a state change.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.childCount > 0) {
            val idleSnapView = snapHelper.findSnapView(recyclerView.layoutManager)
            // Recording the page here, without reporting it, stops a later idle state on the same
            // page from being reported again.
            if (idleSnapView != null) oldPosition = recyclerView.layoutManager!!.getPosition(idleSnapView)
        }
        onScrolled(dx, dy)
    }


    final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        onScrollStateChanged(newState)

        val childCount = recyclerView.childCount
        if (childCount == 0) return
        val layoutManager = recyclerView.layoutManager
        val snapView = snapHelper.findSnapView(layoutManager)
        // When no snap view is found, the page is taken as 0.
        val currentPosition = if (snapView == null) 0 else layoutManager!!.getPosition(snapView)
        //判断当前页面停止滑动的时候并且当前页面与之前的不一样，则回调
        if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != currentPosition) {
            oldPosition = currentPosition
            onPageSelected(currentPosition)
        }
    }

    open fun onScrolled(dx: Int, dy: Int) {}
    open fun onPageSelected(position: Int) {}
    open fun onScrollStateChanged(state: Int) {}
}
