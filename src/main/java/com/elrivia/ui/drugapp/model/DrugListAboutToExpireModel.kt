/*
 * Builds a screen listing drugs that are about to expire. init inflates a refreshable list with a
 * typed adapter, and swipe refresh, load more and load() all go through request. request posts a
 * plugin call, flattens each grouped record together with its stock records, and publishes a paged
 * list in drugs. observe forwards each emitted value to the adapter, so init must run first: until
 * then the adapter field is null and updates are dropped.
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
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.pagedList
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
import com.google.gson.JsonObject
import com.load.dynamiclayout.DynamicLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class DrugListAboutToExpireModel(application: Application, args: Bundle) : DrugListModel(application, args) {
    /**
     * Holds a single flat list that mixes group headers and their stock rows, in display order.
     */
    internal val drugs = MutableLiveData<PagedList<TypedDrugItem>>()
    /**
     * Stays null until init creates the adapter; the observer skips dispatching while it is null.
     */
    private var adapter: DrugTypedListAdapter? = null

    override fun init(container: DynamicLayout) {
        // 设置背景
        (container.parent as ViewGroup?)?.backgroundColor = Color.WHITE
        container.setContentView(R.layout.layout_drug_list_simple)
        container.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).run {
            setAdapter(DrugTypedListAdapter(container.context).also {
                this@DrugListAboutToExpireModel.adapter = it
                it.onItemClick { adapter, holder ->
                    val item = adapter.get(holder.layoutPosition)
                    // The flattened list contains only GroupedDrugRecord and DrugStockRecord
                    // items, so both row kinds open the same drug; any other item type would fail
                    // this cast.
                    val id = if (item is GroupedDrugRecord) item.drugId else (item as DrugStockRecord).drugId
                    val context = adapter.context
                    context.startActivity(Intent(context, DrugDetailActivity::class.java).apply {
                        putExtras(arrayOf<Pair<String, Any?>>("drugId" to id).toBundle())
                    })
                }
                container.attachTo(it)
            })

            setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    request(LoadMode.REFRESH)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    request(LoadMode.LOADMORE)
                }
            })
        }
        // Applied after the swipe listener is set, so only pull-to-refresh triggers a request
        // here.
        container.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setLoadMoreEnabled(false)
        setTitle("即将过期药品")
    }

    override fun observe(owner: LifecycleOwner) {
        super.observe(owner)
        // Null emissions are skipped by the safe call; otherwise the whole page is handed to the
        // adapter.
        drugs.observe(owner, Observer {
            @Suppress("UNCHECKED_CAST")
            adapter?.run { it?.dispatchTo(this as CommonRecyclerAdapter<TypedDrugItem>) }
        })
    }

    override fun load(mode: LoadMode) {
        request(mode)
    }

    private fun request(mode: LoadMode) = post {

        // Builds the request parameters; type is fixed at 2.
        val arrayMap = mutableMapOf<String, Any?>("username" to UserManager.getUsername(), "type" to 2).apply {
            // A categoryId of -1 means no category filter, so type_id is only sent for a real
            // category.
            if (categoryId != -1L) this["type_id"] = categoryId
            searchQuery?.let { put("keywords", it) }
        }
        requestPlugin("http://drugstore.example/api/jkb.php?", "storage_gq", arrayMap)
        mapJsonResponse<List<TypedDrugItem>?, JsonObject> {
            // The total count is shown in the title only when the list is unfiltered by category.
            if (categoryId == -1L) {
                setTitle("即将过期药品" + "（" + it.getAsInt("total") + "个）")
            }

            // Rewrites a false jxs value as an empty object before parsing, so the field parses as
            // an object. The textual match only catches this exact spacing.
            val drugListS = it["data"].toString().replace("\"jxs\":false", "\"jxs\":{}")
            // If parsing fails, the result is null instead of an exception.
            runCatching {
                JsonUtils.fromJson<List<GroupedDrugRecord>>(drugListS, JsonUtils.getListType(GroupedDrugRecord::class.java))
            }.getOrNull()?.flatMap { record ->
                // 每个分组后接其库存记录：最后一条记录类型为 2，其余为 1，背景色奇偶交替
                listOf(record) + (record.info?.records?.also { records ->
                    records.forEachIndexed { index, stock ->
                        stock.itemType = if (index == records.size - 1) 2 else 1
                        // For a group with three stock rows, the output is [group, row0 (type 1,
                        // white), row1 (type 1, F7F7F7), row2 (type 2, white)]. Odd indexes get
                        // the grey color.
                        stock.backgroundColor = getApplication<Application>().getCompatColor(
                                opt((index and 1) == 1, R.color.color_F7F7F7, R.color.white))
                    }
                } ?: emptyList())
            }
        }
        // The config is derived from the load mode, and its pager is what turns the list into the
        // correct page.
        val config = loadConfig.with(mode)
        loadPlugin<Any?>(config, { setEvent(it) }, null) {
            @Suppress("UNCHECKED_CAST")
            if (it is List<*>) {
                // Lists are wrapped with the pager for this mode. Any other result is stored as it
                // is.
                drugs.value = pagedList(config.pager, it as List<TypedDrugItem>)
            } else {
                (drugs as MutableLiveData<Any?>).value = it
            }
        }
    }.request()
}
