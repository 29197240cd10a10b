/*
 * A text view that works as a drop-down. Clicking it opens a ListPopupWindow of DropListItems, and
 * picking one sets the view's text and notifies the select listener. Its look and first entries
 * come from styled attributes. The end compound drawable is always the RotationDrawable arrow,
 * which is turned when the popup opens and turned back when it is dismissed. targetPosition and
 * targetItem hold the selection, and selectItem and setItems keep them in step.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.ui.R

class CategorySpinner(context: Context, attrs: AttributeSet?)
    : AppCompatTextView(context, attrs) {
    private val listPopup: ListPopupWindow

    /**
     * Wraps the arrow image and stays the end compound drawable, rotated while the popup is open.
     */
    private val arrowDrawable = RotationDrawable()

    /**
     * -1 together with a null item means nothing has been selected yet.
     */
    private var targetPosition: Int = -1
    private var targetItem: DropListItem? = null

    init {
        // Reads the attributes by index from the CategorySpinner styleable. The arrow size falls
        // back to the text size in pixels, and the arrow image falls back to ic_pop_arrow_down.
        val type = context.obtainStyledAttributes(attrs, R.styleable.CategorySpinner)
        val arrowDownDrawable = type.getDrawable(1)
                ?: context.getCompatDrawable(R.drawable.ic_pop_arrow_down)
        val arrowIntrinsicTint = type.getColorStateList(2)
        val arrowIntrinsicWidth = type.getDimensionPixelSize(4, textSize.toInt())
        val arrowIntrinsicHeight = type.getDimensionPixelSize(3, textSize.toInt())
        val background = type.getDrawable(5)
        val textAppearance = type.getResourceId(6, 0)
        val entries = type.getTextArray(0)?.map { DefaultDropListItem(it) }
        type.recycle()
        arrowDrawable.setBounds(0, 0, arrowIntrinsicWidth, arrowIntrinsicHeight)
        arrowDrawable.setTintList(arrowIntrinsicTint)
        setArrowDrawable(arrowDownDrawable)
        listPopup = ListPopupWindow(context, background, textAppearance)
        setItems(entries.orEmpty())
        listPopup.setOnDismissListener {
            arrowDrawable.setDegrees(180f, 0f)
        }
        listPopup.onItemSelected { position, item ->
            selectItem(position, item)
        }
        setOnClickListener {
            arrowDrawable.setDegrees(0f, 180f)
            listPopup.show(this)
            onShowListener?.invoke(this)
        }
    }

    var selectedPosition: Int
        get() = targetPosition
        set(value) {
            // An out-of-range value gives a null item, which clears the text without calling the
            // select listener.
            listPopup.getItems().getOrNull(value).let {
                selectItem(value, it)
            }
        }

    val selectedItem: DropListItem?
        get() = targetItem

    /**
     * An item equal to the current one is ignored, so choosing the current entry again does
     * nothing. A null item still updates the position and clears the text, but only a non-null
     * item reaches onSelectListener.
     */
    private fun selectItem(position: Int, item: DropListItem?) {
        if (targetItem == item)
            return
        targetPosition = position
        targetItem = item
        text = item?.title
        item ?: return
        onSelectListener?.invoke(position, item)
    }

    /**
     * An empty list is ignored and the old items stay. If the current item is in the new list, its
     * index is reused. Otherwise the first item is taken, and only select = true sends it through
     * selectItem to fire the listener. For example, if the current item is missing from the new
     * list and select is false, the selection quietly becomes index 0.
     */
    fun setItems(items: List<DropListItem>, select: Boolean = false) {
        if (items.isEmpty())
            return
        listPopup.setItems(items)
        val index = items.indexOf(targetItem)
        if (index > -1) {
            targetPosition = index
            text = (items[index]).title
            targetItem = items[index]
        } else if (select) {
            selectedPosition = 0
        } else {
            targetPosition = 0
            text = (items[0]).title
            targetItem = items.first()
        }
    }

    fun isEmpty(): Boolean {
        return listPopup.isEmpty
    }

    private var onSelectListener: ((position: Int, item: DropListItem) -> Unit)? = null
    private var onShowListener: ((CategorySpinner) -> Unit)? = null

    fun onItemSelected(listener: (position: Int, item: DropListItem) -> Unit) {
        onSelectListener = listener
    }

    fun onShow(listener: (CategorySpinner) -> Unit) {
        onShowListener = listener
    }

    /**
     * Whatever is passed for the right or end slot, the arrow drawable goes there, so callers
     * cannot replace it.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawables(left, top, arrowDrawable, bottom)
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        super.setCompoundDrawablesRelative(start, top, arrowDrawable, bottom)
    }

    private fun setArrowDrawable(drawable: Drawable?) {
        arrowDrawable.wrappedDrawable = drawable
        super.setCompoundDrawablesRelative(null, null, arrowDrawable, null)
    }
}
