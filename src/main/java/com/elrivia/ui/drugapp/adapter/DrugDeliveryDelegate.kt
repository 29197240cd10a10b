/*
 * Binds a delivery record row by giving the whole record to the detail view in the layout.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import kotlinx.android.synthetic.main.item_drug_delivery_record.view.*

class DrugDeliveryDelegate(context: Context) :
        ItemViewDelegate<DrugDeliveryRecord>(context, R.layout.item_drug_delivery_record) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugDeliveryRecord, payloads: List<Any>) {
        holder.itemView.run {
            // That view does all the field formatting, so this delegate only passes the item on.
            drug_delivery_detail_view.data = item
        }
    }
}
