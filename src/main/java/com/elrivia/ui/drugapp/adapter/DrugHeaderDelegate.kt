/*
 * Renders the header row for one group of drug records in a flat, typed list and sorts that
 * group's rows in place when a sortable tab is tapped. The tabs are built once per view holder,
 * and their callbacks read the holder's current position only when tapped. sortItems stores the
 * chosen sort key and order on the header item, rebuilds the adapter's whole list with the group's
 * rows re-sorted, and hands it back through setItems. On the next bind, onBindViewHolder reads
 * that stored state to restore the tab's sort indicator.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.GroupedDrugRecord
import com.elrivia.ui.drugapp.widget.TabBar.SortTab
import com.elrivia.ui.drugapp.widget.TabBar.Tab
import com.elrivia.utils.sortedBy
import kotlinx.android.synthetic.main.item_drug_list_header.view.*

class DrugHeaderDelegate(context: Context, private val adapter: DrugTypedListAdapter) :
        ItemViewDelegate<GroupedDrugRecord>(context, R.layout.item_drug_list_header) {

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            look_all_btn.setVisible(false)
            // The tab callbacks read holder.layoutPosition when tapped, not now, so a recycled
            // holder sorts whichever group it currently shows.
            group_tab_bar.setTabs(createTabs(holder))
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: GroupedDrugRecord, payloads: MutableList<Any>) {
        holder.itemView.run {
            // If info is null, the title is set to null; otherwise it is the bold name followed by
            // the approval in parentheses, drawn smaller and in a secondary color.
            group_title_tv.text = item.info?.getNameDesc()?.withSpan(StyleSpan(Typeface.BOLD))?.apply {
                append(("(" + item.info?.approval + ")").withSpan(ForegroundColorSpan(context.getCompatColor(R.color.exposition_font_color))).withSpan(RelativeSizeSpan(0.85f)))
            }
            // Tab indexes match the byType codes that createTabs passes: 1, 2 and 4 are sortable,
            // and 0, 3 and 5 are plain tabs.
            val tab = group_tab_bar.getTabAt(item.sortType)
            if (tab is SortTab) {
                tab.orderBy(item.sortOrder)
            }
        }
    }

    private fun createTabs(holder: ItemViewHolder): List<Tab> {
        return listOf(
                Tab("入库时间"),
                SortTab("剩余数量") { _, order ->
                    sortItems(holder.layoutPosition, 1, order)
                },
                SortTab("进货价格") { _, order ->
                    sortItems(holder.layoutPosition, 2, order)
                },
                Tab("生产批号"),
                SortTab("有效期") { _, order ->
                    sortItems(holder.layoutPosition, 4, order)
                },
                Tab("经销商")
        )
    }

    private fun sortItems(position: Int, byType: Int, order: Int) {
        // The header item carries its own sort state, so recycled holders can show the right
        // indicator again.
        val item = adapter[position] as GroupedDrugRecord
        item.sortType = byType
        item.sortOrder = order
        item.info?.records?.let {
            val newData = adapter.items.toMutableList()
            // The group's rows are removed by equality from a copy of the list and then reinserted
            // right after the header. For a header at 3 with four records, they land at 4 to 7.
            newData.removeAll(it)
            newData.addAll(position + 1,
                    it.sortedBy(order) {
                        // 1: remaining count, 2: purchase price, otherwise expiry date
                        when (byType) {
                            1 -> it.countS.toDouble()
                            2 -> it.price?.toDoubleOrNull()
                            else -> it.endtime?.parseDate("yyyy-MM-dd")?.time?.toDouble()
                        }
                    }.apply {
                        // Inside this lambda, it still refers to the group's records, so the last
                        // sorted row gets itemType 2. Row shading restarts from index 0 within
                        // each group.
                        forEachIndexed { index, drug ->
                            drug.itemType = if (index == it.size - 1) 2 else 1
                            val bg = (index and 1 == 1)
                            drug.backgroundColor = context.getCompatColor(opt(bg, R.color.color_F7F7F7, R.color.white))
                        }
                    })
            adapter.setItems(newData)
        }
    }
}
