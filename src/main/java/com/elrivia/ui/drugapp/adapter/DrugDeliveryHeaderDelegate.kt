/*
 * Renders the header row of a delivery group: its date, and, when there is a title, who it is plus
 * a call button. The icon beside the title is chosen from isPersonal. The call button is
 * registered for clicks once, when the holder is created.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemHeader
import kotlinx.android.synthetic.main.item_drug_delivery_record_header.view.*

class DrugDeliveryHeaderDelegate(context: Context) :
        ItemViewDelegate<DrugDeliveryItemHeader>(context, R.layout.item_drug_delivery_record_header) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugDeliveryItemHeader, payloads: List<Any>) {
        holder.itemView.run {
            // toDateString is called with no pattern here, so the helper's default format applies.
            drug_delivery_record_date.setString(item.date.toDateString())
            // Both branches set visibility explicitly because recycled views may still show state
            // from an earlier item.
            if (item.title.isEmpty()) {
                drug_delivery_record_who.setVisible(false)
                drug_delivery_record_call_btn.setVisible(false)
            } else {
                drug_delivery_record_who.setVisible(true)
                drug_delivery_record_call_btn.setVisible(true)
                drug_delivery_record_who.setString(item.title)
                // isPersonal true gives ic_drug_personal and false gives ic_drug_unit.
                drug_delivery_record_who.setDrawableStart(opt(item.isPersonal, R.drawable.ic_drug_personal, R.drawable.ic_drug_unit))
            }
        }
    }

    // Only the call button is registered, and it stays registered while hidden for empty titles.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            holder.addOnClickListener(arrayOf(
                    drug_delivery_record_call_btn
            ))
        }
    }
}
