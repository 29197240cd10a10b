/*
 * A vertical container of FormItemView rows, each built from a FormItem, that gathers the rows'
 * values into maps. Lookups and collection skip children that are not FormItemView, and visit rows
 * in child order. The bulk methods use `addViewInLayout` per row and then one `requestLayout`
 * call. `setTargetItemView` stores one row so that a later `setResult` goes to it.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import com.elrivia.base.better.kotlin.helper.children

class FormItemLayout(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(
        context,
        attrs
    ) {
    /**
     * Null until `setTargetItemView` is called; `setResult` does nothing while it is null.
     */
    private var targetItemView: FormItemView? = null

    init {
        orientation = LinearLayoutCompat.VERTICAL
    }

    fun setTargetItemView(itemView: FormItemView) {
        targetItemView = itemView
    }

    fun setResult(content: FormItemContent) {
        targetItemView?.setResult(content)
    }

    /**
     * Returns null at the first row that fails `checkValid`, so a partial map is never returned;
     * no rows gives an empty map. Later rows overwrite duplicate keys.
     */
    fun getParameters(): Map<String, String>? {
        val map = mutableMapOf<String, String>()
        children().forEach {
            if (it is FormItemView) {
                if (it.checkValid()) map.putAll(it.parameters)
                else return null
            }
        }
        return map
    }

    fun getRawParameters(): Map<String, Any>? {
        val map = mutableMapOf<String, Any>()
        children().forEach {
            if (it is FormItemView) {
                if (it.checkValid()) map.putAll(it.rawParameters)
                else return null
            }
        }
        return map
    }

    /**
     * For children [header, A, B], index 1 returns B, because the header is not counted.
     */
    fun getItemView(index: Int): FormItemView? {
        // Only FormItemView children are counted
        var i = 0
        children().forEach { view ->
            if (view is FormItemView) {
                if (index == i) return view
                i++
            }
        }
        return null
    }

    /**
     * If keys repeat, the first matching row wins.
     */
    fun findItemViewByKey(key: String): FormItemView? {
        children().forEach {
            if (it is FormItemView && it.item.key == key) return it
        }
        return null
    }

    fun addItem(formItem: FormItem) {
        addView(FormItemView(context, formItem), LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
    }

    fun updateItem(formItem: FormItem) {
        // Does nothing when no row has this key.
        val itemView = findItemViewByKey(formItem.key) ?: return
        itemView.item = formItem
    }

    fun addItems(formItems: List<FormItem>) {
        if (formItems.isEmpty()) return
        // New rows go after every existing child, including non-form ones.
        var index = childCount
        formItems.forEach {
            addViewInLayout(
                FormItemView(context, it),
                index, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT), true
            )
            index++
        }
        requestLayout()
    }

    fun setItems(formItems: List<FormItem>) {
        if (childCount > 0) removeAllViewsInLayout()
        // This is 0 here, since any children were just removed.
        var index = childCount
        formItems.forEach {
            addViewInLayout(
                FormItemView(context, it),
                index, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT), true
            )
            index++
        }
        requestLayout()
    }

    fun updateItems(formItems: List<FormItem>) {
        formItems.forEach { updateItem(it) }
    }

    fun removeItem(formItem: FormItem) {
        // Matches are collected first and removed afterwards, so the children are not changed
        // while being iterated; rows match by `==`.
        val deleteList = ArrayList<View>()
        children().forEach {
            if (it is FormItemView && it.item == formItem) {
                deleteList.add(it)
            }
        }
        if (deleteList.isEmpty()) return
        deleteList.forEach { removeViewInLayout(it) }
        requestLayout()
    }
}
