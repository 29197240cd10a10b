/*
 * Sorts by selector ascending for order 1, descending for 2, else naturally.
 */
package com.elrivia.utils

fun <T : Comparable<T>, R : Comparable<R>> List<T>.sortedBy(order: Int, selector: (T) -> R?) = when (order) {
    1 -> this.sortedBy(selector)
    2 -> this.sortedByDescending(selector)
    else -> this.sorted()
}
