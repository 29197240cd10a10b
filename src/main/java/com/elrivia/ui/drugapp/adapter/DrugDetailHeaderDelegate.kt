/*
 * Binds a group header in the drug detail list and re-sorts that group's child rows when a sort
 * tab is picked. The header item stores the chosen tab and order, so a later bind restores the tab
 * bar. On a tab click, the group's children are taken out of a copy of the adapter list and sorted
 * by quantity, price or expiry date. They are then restyled with alternating colours and end
 * marking, and put back right after the header before the adapter receives the full list.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context

import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.ui.drugapp.data.bean.DrugDetailItem
import com.elrivia.ui.drugapp.data.bean.DrugDetailItemHeader
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord
import com.elrivia.ui.drugapp.widget.TabBar
import com.elrivia.utils.sortedBy

import kotlinx.android.synthetic.main.item_drug_list_header.view.*

class DrugDetailHeaderDelegate(
    context: Context,
    private val adapter: DrugDetailAdapter
) : ItemViewDelegate<DrugDetailItemHeader>(context, R.layout.item_drug_list_header) {

    // Runs once per holder. The sort callback reads holder.layoutPosition at click time, so it
    // follows the header even after items above it move.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            holder.addOnClickListener(look_all_btn)
            group_tab_bar.onSortTabSelected { tab, order ->
                sortItems(holder.layoutPosition, tab.position, order)
            }
        }
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        item: DrugDetailItemHeader,
        payloads: List<Any>
    ) {
        holder.itemView.run {
            look_all_btn.setVisible(true)
            group_title_tv.text = item.title
            // Tabs are set before getTabAt so the looked-up tab belongs to this item. A tab at
            // sortType that is not a SortTab is skipped by the safe cast.
            group_tab_bar.setTabs(item.tabs)
            (group_tab_bar.getTabAt(item.sortType) as? TabBar.SortTab)?.orderBy(item.sortOrder)
        }
    }

    // position is a layout position and order is passed through to sortedBy. type is the tab
    // position: 1 sorts by quantity, 2 by price, and any other value by expiry date.
    private fun sortItems(position: Int, type: Int, order: Int) {
        (adapter[position] as DrugDetailItemHeader).apply {
            sortType = type
            sortOrder = order
        }.children.run {
            val list = adapter.items.toMutableList()
            // Removes the children by equality, so any equal item elsewhere in the list would also
            // be removed.
            list.removeAll(this)
            // The sorted children go one slot after the index getActualPosition returns for the
            // header.
            val start = adapter.getActualPosition(position) + 1
            // Keys are Double?. A price that does not parse, or a missing or unparsable endtime,
            // gives null, and where nulls rank is left to sortedBy.
            val sortedList = this.sortedBy(order) { item ->
                when (val original = item.original) {
                    is DrugStockRecord -> when (type) {
                        // Uses the same showType rule as the child rows, so the sort matches the
                        // quantity shown.
                        1 -> (if (item.showType == 1) original.countS else original.count).toDouble()
                        2 -> original.price?.toDoubleOrNull()
                        else -> {
                            // Expiry dates are parsed as yyyy-MM-dd and compared as epoch
                            // milliseconds.
                            original.endtime?.parseDate("yyyy-MM-dd")?.time?.toDouble()
                        }
                    }
                    else -> {
                        original as DrugDeliveryRecord
                        when (type) {
                            1 -> original.count.toDouble()
                            2 -> original.price?.toDoubleOrNull()
                            else -> original.endtime?.parseDate("yyyy-MM-dd")?.time?.toDouble()
                        }
                    }
                }
            }.mapIndexed { index, item ->
                item.apply {
                    // The children list is the same size as the sorted one. With 3 children,
                    // indices 0 and 1 get itemType 1 and index 2 gets 2.
                    itemType =
                        if (index == (this@run.size - 1)) 2 else 1
                    // Odd indices pass true to opt and even ones false, so colours alternate in
                    // the new order. The items are changed in place.
                    backgroundColor = context.getCompatColor(
                        ((index and 1) == 1).opt(R.color.color_F7F7F7, R.color.white)
                    )
                }
            }
            list.addAll(start, sortedList)
            // setItems receives the whole rebuilt list, not just the changed range.
            adapter.setItems(list)
        }
    }
}
