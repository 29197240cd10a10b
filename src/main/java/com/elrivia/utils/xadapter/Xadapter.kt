/*
 * Collects a list, a layout id, a view type, a bind callback and an optional click callback, then
 * builds a CommonRecyclerAdapter subclass from them in create(). The setters only store values,
 * and create() reads them once. Changes made to the builder after create() therefore do not reach
 * an adapter that already exists.
 */
package com.elrivia.utils.xadapter

import android.content.Context
import android.support.annotation.LayoutRes
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.fingerth.commonadapter.recycleradapter.Holder

/**
 * Builds a one-layout list adapter: Xadapter<T>(context).data(list).layoutId(id)
 * .bind(viewType) { context, holder, list, item, position -> }.itemClickListener { position, item -> }
 * .create(). Every row has the view type given to bind. The adapter shows the list it was given.
 */
class Xadapter<T>(private val context: Context) {

    private var data: MutableList<T> = ArrayList()
    @LayoutRes
    private var layoutId: Int = 0
    private var viewType: Int = 0
    private var binder: ((Context, Holder, MutableList<T>, T, Int) -> Unit)? = null
    private var itemClickListener: ((Int, T) -> Unit)? = null

    fun data(data: List<T>): Xadapter<T> = apply {
        // A list that casts to MutableList is kept as the same object, so the caller's later edits
        // to it are edits to the builder's list. Any other list is copied with toMutableList.
        @Suppress("UNCHECKED_CAST")
        this.data = data as? MutableList<T> ?: data.toMutableList()
    }

    fun layoutId(@LayoutRes layoutId: Int): Xadapter<T> = apply { this.layoutId = layoutId }

    fun bind(viewType: Int, binder: (context: Context, holder: Holder, data: MutableList<T>, item: T, position: Int) -> Unit): Xadapter<T> = apply {
        this.viewType = viewType
        this.binder = binder
    }

    fun itemClickListener(listener: (position: Int, item: T) -> Unit): Xadapter<T> = apply { itemClickListener = listener }

    fun create(): CommonRecyclerAdapter<T> {
        // The locals fix the values for the anonymous adapter. A layout id that was never set
        // stays 0, and if bind was never called the view type is 0 and there is no binder.
        val layoutId = layoutId
        val viewType = viewType
        val binder = binder
        val adapter = object : CommonRecyclerAdapter<T>(context, data) {
            override fun getItemViewType(position: Int): Int = viewType

            override fun setLayoutId(viewType: Int): Int = layoutId

            override fun onBind(holder: Holder, position: Int, data: T) {
                // The binder gets the adapter's mDatas rather than the builder's field, together
                // with this row's item and position.
                binder?.invoke(context, holder, mDatas, data, position)
            }
        }
        // A click listener is registered only if one was given before create().
        itemClickListener?.let { listener -> adapter.setOnItemClickListener { position, item -> listener(position, item) } }
        return adapter
    }
}
