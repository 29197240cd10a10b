package com.elrivia.base.better.kotlin.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.adapter.anim.BaseAnimation

/**
 * A CommonRecyclerAdapter with one kind of row: layoutResId (or onCreateItemView) makes it,
 * onBindViewHolder fills it. itemClickable and itemLongClickable say whether rows take clicks.
 */
abstract class SimpleRecyclerAdapter<T> @JvmOverloads constructor(
    context: Context,
    @LayoutRes private val layoutResId: Int = 0,
    animation: BaseAnimation? = null,
    firstOnly: Boolean = false,
    itemClickable: Boolean = true,
    itemLongClickable: Boolean = true
) : CommonRecyclerAdapter<T>(context) {

    init {
        setAnimation(animation, firstOnly)
        setItemClickable(itemClickable)
        setItemLongClickable(itemLongClickable)
    }

    override fun getItemViewType(item: T, position: Int): Int = 0

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(layoutResId, parent, false)
}
