package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.activity.DrugMoreRecordsActivity
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.data.bean.DrugDetailItem
import com.elrivia.ui.drugapp.data.bean.DrugDetailItemHeader
import com.elrivia.ui.drugapp.data.bean.TypedDrugItem
import com.elrivia.ui.drugapp.widget.DrugDetailView
import com.elrivia.ui.drugapp.widget.TabBar.SortTab
import com.elrivia.ui.drugapp.widget.TabBar.Tab
import com.elrivia.view.DrawableTextView

/**
 * 药品详情: the drug itself, then its stock (batches still on hand), its stock-in records and its
 * deliveries, each group under a header whose tabs sort it and whose button opens all its records.
 */
class DrugDetailAdapter(context: Context) : CommonRecyclerAdapter<TypedDrugItem>(context) {

    private var drug: Drug? = null

    init {
        // 0 group header, 1 record, 2 last record of a group, 3 the drug itself
        addItemViewDelegates(
            0 to DrugDetailHeaderDelegate(context, this),
            1 to DrugDetailChildDelegate(context, R.layout.item_drug_list_middle),
            2 to DrugDetailChildDelegate(context, R.layout.item_drug_list_footer),
            3 to DetailsDelegate(context)
        )
    }

    /**
     * Shows the drug and its records; aboutToExpire and expired are the server's counts of batches
     * near and past their expiry date.
     */
    fun setDetails(drug: Drug?, aboutToExpire: Int?, expired: Int?) {
        this.drug = drug
        if (drug == null) {
            clearItems()
            return
        }
        val stockTitle = if (aboutToExpire == null && expired == null) "库存明细"
        else "库存明细（近效期${aboutToExpire ?: 0}批，已过期${expired ?: 0}批）"
        val items = mutableListOf<TypedDrugItem>(Details(drug))
        items += group(1, stockTitle, listOf(Tab("入库时间"), SortTab("剩余数量"), SortTab("进货价格"), Tab("生产批号"), SortTab("有效期"), Tab("经销商")), drug.stockRecords)
        items += group(2, "入库记录", listOf(Tab("入库时间"), SortTab("入库数量"), SortTab("进货价格"), Tab("生产批号"), SortTab("有效期"), Tab("经销商")), drug.stockRecords)
        items += group(3, "出库记录", listOf(Tab("出库时间"), SortTab("出库数量"), SortTab("出库价格"), Tab("生产批号"), SortTab("有效期"), Tab("客户")), drug.deliveryRecords)
        setItems(items)
    }

    /**
     * The header of a group and its first records; an empty group shows only its header.
     */
    private fun group(showType: Int, title: CharSequence, tabs: List<Tab>, records: List<Any>?): List<TypedDrugItem> {
        val header = DrugDetailItemHeader(showType, title, tabs)
        val shown = records.orEmpty().take(SHOWN_RECORDS)
        shown.forEachIndexed { index, record ->
            header.children += DrugDetailItem(record, System.nanoTime(), showType).apply {
                itemType = if (index == shown.size - 1) 2 else 1
                backgroundColor = context.getCompatColor(((index and 1) == 1).opt(R.color.color_F7F7F7, R.color.white))
            }
        }
        return listOf(header) + header.children
    }

    /**
     * The index among the items of the row at position; every row is an item here.
     */
    fun getActualPosition(position: Int): Int = position

    override fun onItemChildClick(holder: ItemViewHolder, view: View): Boolean {
        val header = getItemOrNull(holder.layoutPosition) as? DrugDetailItemHeader ?: return false
        if (view.id != R.id.look_all_btn) return false
        context.startActivity(Intent(context, DrugMoreRecordsActivity::class.java).apply {
            putExtras(arrayOf("drug" to largeExtraOf(drug), "type" to header.showType).toBundle())
        })
        return true
    }

    private class Details(val drug: Drug) : TypedDrugItem {
        override val type: Int get() = 3
    }

    private class DetailsDelegate(context: Context) : ItemViewDelegate<Details>(context, R.layout.item_drug_detail_info) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: Details, payloads: List<Any>) {
            holder.itemView.findViewById<DrugDetailView>(R.id.drug_detail_view).data = item.drug
            holder.itemView.findViewById<DrawableTextView>(R.id.drug_detail_edit_btn)
                .setOnClickListener(DrugDetailAdapterSetDetailsClickListener(holder.itemView, item.drug))
        }
    }

    companion object {
        private const val SHOWN_RECORDS = 3
    }
}
