/*
 * A RecyclerView that snaps to one item per page and reports the selected page to a single
 * OnPageChangeListener. The PagerSnapHelper attached in init decides which child is the current
 * page. The scroll listener built on that helper forwards scroll deltas and state changes, and
 * sends settled page changes to callPageSelected. setAdapter and scrollToPosition report pages
 * through the same method. Because callPageSelected only notifies when the position differs from
 * selectedPosition, each page change is reported once, whichever path reaches it first.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class RecyclerPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Reading returns the last reported page. Writing the current value does nothing. Any other
     * value is clamped and jumped to without animation.
     */
    var currentItem: Int
        get() = selectedPosition
        set(value) {
            if (selectedPosition == value) return
            scrollToPosition(value)
        }

    var downX = 0F
    var downY = 0F

    //解决滑动冲突
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
            }
            // A move counts as vertical when its distance from the down point is larger vertically
            // than horizontally (for example dx 5, dy 20). Returning false then leaves the gesture
            // to the children instead of paging.
            MotionEvent.ACTION_MOVE -> if (Math.abs(x - downX) < Math.abs(y - downY)) {
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    private var pageChangeListener: OnPageChangeListener? = null
    /**
     * NO_POSITION means no page has been reported yet, so the first real page always differs from
     * it and gets announced.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    init {
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerViewPageChangeListener(pagerSnapHelper) {
            override fun onScrolled(dx: Int, dy: Int) {
                pageChangeListener?.onScrolled(dx, dy)
            }

            override fun onPageSelected(position: Int) {
                callPageSelected(position)
            }

            override fun onScrollStateChanged(newState: Int) {
                pageChangeListener?.onScrollStateChanged(newState)
            }

        })
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // Resetting before reporting ensures page 0 of the new adapter is announced even if the
        // old adapter was also on page 0.
        selectedPosition = RecyclerView.NO_POSITION
        if ((adapter?.itemCount ?: 0) > 0) {
            callPageSelected(0)
        } else adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.itemCount == 0) return
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    callPageSelected(0)
                }
                adapter.unregisterAdapterDataObserver(this)
            }
        })
    }

    /**
     * With no adapter nothing happens. Otherwise the page is reported immediately instead of
     * waiting for the scroll listener, which only reports after a scroll settles.
     */
    override fun scrollToPosition(position: Int) {
        safePosition(position)?.let {
            super.scrollToPosition(it)
            callPageSelected(it)
        }
    }


    internal fun callPageSelected(position: Int) {
        if (selectedPosition == position) return
        selectedPosition = position
        pageChangeListener?.onPageSelected(position)
    }

    /**
     * A null adapter yields null. Otherwise, with 5 items, 7 gives 4 and -2 gives 0.
     */
    private fun safePosition(position: Int): Int? = adapter?.run {
        val count = itemCount
        when {
            position < 0 -> 0
            position >= count -> count - 1
            else -> position
        }
    }

    fun setOnPageChangeListener(pageChangeListener: OnPageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }

    interface OnPageChangeListener {
        fun onScrolled(dx: Int, dy: Int)
        fun onPageSelected(position: Int)
        fun onScrollStateChanged(state: Int)
    }

    @Suppress("unused")
    open class SimpleOnPageChangeListener : OnPageChangeListener {
        override fun onPageSelected(position: Int) {
        }

        override fun onScrolled(dx: Int, dy: Int) {
        }

        override fun onScrollStateChanged(state: Int) {
        }
    }


}
