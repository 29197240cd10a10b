package com.elrivia.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Puts the content view in a frame that can show a decor header (e.g. a title bar) above it.
 * Parts are made by adapters registered per view type.
 */
class LoadingHelper(contentView: View, private val contentAdapter: ContentAdapter<*>? = null) {

    abstract class ViewHolder(val rootView: View)

    abstract class Adapter<VH : ViewHolder> {
        internal var holder: VH? = null

        abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

        abstract fun onBindViewHolder(holder: VH)

        internal fun view(inflater: LayoutInflater, parent: ViewGroup): View {
            val holder = this.holder ?: onCreateViewHolder(inflater, parent).also { this.holder = it }
            onBindViewHolder(holder)
            return holder.rootView
        }
    }

    /**
     * Adapter of the content itself, told when the content is shown.
     */
    abstract class ContentAdapter<VH : ViewHolder> : Adapter<VH>()

    private val adapters = HashMap<Any, Adapter<*>>()
    private val decor: LinearLayout
    private val contentParent: FrameLayout
    private var onReload: (() -> Unit)? = null

    init {
        val parent = contentView.parent as ViewGroup
        val index = parent.indexOfChild(contentView)
        val params = contentView.layoutParams
        parent.removeView(contentView)
        decor = LinearLayout(contentView.context).apply { orientation = LinearLayout.VERTICAL }
        contentParent = FrameLayout(contentView.context)
        contentParent.addView(contentView)
        decor.addView(contentParent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        parent.addView(decor, index, params)
    }

    fun register(viewType: Any, adapter: Adapter<*>) {
        adapters[viewType] = adapter
    }

    /**
     * Shows the parts of these view types above the content, in order.
     */
    fun setDecorHeader(vararg viewTypes: Any) {
        while (decor.childCount > 1) decor.removeViewAt(0)
        val inflater = LayoutInflater.from(decor.context)
        viewTypes.forEachIndexed { i, type ->
            val adapter = adapters[type] ?: throw IllegalStateException("no adapter registered for $type")
            decor.addView(adapter.view(inflater, decor), i)
        }
    }

    fun setOnReloadListener(listener: () -> Unit) {
        onReload = listener
    }

    fun reload() {
        onReload?.invoke()
    }
}
