package com.elrivia.base.better.kotlin.helper

import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter

/**
 * One page of a list: the items and the page they came from.
 */
open class PagedList<T>(page: Int, data: List<T>?) : Paged<List<T>>(page, data) {

    fun isEmpty(): Boolean = data.isNullOrEmpty()

    /**
     * The first page replaces the adapter's items; a later page is appended.
     */
    fun dispatchTo(adapter: CommonRecyclerAdapter<T>) {
        if (page <= 1) adapter.setItems(data ?: emptyList()) else data?.let { adapter.addItems(it) }
    }

    companion object {
        fun <T> create(data: List<T>?, page: Int): PagedList<T> {
            return PagedList(page, data)
        }
    }
}
