/*
 * Shows the current user's full drug list in a refreshable recycler view, with a statistics tip
 * above it. init builds the view and adapter, and observe connects the bus event and the drugs
 * LiveData to that adapter. load sends a storage request; its JSON reply is parsed, sorted with
 * sortSelector and published to drugs. On the first reply after a reset, the reply's totals go
 * into count, and two more requests fill in the expiry counts before the tip is set. Changing the
 * sort order re-sorts the list already held, without a request.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModelScope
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DrugListAllModel(application: Application,args: Bundle) : DrugListModel(application,args) {

    private var adapter: DrugListAdapter? = null
    val drugs = MutableLiveData<PagedList<DrugRecord>>()

    /**
     * Holds the four tip figures, with -1 meaning not yet fetched. isValid is true only once all
     * four hold a value other than -1, and reset returns every field to -1 so the next reply
     * fetches them again.
     */
    data class TipCount(
        var total: Int = -1,
        var underStock: Int = -1,
        var aboutToExpire: Int = -1,
        var expired: Int = -1
    ) {
        fun isValid(): Boolean {
            return !(total == -1 || underStock == -1 || aboutToExpire == -1 || expired == -1)
        }

        fun reset() {
            total = -1
            underStock = -1
            aboutToExpire = -1
            expired = -1
        }
    }

    val count = TipCount()

    override fun init(container: DynamicLayout) {
        container.setContentView(R.layout.layout_drug_list_all)
        val dynamicView = container as View

        val drugList = dynamicView.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout)
        adapter = DrugListAdapter(container.context, true)
        // Opens the detail screen for the tapped row, passing its drugId under the key "drugId".
        adapter?.onItemClick { adapter: CommonRecyclerAdapter<DrugRecord>, holder: ItemViewHolder ->
            val record = adapter[holder.layoutPosition]
            val context = adapter.context
            val intent = Intent(context, DrugDetailActivity::class.java)
            intent.putExtras(arrayOf<Pair<String, Any?>>("drugId" to record.drugId).toBundle())
            context.startActivity(intent)
        }
        container.attachTo(adapter!!)
        drugList.setAdapter(adapter!!)

        dynamicView.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout)?.setOnSwipeListener(
            object : RefreshRecyclerLayout.OnSwipeListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    load(LoadMode.REFRESH)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    load(LoadMode.LOADMORE)
                }
            }
        )

        dynamicView.findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setLoadMoreEnabled(false)

        dynamicView.findViewById<TabBar>(R.id.drug_list_tab_bar).setTabs(tabs)
        setTitle("全部药品")
    }

    // -1 按名称，0 按价格，其余按库存排序
    private val sortSelector = { order: Int, drug: DrugRecord ->
        when (order) {
            -1 -> drug.drugInfo?.name
            // Price is held as text, so a value that does not parse as a number gives null, as
            // does a missing drugInfo.
            0 -> drug.drugInfo?.price?.toDoubleOrNull()
            else -> drug.countS.toDouble()
        }
    } as Selector<DrugRecord>

    override fun observe(owner: LifecycleOwner) {
        simpleLiveBus("update_drug_list")
            .observe(owner, SimpleObserver {
                // Clearing count makes the refresh below fetch all four tip figures again instead
                // of keeping the old ones.
                count.reset()
                load(LoadMode.REFRESH)
            })

        drugs.observe(owner, Observer {
            // While adapter is still null, because init has not run yet, the page is not
            // dispatched anywhere.
            adapter?.let { a -> it?.dispatchTo(a) }
        })
    }

    override fun load(mode: LoadMode) {
        request(mode)
    }

    /**
     * 查询过期及近效期药品数量
     */
    suspend fun getTipCount(type: Int): Int {
        // Runs the request on the IO dispatcher and returns the reply's "total". Type 1 asks for
        // expired drugs and type 2 for soon-to-expire ones, and -1 is given to safeExecute, the
        // same value TipCount reads as unset.
        return withContext(Dispatchers.IO) {
            post {
                requestPlugin(
                    "http://www.backend.example/api/jkb.php?",
                    "storage_gq",
                    "username" to UserManager.getUsername(),
                    // 1 已过期 2即将过期
                    "type" to type)
                mapJsonResponse { resp -> resp.getAsInt("total") }
            }.safeExecute(-1)
        }
    }

    private fun request(mode: LoadMode) = post {
        val params = mutableMapOf<String, Any?>("username" to UserManager.getUsername())
        // A categoryId of -1 means no category filter and a null searchQuery means no keyword, so
        // those keys are sent only when set.
        if (categoryId != -1L) {
            params["type_id"] = categoryId
        }
        if (searchQuery != null) {
            params["keywords"] = searchQuery
        }
        requestPlugin(
            loadConfig.with(mode),
            "http://www.backend.example/api/jkb.php?",
            "storage_tj",
            params)
        mapJsonResponse {
            // Statistics are read only while count is incomplete, so later replies reuse them
            // until a reset; "ky" is stored as the under-stock count.
            if (!count.isValid()) {
                count.total = it.getAsInt("total")
                count.underStock = it.getAsInt("ky")
                // The two expiry counts are fetched in a separate coroutine, so the list below is
                // parsed and returned without waiting for them. If either comes back as -1, count
                // stays invalid and the next reply reads all four figures again.
                viewModelScope.launch(Dispatchers.IO) {
                    count.aboutToExpire = getTipCount(2)
                    count.expired = getTipCount(1)
                    // Runs only after both expiry calls return and all four figures are set, so
                    // the tip always shows all four figures together.
                    if (count.isValid()) {
                        setStatisticsTips(
                                "共入库 ${count.total} 个药品，",
                                " 其中库存不足 ${count.underStock} 个，",
                                "即将过期 ${count.aboutToExpire} 个，",
                                "已过期 ${count.expired} 个")
                    }
                }
            }
            // The "data" array is parsed into records and sorted by the current order before
            // loadPlugin publishes it to drugs.
            val list: List<DrugRecord> = JsonUtils.fromJson(it.get("data"), JsonUtils.getListType(DrugRecord::class.java))
            toSortedList(list, sortSelector)
        }
        loadPlugin(loadConfig,
            drugs,
            onEvent = { setEvent(it) })
    }.request()

    override fun onSortOrderChanged() {
        // There is nothing to re-sort before the first page has arrived.
        val list = drugs.value ?: return
        // Keeps the same page and re-sorts only its data locally; a null data stays null.
        drugs.value = pagedList(list.page, list.data?.let { toSortedList(it, sortSelector) })
    }

}
