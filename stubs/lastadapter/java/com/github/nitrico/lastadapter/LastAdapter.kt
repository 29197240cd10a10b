// Stand-in for LastAdapter (com.github.nitrico.lastadapter): a RecyclerView adapter that binds each item of a list to the data-binding layout mapped to its class.
package com.github.nitrico.lastadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [items] (read live, so a changed list shows after notifyDataSetChanged); each item is set
 * as binding variable [variable] of its row's layout.
 */
class LastAdapter @JvmOverloads constructor(
        private val items: List<Any>,
        private val variable: Int,
        stableIds: Boolean = false
) : RecyclerView.Adapter<Holder<ViewDataBinding>>() {

    @PublishedApi
    internal val map = LinkedHashMap<Class<*>, Type<*>>()
    private val types = ArrayList<Type<*>>()

    init {
        setHasStableIds(stableIds)
    }

    /** Rows for items of class T use this layout (bound with binding B), set up by [setup]. */
    inline fun <reified T : Any, B : ViewDataBinding> map(layout: Int, noinline setup: (Type<B>.() -> Unit)? = null): LastAdapter {
        val type = Type<B>(layout)
        setup?.invoke(type)
        map[T::class.java] = type
        return this
    }

    inline fun <reified T : Any> map(layout: Int): LastAdapter {
        map[T::class.java] = Type<ViewDataBinding>(layout)
        return this
    }

    inline fun <reified T : Any> map(type: Type<*>): LastAdapter {
        map[T::class.java] = type
        return this
    }

    /** Becomes the recycler view's adapter. */
    fun into(recyclerView: RecyclerView): LastAdapter {
        recyclerView.adapter = this
        return this
    }

    private fun typeOf(item: Any): Type<*> {
        var cls: Class<*>? = item.javaClass
        while (cls != null) {
            map[cls]?.let { return it }
            cls.interfaces.forEach { i -> map[i]?.let { return it } }
            cls = cls.superclass
        }
        throw IllegalStateException("no layout mapped for ${item.javaClass.name}")
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val type = typeOf(items[position])
        var index = types.indexOf(type)
        if (index < 0) {
            types.add(type)
            index = types.size - 1
        }
        return index
    }

    override fun getItemId(position: Int): Long =
            (items[position] as? StableId)?.stableId ?: RecyclerView.NO_ID

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<ViewDataBinding> {
        val type = types[viewType] as Type<ViewDataBinding>
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), type.layout, parent, false)
        val holder = Holder(binding)
        type.onClick?.let { click -> holder.itemView.setOnClickListener { click(holder) } }
        type.onCreate?.invoke(holder)
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder<ViewDataBinding>, position: Int) {
        val type = types[holder.itemViewType] as Type<ViewDataBinding>
        holder.binding.setVariable(variable, items[position])
        holder.binding.executePendingBindings()
        type.onBind?.invoke(holder)
    }
}
