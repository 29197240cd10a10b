/*
 * Renders the summary row under a delivery group and exposes its backout button for clicks.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toPlainString
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemFooter
import kotlinx.android.synthetic.main.item_drug_delivery_record_footer.view.*

class DrugDeliveryFooterDelegate(context: Context) :
        ItemViewDelegate<DrugDeliveryItemFooter>(context, R.layout.item_drug_delivery_record_footer) {
    // Only the backout button is registered, so any click handling must come from the adapter's
    // item-child listener.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            holder.addOnClickListener(arrayOf(drug_delivery_record_backout_btn))
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugDeliveryItemFooter, payloads: List<Any>) {
        holder.itemView.run {
            // The text has kind count, box count and total price. For example, kindCount 3 and
            // count 10 give 3个药品，共10盒 before the total, which is passed through toPlainString.
            drug_delivery_record_price.setString("${item.kindCount}个药品，共${item.count}盒  合计：￥${item.totalPrice.toPlainString()}")
        }
    }
}
