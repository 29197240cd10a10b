/*
 * Shows a list of DropListItem titles in a popup below an anchor view and centres it horizontally
 * on that anchor. The list sits in a MaxHeightRecyclerView backed by a private adapter. Tapping a
 * row dismisses the popup first and then reports the row's position and item to the listener set
 * with onItemSelected. The popup's width is only known after it has been laid out once, so show()
 * caches the measured width in contentWidth. setItems clears that cache, so the next show()
 * measures the width again.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.PopupWindow
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.getDp
import com.elrivia.ui.R
import com.elrivia.view.MaxHeightRecyclerView

class ListPopupWindow(context: Context, backgroundDrawable:Drawable?, @LayoutRes itemLayoutId:Int) : PopupWindow(context) {

    /**
     * An itemLayoutId of 0 selects the bundled simple_text_item_1 layout.
     */
    private val adapter by lazy { SimpleListAdapter(context, if(itemLayoutId == 0) R.layout.simple_text_item_1 else itemLayoutId) }
    /**
     * Horizontal offset passed to showAsDropDown. It stays 0 until a width has been measured.
     */
    private var offsetX = 0
    /**
     * Measured list width in pixels. A value of 0 means the width is unknown and must be measured
     * after showing.
     */
    private var contentWidth = 0
    private var onItemSelectedListener:((Int, DropListItem) -> Unit)? = null

    init {
        // A null background falls back to the bundled popup background drawable.
        this.setBackgroundDrawable(backgroundDrawable ?: getCompatDrawable(context, R.drawable.bg_drug_list_popupwindow))
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val contentView = MaxHeightRecyclerView(context)
        this.contentView = contentView

        // Caps the list at 360dp, so longer lists scroll inside the popup.
        contentView.setMaxHeight(360.getDp())

        contentView.setHandleTouchEvent(false)

        contentView.minimumWidth = 120.getDp()
        contentView.setHasFixedSize(true)

        // Clips the list to an 8dp rounded rectangle, but only when the popup background is a
        // GradientDrawable. The background's corner radius is set to the same 8dp so its corners
        // line up with the clipped content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.clipToOutline = true
            contentView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val background = background
                    if (background is GradientDrawable) {
                        val radius = 8.getDp().toFloat()
                        background.cornerRadius = radius
                        outline.setRoundRect(0, 0, view.width, view.height, 8.getDp().toFloat())
                    }
                }
            }
        }
        contentView.isVerticalScrollBarEnabled = true
        contentView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        contentView.layoutManager = LinearLayoutManager(context)
        contentView.adapter = adapter
        adapter.onItemClick { adapter, holder ->
            dismiss()
            // The same layoutPosition selects both the reported index and the item, so both refer
            // to the row that was tapped.
            onItemSelectedListener?.invoke(holder.layoutPosition, adapter.get(holder.layoutPosition))
        }
    }

    val isEmpty:Boolean
        get() = adapter.isEmpty

    fun setItems(items:List<DropListItem>) {
        adapter.setItems(items)
        // New items can change the list width, so the next show() measures it again.
        contentWidth = 0
    }

    fun getItems():List<DropListItem> {
        return adapter.getItems()
    }

    fun onItemSelected(listener:(Int, DropListItem) -> Unit) {
        onItemSelectedListener = listener
    }

    fun show(anchor:View) {
        val requestLayout:Boolean
        if(contentWidth > 0) {
            // For example, an anchor 300px wide and a list 200px wide give an offset of 50. A list
            // 400px wide gives -50, which shifts it left of the anchor.
            offsetX = (anchor.width - contentWidth) / 2
            requestLayout = false
        } else {
            requestLayout = true
        }
        this.showAsDropDown(anchor, offsetX, 0)
        if(requestLayout) {
            // Width is only known after the first layout; re-center the popup then
            contentView.post {
                contentWidth = contentView.width
                offsetX = (anchor.width - contentWidth) / 2
                // Moves the already-showing popup to the corrected centred offset.
                update(anchor, offsetX, 0, width, height)
            }
        }
    }

    private class SimpleListAdapter(context:Context, @LayoutRes layoutRes:Int) : SimpleRecyclerAdapter<DropListItem>(context, layoutRes) {
        override fun onBindViewHolder(holder:ItemViewHolder, item:DropListItem, payloads:List<Any>) {
            val itemView = holder.itemView
            // Uses the child with id textView, or the root view itself if that is a TextView. If
            // neither exists, the row is left unbound.
            val textView = itemView.findViewById<TextView>(R.id.textView) ?: itemView as? TextView
            textView?.let {
                it.text = item.title
                it.gravity = Gravity.CENTER
            }
        }
    }
}
