/*
 * Caps a RecyclerView's measured height at maxHeight and decides, during a drag, whether it or its
 * parent should scroll. On down it stops the parent from intercepting. On each move, isIntercept
 * checks whether the list is already at its top or bottom edge in the direction of the drag and,
 * if so, lets the parent take over. lastY carries the previous touch y from one event to the next.
 */
package com.elrivia.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

import com.elrivia.ui.R

class MaxHeightRecyclerView(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * Pixels from XML; getLayoutDimension gives -1 or -2 for match_parent or wrap_content, and any
     * value of 0 or less means no cap.
     */
    private var maxHeight = 0
    private var lastY = 0f
    private var lastVisibleItemPosition = 0
    private var firstVisibleItemPosition = 0
    /** 是否处理 [onTouchEvent]。设置为 false 表示按默认方式处理，不干预父容器拦截 */
    private var handleTouchEvent = true

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
        // 关闭嵌套滑动
        setNestedScrollingEnabled(false)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The incoming spec is replaced entirely when a cap is set; with maxHeight 500, content of
        // 800px measures 500 and content of 300px measures 300.
        val heightMeasureSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, heightMeasureSpec)
    }

    /**
     * 滑动时若当前 RecyclerView 已经到头，则允许父容器拦截并返回 false；
     * 否则禁止父容器拦截，由当前 RecyclerView 自己处理。
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!handleTouchEvent) {
            // 不处理 Touch 事件时按默认方式处理
            return super.onTouchEvent(ev)
        }
        // Compares ev.action directly, so multi-touch actions that carry a pointer index match no
        // branch and go straight to super.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y
                // When the parent takes over, this returns false without calling super or updating
                // lastY.
                if (isIntercept(moveY)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                lastY = moveY
            }

            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 返回 true 表示当前 RecyclerView 已经到头，可以交给父容器滚动
     */
    private fun isIntercept(nowY: Float): Boolean {
        // The bottom check comes first: when the last item is visible, the top branch is skipped
        // even if item 0 is also visible, so with 3 items that all fit, only a finger moving up
        // can hand the drag to the parent.
        var intercept = false
        val isScrollBottom: Boolean //是否滑动到底部
        val isScrollTop: Boolean //是否滑动到顶部
        val layoutManager = layoutManager
        // Positions are refreshed only for LinearLayoutManager (including GridLayoutManager); other
        // managers keep the last values, which start at 0.
        if (layoutManager is LinearLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        }
        // Requires a layout manager; with none set, the !! throws.
        val visibleItemCount = layoutManager!!.childCount
        val totalItemCount = layoutManager.itemCount
        if (visibleItemCount > 0) {
            if (lastVisibleItemPosition == totalItemCount - 1) {
                // A last-item position alone does not mean its bottom is shown, so
                // canScrollVertically(1) confirms that the list cannot move any further down.
                isScrollBottom = !canScrollVertically(1)
                if (nowY < lastY && isScrollBottom) {
                    intercept = true
                }
            } else if (firstVisibleItemPosition == 0) {
                isScrollTop = !canScrollVertically(-1)
                if (nowY > lastY && isScrollTop) {
                    intercept = true
                }
            }
        }
        return intercept
    }

    /**
     * 设置最大的高度
     */
    fun setMaxHeight(maxHeight: Int) {
        // Setting the same value skips requestLayout.
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight
            requestLayout()
        }
    }

    /** 设置是否处理 [onTouchEvent]。*/
    fun setHandleTouchEvent(handleTouchEvent: Boolean) {
        // Read at the start of every onTouchEvent, so a change applies from the next touch event.
        this.handleTouchEvent = handleTouchEvent
    }
}
