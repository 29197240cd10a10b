/*
 * Extension functions that attach an EmptyViewObserver to a RecyclerView adapter. The RecyclerView
 * and RefreshRecyclerLayout forms return null and bind nothing when no adapter is set.
 */
package com.elrivia.utils.byme

import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

fun RecyclerView.Adapter<*>.bindEmptyView(view: View) {
    // The view is only updated on the adapter's first change report, not when it is bound.
    registerAdapterDataObserver(EmptyViewObserver(this, view))
}

fun RecyclerView.bindEmptyView(view: View): Unit? = adapter?.bindEmptyView(view)

fun RefreshRecyclerLayout.bindEmptyView(view: View): Unit? = this.targetView.bindEmptyView(view)
