package com.elrivia.base.better.kotlin.adapter

/**
 * An item that names its own view type in a CommonRecyclerAdapter.
 */
interface MultipleItem {
    val type: Int
}
