/*
 * Shows a grid of images, one URL string per item, loaded into each item's root ImageView. A click
 * opens ViewPagerImageActivity on the whole list at the tapped position. A long click asks for
 * confirmation and removes the item only when the positive button is pressed.
 */
package com.elrivia.view.adapter

import android.content.Context
import android.widget.ImageView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.dialogs.alertBuilder
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.ui.R
import com.elrivia.ui.ViewPagerImageActivity

class KImagesAdapter(
    context: Context,
    itemClickable: Boolean = true,
    itemLongClickable: Boolean = false
) : SimpleRecyclerAdapter<String>(context, R.layout.show_image_gridview_item, itemClickable = itemClickable, itemLongClickable = itemLongClickable) {

    override fun onBindViewHolder(holder: ItemViewHolder, item: String, payloads: MutableList<Any>) {
        // The cast assumes the item layout's root is an ImageView; any other root throws
        // ClassCastException.
        val imageView = holder.itemView as ImageView
        imageView.setImageUrl(item)
    }

    /***
     * 确认后删除图片
     */
    override fun onItemLongClick(holder: ItemViewHolder): Boolean {
        context.alertBuilder(title = "删除图片", message = "是否确认删除此图片？") {
            negativeButton(android.R.string.no, null)
            positiveButton(android.R.string.yes) {
                // layoutPosition is read when the button is pressed, not when the dialog opened.
                removeItem(holder.layoutPosition)
            }
        }.show()
        return true
    }

    /***
     * 查看大图
     */
    override fun onItemClick(holder: ItemViewHolder): Boolean {
        // The full items list is passed, so the viewer can page across every image.
        ViewPagerImageActivity.start(context, items, holder.layoutPosition)
        return true
    }
}
