/*
 * Binds each ReferrerRecord into a read-only sent-referral row showing buyer name and phone,
 * address, product details, a free-text note and a formatted date. There are no listeners or state
 * flags; each optional line is shown only when its field is non-empty.
 */
package com.elrivia.ui.referrer.adapter

import android.content.Context

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.ui.R
import com.elrivia.ui.referrer.bean.ReferrerRecord
import kotlinx.android.synthetic.main.item_referrer_send_record.view.*

/**
 * <pre>
 * desc   : 转介绍匹配用户推荐记录
 * </pre>
 */
class ReferrerSendRecordsAdapter(context: Context)
    : SimpleRecyclerAdapter<ReferrerRecord>(context, R.layout.item_referrer_send_record) {

    // The labels are built by string concatenation, so a null name or phone appears as "null" in
    // the buyer line, which is never hidden.
    override fun onBindViewHolder(holder: ItemViewHolder, item: ReferrerRecord, payloads: List<Any>) {
        holder.itemView.run {
            tv_name.setString("购买人-" + item.targetName + "  " + item.targetPhone)
            tv_address.setString(item.targetAddress)
            tv_product_name.setString("产品名称：" + item.productName)
            // The product name, spec, model, count and note lines each follow the same rule: set
            // the text, then hide the view when the source field is null or empty.
            tv_product_name.setGone(item.productName.isNullOrEmpty())
            tv_product_spef.setString("产品规格：" + item.productSpef)
            tv_product_spef.setGone(item.productSpef.isNullOrEmpty())
            tv_product_model.setString("产品型号：" + item.productModel)
            tv_product_model.setGone(item.productModel.isNullOrEmpty())
            tv_product_count.setString("拼购数量：" + item.productCount)
            tv_product_count.setGone(item.productCount.isNullOrEmpty())
            tv_other.setString(item.other)
            tv_other.setGone(item.other.isNullOrEmpty())
            tv_date.setString(item.addtime.toDateString())
        }
    }
}
