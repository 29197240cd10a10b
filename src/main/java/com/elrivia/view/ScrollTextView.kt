/*
 * Lets a text view scroll its own content when it has more lines than maxLines, even inside a
 * RecyclerView, ScrollView or ListView. On touch down it asks the nearest such ancestor not to
 * intercept, so the drag scrolls the text, and on release or cancel it hands interception back.
 */
package com.elrivia.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.widget.ListView
import android.widget.ScrollView

@SuppressLint("RestrictedApi")
class ScrollTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // ScrollingMovementMethod makes the text scroll within the view's bounds on drag.
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    // Nearest scrolling ancestor, falling back to the direct parent
    private val scrollParent by lazy {
        // Computed on the first overflowing touch and then cached, so it reflects the parent chain
        // at that moment; later re-parenting is not seen.
        var parent = parent
        while (parent != null && parent !is RecyclerView
                && parent !is ScrollView
                && parent !is ListView) {
            parent = parent.getParent()
        }
        // With no scrolling ancestor found the walk ends at null, so the direct parent is used
        // instead.
        parent ?: getParent()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only overflowing text claims the gesture; e.g. maxLines 3 and lineCount 5 claims it,
        // while 3 lines leave the parent scrolling normally.
        if (lineCount > maxLines) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> scrollParent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL
                -> scrollParent?.requestDisallowInterceptTouchEvent(false)
                else -> Unit
            }
        }
        // The event is always passed on so the movement method can scroll the text.
        return super.onTouchEvent(event)
    }
}
