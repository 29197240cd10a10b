/*
 * Gives a LinearLayoutManager a smoothScrollToPosition that uses a LinearSmoothScroller with a
 * fixed speed per inch. The per-pixel scroll time is worked out from the screen density, so the
 * scroll takes the same time on any display.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.DisplayMetrics

/**
 * RecyclerView 平滑滚动改善
 */
class SpeedyLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation:Int, reverseLayout:Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int, defStyleRes:Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context){

            override fun calculateSpeedPerPixel(displayMetrics:DisplayMetrics):Float {
                // Milliseconds per pixel. For example, at 480 dpi this is 125/480 ≈ 0.26ms, so
                // 1000px takes about 260ms; a larger constant scrolls more slowly.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }

        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 125f
    }
}
