/*
 * Shows or hides an empty-state view as a RecyclerView adapter's item count changes. Every
 * callback re-reads itemCount and passes whether any items exist to gone. Item-range changes that
 * keep the count are not handled, because they cannot change emptiness.
 */
package com.elrivia.utils.byme

import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrivia.base.better.kotlin.helper.gone
import com.elrivia.base.better.kotlin.helper.weak

class EmptyViewObserver(val adapter: RecyclerView.Adapter<*>, view: View) : RecyclerView.AdapterDataObserver() {
    /**
     * Read through the weak delegate; each callback does nothing when this yields null.
     */
    private val emptyView: View? by weak { view }

    override fun onChanged() {
        emptyView?.gone(adapter.itemCount > 0)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        emptyView?.gone(adapter.itemCount > 0)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        emptyView?.gone(adapter.itemCount > 0)
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        emptyView?.gone(adapter.itemCount > 0)
    }
}
