/*
 * Binds a text-only list of category names, giving one selected row color_00b192 text on a
 * color_f0f5f4 background and every other row holo_black text on white.
 */
package com.elrivia.ui.new_fragment

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.ui.R
import com.elrivia.utils.StringUtil
import com.calvono.publicframework.beans.NewBuyBean

class NewBuyTextAdapter : BaseQuickAdapter<NewBuyBean, BaseViewHolder>(R.layout.new_buy_text_item) {
    /**
     * Starts at 0, so the first row appears selected before setPosition is ever called.
     */
    private var position = 0
    override fun convert(helper: BaseViewHolder?, item: NewBuyBean?) {
        // Compares against layoutPosition, so the selection belongs to a place in the list rather
        // than to a particular item.
        if (helper?.layoutPosition == position) {
            helper?.setText(R.id.itemTextView, StringUtil.isNull(item?.category_name))
                ?.setTextColor(R.id.itemTextView, ContextCompat.getColor(mContext, R.color.color_00b192))
                ?.setBackgroundColor(R.id.itemTextView, ContextCompat.getColor(mContext, R.color.color_f0f5f4))

        } else {
            helper?.setText(R.id.itemTextView, StringUtil.isNull(item?.category_name))
                ?.setTextColor(R.id.itemTextView, ContextCompat.getColor(mContext, R.color.holo_black))
                ?.setBackgroundColor(R.id.itemTextView, ContextCompat.getColor(mContext, R.color.white))
        }

    }

    /**
     * A full refresh is needed because both the previously selected row and the new one must be
     * rebound.
     */
    fun setPosition(position: Int) {
        this.position = position
        notifyDataSetChanged()
    }
}
