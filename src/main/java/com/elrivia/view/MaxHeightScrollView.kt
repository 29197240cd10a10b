/*
 * ScrollView whose height is capped as in the list variant and which, when its first child is
 * taller than the cap, keeps the nearest scrolling ancestor from intercepting from touch down
 * until up or cancel. Unlike the RecyclerView variant, it does not check scroll edges, so the
 * parent stays blocked for the whole gesture.
 */
package com.elrivia.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.widget.ListView
import android.widget.ScrollView

import com.elrivia.ui.R

/**
 * 可以支持传递滚动事件的 ScrollView。
 *
 * 支持传递滚动的目标（父容器）包括：[RecyclerView]、[ListView]、[ScrollView]
 */
class MaxHeightScrollView(
    context: Context,
    attrs: AttributeSet?
) : ScrollView(context, attrs) {

    private val maxHeight: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        maxHeight = array.getLayoutDimension(0, 0)
        array.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val heightMeasureSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, heightMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Needs a first child. With maxHeight 400, a 300px child gets default handling and a 600px
        // child blocks the parent; with no cap (0), any child taller than 0 blocks it.
        if (maxHeight >= getChildAt(0).measuredHeight) {
            //根据控件高度和子布局高度动态返回是否交由父容器处理滚动事件
            return super.onTouchEvent(ev)
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                getScrollParent()?.apply {
                    requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                getScrollParent()?.apply {
                    requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 获取可滚动的父容器
     */
    private fun getScrollParent(): ViewParent? {
        // The local parent shadows the property; the walk stops at the first RecyclerView,
        // ScrollView or ListView ancestor, and if none is found it falls back to the direct
        // parent.
        var parent = parent
        while (parent != null &&
            parent !is RecyclerView &&
            parent !is ScrollView &&
            parent !is ListView
        ) {
            parent = parent.parent
        }
        return parent ?: getParent()
    }
}
