/*
 * Binds one table row per DrugDetailItem. It fills the row's child TextViews as six ordered
 * columns from the record wrapped in item.original. Stock and delivery records share the columns
 * for time, quantity, unit price, batch number, end time and dealer. They differ only in which
 * quantity is shown and in whether the time may be null.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.appendLine
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.ui.drugapp.data.bean.DrugDetailItem
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord

class DrugMoreRecordsAdapter(context: Context) :
    SimpleRecyclerAdapter<DrugDetailItem>(context, R.layout.item_drug_more_records) {
    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugDetailItem, payloads: MutableList<Any>) {
        holder.itemView.run {
            (this as ViewGroup).also {
                // Alternate row background by position parity
                it.setBackgroundResource((holder.layoutPosition and 1 == 1).opt(R.color.color_F7F7F7, R.color.white))
                val source = item.original
                // Columns follow child order, so the item layout's TextViews must appear in this
                // order; children past index 5 are left unchanged.
                it.children.forEachIndexed { column, v ->
                    val content = (v as TextView)
                    when (source) {
                        is DrugStockRecord -> {
                            when (column) {
                                0 -> content.setString(source.addtime.toDateString("yyyy-MM-dd\nHH:mm:ss"))
                                // For stock records, showType 1 selects countS instead of count.
                                1 -> content.setString("${if (item.showType == 1) source.countS else source.count}盒")
                                2 -> content.setString("${source.price}元/盒")
                                3 -> content.setString(source.batchNumber)
                                4 -> content.setString(source.endtime)
                                // Shows the dealer name with the phone appended on a new line,
                                // using an empty phone when tel is null. A null dealer or a null
                                // name shows the fallback text instead.
                                5 -> content.text = source.dealerInfo?.let { it.name?.appendLine(it.tel ?: "") } ?: "无"
                            }
                        }
                        else -> {
                            // Any source that is not a DrugStockRecord is cast here, so an item
                            // wrapping some other type throws ClassCastException while binding.
                            source as DrugDeliveryRecord
                            when (column) {
                                // Unlike stock records, addtime here is nullable, and a null time
                                // reaches setString as null.
                                0 -> content.setString(source.addtime?.toDateString("yyyy-MM-dd\nHH:mm:ss"))
                                1 -> content.setString("${source.count}盒")
                                2 -> content.setString("${source.price}元/盒")
                                3 -> content.setString(source.batchNumber)
                                4 -> content.setString(source.endtime)
                                5 -> content.text = source.dealerInfo?.let { it.name?.appendLine(it.tel ?: "") } ?: "无"
                            }
                        }
                    }
                }
            }
        }
    }
}
