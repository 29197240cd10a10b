package com.elrivia.base.better.kotlin.adapter

/**
 * adapter += items appends the items.
 */
operator fun <T> CommonRecyclerAdapter<T>.plusAssign(items: Collection<T>) = addItems(items)
