package com.elrivia.base.better.kotlin.helper

/**
 * One page of a list: the items and the page they came from.
 */
open class PagedList<T>(page: Int, data: List<T>?) : Paged<List<T>>(page, data) {

    fun isEmpty(): Boolean = data.isNullOrEmpty()

    companion object {
        fun <T> create(data: List<T>?, page: Int): PagedList<T> {
            return PagedList(page, data)
        }
    }
}
