/*
 * Drives a screen that lists expired drug stock. init inflates a refreshable list, wires its
 * adapter and opens a detail screen when an item is tapped. request posts a query and turns the
 * grouped response into a flat list of group headers, each followed by its stock rows. The result
 * goes into the drugs LiveData, and observe passes each new value to the adapter. Pull-to-refresh
 * and load both go through request.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.activity.DrugDetailActivity
import com.elrivia.ui.drugapp.adapter.DrugTypedListAdapter
import com.elrivia.ui.drugapp.data.bean.DrugStockRecord
import com.elrivia.ui.drugapp.data.bean.GroupedDrugRecord
import com.elrivia.ui.drugapp.data.bean.TypedDrugItem
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class DrugListExpiredModel(application: Application, args: Bundle) : DrugListModel(application, args) {
    /**
     * Set in init so that the drugs observer can reach the adapter; it is null until init runs.
     */
    private var adapter: DrugTypedListAdapter? = null
    val drugs = MutableLiveData<PagedList<TypedDrugItem>>()


    override fun init(container: DynamicLayout) {
        (container.parent as? ViewGroup)?.backgroundColor = Color.WHITE
        container.setContentView(R.layout.layout_drug_list_simple)

        container.apply {
            val refreshLayout = findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout)
            val adapter = DrugTypedListAdapter(context).also { this@DrugListExpiredModel.adapter = it }
            adapter.onItemClick { listAdapter, holder ->
                val item = listAdapter.get(holder.layoutPosition)

                // Header and stock rows both carry drugId; any other item type would fail the cast
                // with a ClassCastException.
                val drugId = if (item is GroupedDrugRecord) {
                    item.drugId
                } else {
                    (item as DrugStockRecord).drugId
                }

                val context = listAdapter.context
                context.startActivity(Intent(context, DrugDetailActivity::class.java).apply {
                    putExtras(arrayOf("drugId" to drugId).toBundle())
                })
            }

            container.attachTo(adapter)
            refreshLayout.setAdapter(adapter)


            findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout)?.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    request(LoadMode.REFRESH)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    request(LoadMode.LOADMORE)
                }
            })

            // Paging is switched off after the listener is set, even though the listener above
            // also handles LOADMORE.
            findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setLoadMoreEnabled(false)
        }
        setTitle("已过期药品")
    }

    override fun observe(owner: LifecycleOwner) {
        super.observe(owner)

        drugs.observe(owner, Observer {
            // A value that arrives while adapter is still null, before init, is skipped rather
            // than kept for later.
            adapter?.let { a -> it?.dispatchTo(a) }
        })
    }

    override fun load(mode: LoadMode) {
        request(mode)
    }

    private fun request(mode: LoadMode) = post {
        val body = mutableMapOf<String, Any?>("username" to UserManager.username, "type" to 1)

        // -1 means no category filter, so type_id is sent only when a category is chosen; keywords
        // are added only when a search is active.
        if (categoryId != -1L) {
            body["type_id"] = categoryId
        }
        if (searchQuery != null) {
            body["keywords"] = searchQuery
        }
        requestPlugin("http://www.drug-api.example/api/jkb.php?", "storage_gq", body)
        mapJsonResponse {
            // The total count goes into the title only for the unfiltered list, so a filtered list
            // keeps its earlier title.
            if (categoryId == -1L) {
                val number = it.getAsInt("total")
                setTitle("已过期药品（${number}个）")
            }
            // an empty "jxs" arrives as false; turn it into an object before parsing
            val data = it["data"].toString().replace("\"jxs\":false", "\"jxs\":{}")
            // Malformed data gives null instead of an exception, which makes the mapped result
            // null.
            val groups = runCatching {
                JsonUtils.fromJson<List<GroupedDrugRecord>>(data, JsonUtils.getListType(GroupedDrugRecord::class.java))
            }.getOrNull()
            // A group whose info or records is null adds only its header; for example, a group
            // with three records becomes a header, then rows typed 1, 1 and 2.
            groups?.flatMap { record ->
                listOf<TypedDrugItem>(record).plus(record.info?.records?.apply {
                    // stock rows alternate their background; the last row of a group gets type 2
                    forEachIndexed { i, obj ->
                        val odd = (i and 1) == 1
                        // In a group with a single record, that row is also the last one, so it
                        // gets type 2.
                        obj.itemType = if (i == size - 1) 2 else 1
                        // The background alternates between the two colors by index parity, so
                        // rows 0 and 2 share one color and row 1 gets the other.
                        obj.backgroundColor = getApplication<Application>().getCompatColor(odd.opt(R.color.color_F7F7F7, R.color.white))
                    }
                } ?: emptyList())
            }
        }

        // drugs is passed as the target for the loaded list, and that list then reaches the
        // adapter through observe.
        loadPlugin(loadConfig.with(mode), drugs) { setEvent(it) }
    }.request()


}
