/*
 * Binds rows that show a category name and a Glide-loaded image, and marks one chosen row with
 * color_00b192 text and the item's image2 instead of image.
 */
package com.elrivia.ui.new_activity

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.ui.R
import com.elrivia.utils.StringUtil
import com.calvono.publicframework.beans.SexBean

//性别列表的adapter
class SexAdapter : BaseQuickAdapter<SexBean, BaseViewHolder>(R.layout.item_sex) {
    /**
     * Row index to mark; -1 never equals a bound row's layout position, so no row is marked until
     * setPostion is called.
     */
    private var position = -1
    override fun convert(helper: BaseViewHolder?, item: SexBean?) {
        // The choice depends on the row's current layout position, not on the item, so the mark
        // stays on that slot if the data is reordered.
        if (helper?.layoutPosition == position) {
            helper?.setText(R.id.mTextView, StringUtil.isNull(item?.category_name))
                    ?.setTextColor(R.id.mTextView, ContextCompat.getColor(mContext, R.color.color_00b192))
                    ?.getView<ImageView>(R.id.mImageView).apply {
                        Glide.with(mContext).load("http://www.media-host.example/" + item?.image2).into(this)
                    }
        } else {
            helper?.setText(R.id.mTextView, StringUtil.isNull(item?.category_name))
                    ?.setTextColor(R.id.mTextView, ContextCompat.getColor(mContext, R.color.beijing1))
                    ?.getView<ImageView>(R.id.mImageView).apply {
                        Glide.with(mContext).load("http://www.media-host.example/" + item?.image).into(this)
                    }
        }
    }


    /**
     * Rebinds the whole list so the old row drops the mark and the new one gains it; moving from 2
     * to 5 redraws both.
     */
    fun setPostion(postion: Int) {
        this.position = postion
        notifyDataSetChanged()
    }
}
