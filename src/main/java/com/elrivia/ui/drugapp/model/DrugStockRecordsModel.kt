/*
 * Holds the filter state for a paged list of drug stock-in records, builds a list request from it
 * and publishes each parsed page through LiveData. getAdapter wires the list's swipe refresh and
 * load-more gestures to load. Each filter setter stores its value and reloads from the first page
 * with REFRESH. request skips any filter still at its -1 default and hands a response parser and
 * the LiveData target to the load helpers. The screen reads results through observe.
 */
package com.elrivia.ui.drugapp.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.adapter.DrugStockRecordListAdapter
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Calendar

class DrugStockRecordsModel : NiceViewModel() {
    /**
     * Lazy, so the view model's coroutine context is only read on the first request; the page and
     * page size sent with every request come from this object.
     */
    private val loadConfig: LoadConfig by lazy {
        LoadConfig(viewModelScope.coroutineContext)
    }

    private val drugStocks = MutableLiveData<PagedList<DrugStock>>()

    /**
     * 分类筛选ID，-1表示全部
     */
    private var categoryId = -1L

    /**
     * 支付状态，-1表示不筛选
     */
    private var payState = -1

    /**
     * 经销商ID
     */
    private var dealerId = -1L

    /**
     * 入库时间，时间戳
     */
    private var startTime: Long = -1

    /**
     * End of the time range in seconds; -1 means no range, and it is always set or cleared
     * together with startTime.
     */
    private var endTime: Long = -1

    /**
     * 搜索关键词
     */
    private var searchQuery: String? = null

    /**
     * Refresh maps to LoadMode.REFRESH and load-more to LoadMode.LOADMORE. The new adapter is
     * attached to the layout before it is returned.
     */
    fun getAdapter(listLayout: RefreshRecyclerLayout): DrugStockRecordListAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = load(LoadMode.REFRESH)
            override fun onLoadMore(refreshLayout: RefreshLayout) = load(LoadMode.LOADMORE)
        })
        return DrugStockRecordListAdapter(listLayout.context).also {
            listLayout.adapter = it
        }
    }

    fun observe(owner: LifecycleOwner, observer: (PagedList<DrugStock>) -> Unit) {
        drugStocks.observe(owner, Observer {
            // Null values are dropped, so the observer only ever receives a real page list.
            it?.let(observer)
        })
    }

    fun onCategoryChanged(categoryId: Long) {
        // Choosing the same category again returns early and does not reload.
        if (this.categoryId == categoryId) {
            return
        }
        this.categoryId = categoryId
        load(LoadMode.REFRESH)
    }

    /**
     * -1 clears the range. 0 means from the start of today, 1 means seven days back, 2 means one
     * month back, and any other value means three months back. The end is always now. Unlike the
     * other setters, this one reloads even when the value is unchanged.
     */
    fun onTimeChanged(timeType: Int) {
        if (timeType == -1) {
            startTime = -1
            endTime = -1
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            endTime = calendar.timeInMillis
            startTime = when (timeType) {
                0 -> {
                    // Milliseconds are not reset, but the later division by 1000 drops them
                    // anyway.
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.timeInMillis
                }
                1 -> {
                    calendar.add(Calendar.DAY_OF_MONTH, -7)
                    calendar.timeInMillis
                }
                2 -> {
                    calendar.add(Calendar.MONTH, -1)
                    calendar.timeInMillis
                }
                else -> {
                    calendar.add(Calendar.MONTH, -3)
                    calendar.timeInMillis
                }
            }
            // 不用进行null检测，因为该变量为基本类型Long，而非可空Long。
            startTime /= 1000
            endTime /= 1000
        }
        load(LoadMode.REFRESH)
    }

    fun onPayStateChanged(payState: Int) {
        if (this.payState == payState) {
            return
        }
        this.payState = payState
        load(LoadMode.REFRESH)
    }

    fun onDealerChanged(dealerId: Long) {
        if (this.dealerId == dealerId) {
            return
        }
        this.dealerId = dealerId
        load(LoadMode.REFRESH)
    }

    fun onSearchQueryChanged(query: String?) {
        if (this.searchQuery == query) {
            return
        }
        this.searchQuery = query
        load(LoadMode.REFRESH)
    }

    fun load(mode: LoadMode = LoadMode.START) {
        request(mode)
    }

    private fun request(mode: LoadMode) = post {
        loadConfig.with(mode)
        // keywords is always sent, even when it is null. is_pay goes as a string, while type_id
        // and jxs go as Long.
        val requestData = mutableMapOf<String, Any?>(
            "username" to UserManager.username,
            "keywords" to searchQuery
        )
        if (categoryId != -1L) {
            requestData["type_id"] = categoryId
        }
        if (payState != -1) {
            requestData["is_pay"] = payState.toString()
        }
        if (dealerId != -1L) {
            requestData["jxs"] = dealerId
        }
        // The time pair is sent only when both ends are set.
        if (startTime != -1L && endTime != -1L) {
            requestData["start_time"] = startTime
            requestData["end_time"] = endTime
        }
        requestPlugin(
            "http://www.api-host.example/api/jkb.php?",
            "action" to "drugs_storage_list",
            "page" to loadConfig.page,
            "pagesize" to loadConfig.pageSize,
            "data" to requestData.toJson()
        )
        // 这里返回的数据中jxsinfo字段有多种类型，如果为false的话，会跟实体类中的jxsinfo属性类型不匹配，这里的处理方式是不改动实体类中的属性类型，使用JsonUtils来手动解析
        responsePlugin {
            // 手动将false替换为空字典
            val json = it.toString().replace("\"jxsinfo\":false", "\"jxsinfo\":{}")
            // runCatching turns any parse failure into a null result instead of throwing.
            return@responsePlugin runCatching { JsonUtils.fromJson<List<DrugStock>>(json, JsonUtils.getListType(DrugStock::class.java)) }.getOrNull()
        }
        // Any non-null query, even an empty one, counts as a search: it picks the search-specific
        // empty text and hides the empty-state button.
        loadPlugin(
            loadConfig.empty((searchQuery != null).opt("没有搜索到相关内容~", "还没有添加入库记录~"))
                .emptyButtonVisible(searchQuery == null),
            drugStocks,
            null,
            { setEvent(it) }
        )
    }.request()
}
