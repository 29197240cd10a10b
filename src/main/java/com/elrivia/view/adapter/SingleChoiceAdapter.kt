/*
 * Keeps one selected row in a list whose items supply their own text. Binding treats a row as
 * selected when its position equals selectedPosition. It sets the selected state of that row's
 * text1 TextView and calls the setSelected hook, which subclasses override for extra styling. A
 * click on another row moves selectedPosition, passes the old position to updateItem, marks the
 * tapped row directly and then notifies the listener set through onItemSelectChanged.
 */
package com.elrivia.view.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter

open class SingleChoiceAdapter<T : SingleChoiceItem>(
    context: Context,
    @LayoutRes layoutResId: Int
) : SimpleRecyclerAdapter<T>(context, layoutResId, itemClickable = true) {

    private var onItemSelectChangeListener: ((SingleChoiceAdapter<T>, ItemViewHolder) -> Unit)? = null
    /**
     * Starts at 0, so the first row binds as selected before any click.
     */
    var selectedPosition: Int = 0

    val selectedItem: T? get() = getItemOrNull(selectedPosition)

    override fun onBindViewHolder(holder: ItemViewHolder, item: T, payloads: MutableList<Any>) {
        val isSelected = holder.layoutPosition == selectedPosition
        (holder.findView<TextView>(android.R.id.text1))?.let {
            it.text = item.text
            it.isSelected = isSelected
        }
        setSelected(holder, isSelected)
    }

    open fun setSelected(holder: ItemViewHolder, selected: Boolean) {
    }

    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // Clicking the already selected row does nothing and does not call the listener.
        if (selectedPosition != holder.layoutPosition) {
            // The old value is saved before overwriting so the previous row can be updated.
            val position = selectedPosition
            selectedPosition = holder.layoutPosition
            updateItem(position, 0)
            holder.findView<TextView>(android.R.id.text1)?.isSelected = true
            setSelected(holder, true)
            onItemSelectChangeListener?.invoke(this, holder)
        }
        return true
    }

    fun onItemSelectChanged(listener: (SingleChoiceAdapter<T>, ItemViewHolder) -> Unit) {
        this.onItemSelectChangeListener = listener
    }
}
