/*
 * Makes ViewGroup's protected addViewInLayout callable from outside, so children can be added
 * through the in-layout path without each addition requesting a new layout. The shorter overloads
 * fill in defaults: index -1 appends at the end, and the params are the child's own layoutParams
 * or, when it has none, match-parent width with wrap-content height. The two public overrides only
 * widen visibility and pass straight through.
 */
package com.elrivia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutCompat

class PlentyOfViewsContainer(context: Context, attrs: AttributeSet?)
    : LinearLayoutCompat(context, attrs) {

    /**
     * A child with existing layoutParams keeps them; a fresh view with none gets MATCH_PARENT by
     * WRAP_CONTENT.
     */
    fun addViewInLayout(child: View): Boolean {
        return super.addViewInLayout(child, -1, child?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * preventRequestLayout is handed through unchanged to the framework method.
     */
    fun addViewInLayout(child: View, preventRequestLayout: Boolean): Boolean {
        return super.addViewInLayout(child, -1, child?.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), preventRequestLayout)
    }

    /**
     * The index is the child position; -1 in the other overloads means append.
     */
    fun addViewInLayout(child: View, index: Int): Boolean {
        return super.addViewInLayout(child, index, child?.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun addViewInLayout(child: View, index: Int, preventRequestLayout: Boolean): Boolean {
        return super.addViewInLayout(child, index, child?.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), preventRequestLayout)
    }

    /**
     * public override widens the protected framework method so callers can supply their own
     * params.
     */
    public override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams): Boolean {
        return super.addViewInLayout(child, index, params)
    }

    public override fun addViewInLayout(child: View, index: Int, params: ViewGroup.LayoutParams, preventRequestLayout: Boolean): Boolean {
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

}
