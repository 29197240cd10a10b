/*
 * Shows a paged list of drugs that are low on stock, fetched from a remote endpoint with "type" 3
 * and narrowed by the inherited category and search fields. init builds the list view and its
 * adapter and routes swipe gestures to request. observe then pushes every PagedList posted to
 * drugs into that adapter, so init must run before data arrives or the update is skipped. Each
 * response's "data" array is parsed into DrugRecord items and sorted with sortSelector.
 * onSortOrderChanged re-sorts the page already held without a new request.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.activity.DrugDetailActivity
import com.elrivia.ui.drugapp.adapter.DrugListAdapter
import com.elrivia.ui.drugapp.data.bean.DrugRecord
import com.elrivia.ui.drugapp.widget.TabBar
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 库存不足提醒
 *
 * 药品列表
 */
class DrugListUnderStockModel(application: Application, args: Bundle) : DrugListModel(application, args) {
    private var adapter: DrugListAdapter? = null

    val drugs = MutableLiveData<PagedList<DrugRecord>>()

    /**
     * Sort key by tab index: -1 name, 0 price, otherwise stock count.
     */
    @Suppress("UNCHECKED_CAST")
    val sortSelector: (Int, DrugRecord) -> Comparable<Any>? = { i, item ->
        when (i) {
            -1 -> item.drugInfo?.name
            // A price that does not parse as a number yields a null sort key.
            0 -> item.drugInfo?.price?.toDoubleOrNull()
            else -> item.countS.toDouble()
        } as Comparable<Any>?
    }

    override fun init(container: DynamicLayout) {
        container.setContentView(R.layout.layout_drug_list_all)

        container.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).let { recycleView ->
            adapter = DrugListAdapter(container.context)
            // Opens the detail screen for the tapped row, passing that record's drugId under the
            // extra key "drugId"; layoutPosition indexes the adapter's current data.
            adapter!!.onItemClick { parent, holder ->
                val drugId = parent[holder.layoutPosition].drugId
                val context = parent.context
                context.startActivity(Intent(context, DrugDetailActivity::class.java).apply {
                    putExtras(arrayOf<Pair<String, Any?>>("drugId" to drugId).toBundle())
                })
            }
            container.attachTo<DrugListAdapter>(adapter!!)
            recycleView.adapter = adapter!!
        }
        container.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout)?.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                request(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                request(LoadMode.LOADMORE)
            }
        })
        // Load-more is switched off after the listener is attached, so swiping normally only
        // refreshes.
        container.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setLoadMoreEnabled(false)
        container.findViewById<TabBar>(R.id.drug_list_tab_bar).setTabs(tabs)

        setTitle("库存不足药品")
    }

    override fun observe(owner: LifecycleOwner) {
        super.observe(owner)

        drugs.observe(owner, Observer {
            // While adapter is still null, the posted list is not shown.
            adapter?.run { it?.dispatchTo(this) }
        })
    }

    override fun onSortOrderChanged() {
        drugs.value?.run {
            // Keeps the same page but replaces its data with a sorted copy; null data stays null.
            drugs.value = pagedList(page, (data?.let { toSortedList(it, sortSelector) }))
        }
    }

    override fun load(mode: LoadMode) {
        request(mode)
    }

    private fun request(mode: LoadMode): NiceOkFaker = post {
        val body = mutableMapOf<String, Any?>(
                "username" to UserManager.username,
                "type" to 3
        )
        // -1L stands for no category filter, so "type_id" is left out of the body.
        if (categoryId != -1L) {
            body["type_id"] = categoryId
        }
        if (searchQuery != null) {
            body["keywords"] = searchQuery
        }
        requestPlugin("http://api.clinic.example/api/jkb.php?", "storage_gq", body)
        mapJsonResponse {
            // The count is shown only for the unfiltered list; a "total" of 12 gives the title
            // 库存不足药品（12个）.
            if (categoryId == -1L) {
                setTitle("库存不足药品（${it.getAsInt("total")}个）")
            }
            val list: List<DrugRecord> = JsonUtils.fromJson(it.get("data"), JsonUtils.getListType(DrugRecord::class.java))
            toSortedList(list, sortSelector)
        }
        // The load mode is passed into the load config, and the result is posted to drugs; each
        // load event is forwarded to setEvent.
        loadPlugin(loadConfig.with(mode), drugs) { setEvent(it) }
    }.request()
}
