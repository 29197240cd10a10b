/*
 * Binds each DrugStock row. It hands the item and the current keywords to the row's DrugStockView
 * and writes the total from getTotalPrice into the price view.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.ui.drugapp.widget.DrugStockView
import com.elrivia.view.HighlightTextView

class DrugStockRecordListAdapter(context: Context) : SimpleRecyclerAdapter<DrugStock>(context, R.layout.item_drug_stock_record) {
    /**
     * Read only at bind time, so assigning it does not change rows already bound; they show new
     * keywords only once they are bound again.
     */
    var keywords: String? = null

    override fun onBindViewHolder(holder: ItemViewHolder, item: DrugStock, payloads: MutableList<Any>) {
        holder.itemView.let {
            it.findViewById<DrugStockView>(R.id.drug_stock_item_content)
                .setData(item, keywords)
            it.findViewById<HighlightTextView>(R.id.drug_stock_item_price)
                .setString("合计：￥${item.getTotalPrice()}")
        }
    }

}
