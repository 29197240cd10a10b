/*
 * Shows one drug's stock details, stock-in records or delivery records, chosen by the integer type
 * in the arguments bundle. initTabBar sets the column tabs for that type and sends sort-tab
 * selections to sortItems. initRecyclerView wraps the drug's records in DrugDetailItem, gives them
 * to a new adapter and keeps that adapter. sortItems reads the kept adapter's items, so sorting
 * does nothing until initRecyclerView has run.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.os.Bundle
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.parseDate
import com.elrivia.ui.drugapp.adapter.DrugMoreRecordsAdapter
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.ui.drugapp.data.bean.DrugDetailItem
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord
import com.elrivia.ui.drugapp.widget.TabBar
import com.elrivia.ui.drugapp.widget.TabBar.SortTab
import com.elrivia.ui.drugapp.widget.TabBar.Tab
import com.elrivia.utils.sortedBy
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

class DrugMoreRecordsModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {

    /**
     * When no drug is found, the record lists in initRecyclerView become null and are passed to
     * setItems unchanged.
     */
    private val drug = args.getLargeExtra<Drug>("drug")

    // 1: stock details, 2: stock-in records, anything else: delivery records
    private val type: Int = args.getInt("type")
    private var adapter: DrugMoreRecordsAdapter? = null

    val title
        get() = when(type) {
            1 -> "库存明细"
            2 -> "入库记录"
            else -> "出库记录"
        }

    fun initTabBar(tabBar: TabBar) {
        val tabs = when(type) {
           // The sort tabs sit at positions 1, 2 and 4; sortItems maps 1 to quantity, 2 to price
           // and any other position to expiry date.
           1 -> listOf(
                    Tab("入库时间"),
                    SortTab("剩余数量"),
                    SortTab("进货价格"),
                    Tab("生产批号"),
                    SortTab("有效期"),
                    Tab("经销商")
                )
           2 -> listOf(
                    Tab("入库时间"),
                    SortTab("入库数量"),
                    SortTab("进货价格"),
                    Tab("生产批号"),
                    SortTab("有效期"),
                    Tab("经销商")
                )
            else -> listOf(
                    Tab("出库时间"),
                    SortTab("出库数量"),
                    SortTab("出库价格"),
                    Tab("生产批号"),
                    SortTab("有效期"),
                    Tab("客户")
                )
        }
        tabBar.setTabs(tabs)
        tabBar.onSortTabSelected { tab, sort ->
            sortItems(tab.position, sort)
        }
    }

    fun initRecyclerView(refreshLayout: RefreshRecyclerLayout) {
        val adapter = DrugMoreRecordsAdapter(refreshLayout.context)
        val items = when(type) {
            // Types 1 and 2 both read stockRecords; the last argument becomes showType, which
            // sortItems checks to choose countS instead of count.
            1 -> drug?.stockRecords?.map { DrugDetailItem(it, System.nanoTime(), 1) }
            2 -> drug?.stockRecords?.map { DrugDetailItem(it, System.nanoTime(), 2) }
            else -> drug?.deliveryRecords?.map { DrugDetailItem(it, System.nanoTime(), 3) }
        }
        adapter.setItems(items)
        this.adapter = adapter

        refreshLayout.adapter = adapter
    }

    private fun sortItems(tabPosition: Int, sort: Int) {
        val items = adapter?.items ?: return
        // A key is null when price does not parse as a number, or when endtime is missing or not
        // in yyyy-MM-dd form.
        adapter?.setItems(items.sortedBy(sort) {
            when(val data = it.original) {
                is DrugStockRecord -> {
                    when(tabPosition) {
                        1 -> if(it.showType == 1) data.countS.toDouble() else data.count.toDouble()
                        2 -> data.price?.toDoubleOrNull()
                        else -> data.endtime?.let {
                            parseDate(it, "yyyy-MM-dd")?.time?.toDouble()
                        }
                    }
                }
                else -> {
                    // Items that are not stock records are cast here, which holds for type-3 lists
                    // built only from deliveryRecords.
                    data as DrugDeliveryRecord
                    when(tabPosition) {
                        1 -> data.count.toDouble()
                        2 -> data.price?.toDoubleOrNull()
                        else -> data.endtime?.let {
                            parseDate(it, "yyyy-MM-dd")?.time?.toDouble()
                        }
                    }
                }
            }
        })
    }

}
