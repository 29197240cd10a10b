/*
 * Loads health service records for the current user as a paged list, and loads one record's detail
 * by id, publishing each to its own LiveData. getAdapter ties the list layout's refresh and
 * load-more gestures to the paged request. observe and observeDetail let a lifecycle owner receive
 * only non-null values. Both requests share loadConfig, so each one sets its mode on the same
 * object before sending.
 */
package com.elrivia.ui.selectdisease.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.database.UserManager
import com.elrivia.ui.selectdisease.adapter.HealthServiceRecordsAdapter
import com.elrivia.ui.selectdisease.bean.ServiceRecord
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * @description: 健康服务纪录
 */
class HealthServiceModel(args: Bundle) : ArgsViewModel(args) {
    /**
     * Read from the constructor arguments; it is 0 when the "id" key is absent and is sent
     * unchanged with the detail request.
     */
    val id: Long = args.getLong("id", 0)
    val detail = MutableLiveData<ServiceRecord>()
    val records = MutableLiveData<PagedList<ServiceRecord>>()
    /**
     * Built once, on first use, with viewModelScope's coroutine context added, so requests run in
     * the scope this view model owns.
     */
    internal val loadConfig: LoadConfig by lazy { LoadConfig() + viewModelScope.coroutineContext }

    fun getAdapter(listLayout: RefreshRecyclerLayout): HealthServiceRecordsAdapter {
        // Refresh reloads the list and load-more asks for the next page; both go through the same
        // request path as load.
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                request(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                request(LoadMode.LOADMORE)
            }
        })
        // The adapter is attached to the layout before it is returned, so callers need not set it
        // again.
        return HealthServiceRecordsAdapter(listLayout.context).also { adapter ->
            listLayout.setAdapter(adapter)
        }
    }


    fun observe(owner: LifecycleOwner, observer: (PagedList<ServiceRecord>) -> Unit) {
        // Null values posted to records are dropped instead of being passed to the lambda.
        records.observe(owner, Observer { it?.let(observer) })
    }

    fun observeDetail(owner: LifecycleOwner, observer: (ServiceRecord) -> Unit) {
        detail.observe(owner, Observer<ServiceRecord> { it?.let(observer) })
    }

    /**
     * START is the default for the first load; the gestures use REFRESH or LOADMORE instead.
     */
    fun load(mode: LoadMode = LoadMode.START) {
        request(mode)
    }

    fun loadDetail() {
        requestDetail()
    }

    private fun request(mode: LoadMode) = post {
        // The mode is applied to loadConfig first, so the page and pageSize read below reflect it.
        loadConfig + mode
        requestPlugin("https://www.health-records.example/api/jkb.php?",
            "action" to "add_request",
            "page" to loadConfig.page,
            "pagesize" to loadConfig.pageSize,
            "data" to mapOf(
                "type" to 2,
                "category" to 1,
                "jkb_username" to UserManager.username
            ).toJson()
        )
        mapJsonResponse {
            // Any status other than 1 becomes a MineException carrying the response's message.
            if (it.code("status") != 1) throw MineException(0, it.message())
            val data = it["data"]
            // data may be an array, which is parsed to a list of records, or a single object,
            // which is parsed to one record.
            when (data) {
                is JsonArray -> JsonUtils.fromJson<List<ServiceRecord>>(data.asJsonArray, JsonUtils.getListType(ServiceRecord::class.java))
                else -> JsonUtils.fromJson(data.asJsonObject, ServiceRecord::class.java)
            }
        }
        // Results are delivered into records, and events are passed to setEvent.
        loadPlugin(loadConfig, records) { setEvent(it) }
    }.request()

    private fun requestDetail() = post {
        // The detail call sets REFRESH on the same loadConfig that the list requests use.
        loadConfig + LoadMode.REFRESH
        requestPlugin("http://www.health-records.example/api/jkb.php?",
            "add_request",
            "type" to 9,
            "id" to id
        )
        mapJsonResponse {
            if (it.code("status") != 1) throw MineException(0, it.message())
            val data = it["data"]
            when (data) {
                is JsonArray -> JsonUtils.fromJson<List<ServiceRecord>>(data.asJsonArray, JsonUtils.getListType(ServiceRecord::class.java))
                else -> JsonUtils.fromJson(data.asJsonObject, ServiceRecord::class.java)
            }
        }
        // The parsed record goes to detail, not records, so list observers are not notified.
        loadPlugin(loadConfig, detail) { setEvent(it) }
    }.request()

}
