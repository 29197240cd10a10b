/*
 * Builds a RecyclerView adapter for a single row layout through chained setters, and create hands
 * the collected settings to XRecyclerAdapter. Binding goes through AdapterItemBinder; the
 * DefaultItemBinder and lambda forms of bind are wrapped into it and drop the adapter argument.
 * The adapter's notify and notifyRemoved change its list before telling the RecyclerView.
 * XViewHolder caches the child views it finds, by id.
 */
package com.zalbedex.Utils.xadapter.v2

import android.animation.AnimatorSet
import android.content.Context
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Builds a one-layout list adapter: XadapterV2<T>(context).data(list).layoutId(id)
 * .itemAnimation(...).bind { context, holder, list, item, position -> }.create(). The adapter
 * shows the list it was given, so changes made to that list appear after notify.
 */
class XadapterV2<T>(private val context: Context) {

    private var data: MutableList<T> = ArrayList()
    @LayoutRes
    private var layoutId: Int = 0
    private var animation: ImAnimation? = null
    private var binder: AdapterItemBinder<T>? = null
    private var itemClick: ((context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) -> Unit)? = null

    fun data(data: List<T>): XadapterV2<T> = apply {
        // When the cast to MutableList succeeds the caller's own list is kept, so its later
        // changes show after a notify. Only otherwise is a copy made.
        @Suppress("UNCHECKED_CAST")
        this.data = data as? MutableList<T> ?: data.toMutableList()
    }

    fun layoutId(@LayoutRes layoutId: Int): XadapterV2<T> = apply { this.layoutId = layoutId }

    /**
     * Rows animate in as they come into view; without an argument, with the default animation.
     */
    fun itemAnimation(animation: ImAnimation = object : ImAnimation {}): XadapterV2<T> = apply { this.animation = animation }

    fun bind(binder: AdapterItemBinder<T>): XadapterV2<T> = apply { this.binder = binder }

    fun bind(binder: DefaultItemBinder<T>): XadapterV2<T> = apply {
        this.binder = object : AdapterItemBinder<T> {
            override fun bind(context: Context, adapterX: XRecyclerAdapter<T>, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) =
                binder.bind(context, holder, data, item, position)
        }
    }

    /**
     * The lambda form goes through DefaultItemBinder into AdapterItemBinder, so all three bind
     * overloads set the same field and the last call wins.
     */
    fun bind(binder: (context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) -> Unit): XadapterV2<T> =
        bind(DefaultItemBinder(binder))

    /**
     * A tap on a row: the same arguments as bind, for the row tapped.
     */
    fun itemClickListener(listener: (context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) -> Unit): XadapterV2<T> =
        apply { itemClick = listener }

    /**
     * create reads the settings at the moment it is called, so later builder calls don't touch an
     * adapter already made. layoutId must be set before then, because its default 0 is not a
     * layout resource.
     */
    fun create(): XRecyclerAdapter<T> = XRecyclerAdapter(context, data, layoutId, animation, binder, itemClick)

    /**
     * Fills a row; adapterX is the adapter, for changes such as notifyRemoved.
     */
    interface AdapterItemBinder<T> {
        fun bind(context: Context, adapterX: XRecyclerAdapter<T>, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int)
    }

    /**
     * Fills a row from its item.
     */
    abstract class DefaultItemBinder<T> {
        abstract fun bind(context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int)
    }

    companion object {
        /**
         * A DefaultItemBinder from a block: XadapterV2.DefaultItemBinder<T> { context, holder, list, item, position -> }.
         */
        fun <T> DefaultItemBinder(block: (context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) -> Unit): DefaultItemBinder<T> =
            object : DefaultItemBinder<T>() {
                override fun bind(context: Context, holder: XRecyclerAdapter.XViewHolder, data: MutableList<T>, item: T, position: Int) =
                    block(context, holder, data, item, position)
            }
    }

    class XRecyclerAdapter<T> internal constructor(
        private val context: Context,
        private var data: MutableList<T>,
        @LayoutRes private val layoutId: Int,
        private val animation: ImAnimation?,
        private val binder: AdapterItemBinder<T>?,
        private val itemClick: ((context: Context, holder: XViewHolder, data: MutableList<T>, item: T, position: Int) -> Unit)? = null
    ) : RecyclerView.Adapter<XRecyclerAdapter.XViewHolder>() {

        /**
         * The last bound position, used to tell scrolling down from scrolling up; starting at -1
         * makes the first row count as down.
         */
        private var lastAnimatedPosition = -1

        override fun getItemCount(): Int = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): XViewHolder =
            XViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

        override fun onBindViewHolder(holder: XViewHolder, position: Int) {
            // With no binder, rows stay as they were inflated.
            binder?.bind(context, this, holder, data, data[position], position)
            // The click handler reads adapterPosition when the tap happens rather than the bound
            // position, so it stays right after removals shift rows. NO_POSITION, such as for a
            // row being removed, drops the tap.
            itemClick?.let { click ->
                holder.itemView.setOnClickListener {
                    val at = holder.adapterPosition
                    if (at != RecyclerView.NO_POSITION) click(context, holder, data, data[at], at)
                }
            }
            animate(holder.itemView, position)
        }

        private fun animate(view: View, position: Int) {
            val animation = animation ?: return
            val down = position > lastAnimatedPosition
            val wanted = when (animation.anModel) {
                AnModel.NORMAL -> true
                AnModel.ONLY_DOWN -> down
                AnModel.ONLY_UP -> !down
            }
            // Example with ONLY_DOWN and start 2: after row 5 was bound, binding 6 animates and
            // binding 4 doesn't; rows 0 to 2 never animate, since the position must exceed start.
            if (wanted && position > animation.start) {
                AnimatorSet().apply { playTogether(*animation.getAnimators(view)) }.start()
            }
            // Updated on every bind, animated or not, so each direction is judged against the row
            // bound just before.
            lastAnimatedPosition = position
        }

        /**
         * Shows list in place of the current items.
         */
        fun notify(list: List<T>) {
            // When given the adapter's own list, clearing it first would empty the source too, so
            // only the reset and refresh run.
            if (list !== data) {
                data.clear()
                data.addAll(list)
            }
            // The reset lets rows animate again from the top after a refresh.
            lastAnimatedPosition = -1
            notifyDataSetChanged()
        }

        /**
         * Removes the row at position.
         */
        fun notifyRemoved(position: Int) {
            // Out-of-range positions are ignored, including the -1 that indexOf gives for an item
            // that isn't in the list.
            if (position < 0 || position >= data.size) return
            data.removeAt(position)
            notifyItemRemoved(position)
            // The rows after the removed one move up by one, so their positions are rebound.
            // Example: removing 2 of 10 rows leaves 9 and rebinds positions 2 to 8.
            notifyItemRangeChanged(position, data.size - position)
        }

        /**
         * Removes the row that shows item.
         */
        fun notifyRemoved(item: T) = notifyRemoved(data.indexOf(item))

        class XViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val views = SparseArray<View>()

            @Suppress("UNCHECKED_CAST")
            fun <V : View?> getView(@IdRes id: Int): V {
                // The first lookup of an id runs findViewById and caches the result. A view that
                // isn't found is stored as null, which reads as not cached, so the search runs
                // again next time.
                var view = views.get(id)
                if (view == null) {
                    view = itemView.findViewById(id)
                    views.put(id, view)
                }
                // The cast is unchecked, so asking for the wrong view type fails only where the
                // result is used as that type.
                return view as V
            }

            /**
             * The view with this id as a plain View, for callers that name no type.
             */
            @JvmName("getPlainView")
            fun getView(@IdRes id: Int): View = getView<View>(id)

            fun setText(@IdRes id: Int, text: CharSequence?): XViewHolder = apply {
                getView<TextView>(id).text = text
            }

            /**
             * Sets each (view id, text) pair.
             */
            fun text(vararg pairs: Pair<Int, CharSequence?>): XViewHolder = apply {
                // The pairs are set in order, so a repeated id ends with its last text.
                pairs.forEach { (id, text) -> setText(id, text) }
            }
        }
    }
}
