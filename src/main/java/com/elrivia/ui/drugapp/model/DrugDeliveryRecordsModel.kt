/*
 * A view model that loads paged drug delivery records from the clinic server and turns them into
 * flat list items for a swipe-refresh list. Filters for pay state, client and time range are kept
 * in fields. A changed filter, or a refresh or load-more swipe, calls request. request sends the
 * filters and the paging values, patches the raw response, expands each delivery into header,
 * child and footer items, and publishes the result through records. backout posts an undo call for
 * one delivery and reports the outcome as single events.
 */
package com.elrivia.ui.drugapp.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.ifNullOrEmpty
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.adapter.DrugDeliveryRecordListAdapter
import com.elrivia.ui.drugapp.data.bean.DrugDelivery
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemFooter
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemHeader
import com.elrivia.ui.drugapp.data.bean.TypedDrugItem
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Calendar

class DrugDeliveryRecordsModel(args: Bundle) : ArgsViewModel(args) {
    companion object {
        /**
         * Event code set by backout on success; that event carries the undone delivery's id under
         * the key "id".
         */
        const val CODE_REMOVE_ITEM = 9
    }

    /**
     * -1 means the arguments named no client, so records for all clients are shown.
     */
    private val targetClientId = args.getLong("clientId", -1L)

    internal val loadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }
    internal val records = MutableLiveData<PagedList<TypedDrugItem>>()
    /**
     * In these filter fields, -1 means the filter is unset, and request then leaves it out of the
     * params.
     */
    internal var payState = -1
    internal var clientId = targetClientId
    internal var startTime = -1L
    internal var endTime = -1L
    /**
     * Set once from the initial clientId; later onClientChanged calls do not change it.
     */
    val isSingleClientRecords = clientId != -1L

    /**
     * Connects the layout's refresh swipe to REFRESH requests and its load-more swipe to LOADMORE
     * requests, then attaches a new adapter to the layout and returns it.
     */
    fun getAdapter(listLayout: RefreshRecyclerLayout):DrugDeliveryRecordListAdapter{
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                request(LoadMode.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                request(LoadMode.REFRESH)
            }

        })
       return DrugDeliveryRecordListAdapter(listLayout.context).apply {
           listLayout.setAdapter(this)
       }
    }

    /**
     * Passes only non-null values to the callback, so callers never handle a null list.
     */
    fun observe(owner: LifecycleOwner,observer:(PagedList<TypedDrugItem>)->Unit){
        records.observe(owner, Observer {
            it?.let { observer(it) }
        })
    }

    fun load(mode: LoadMode = LoadMode.START) {
        request(mode)
    }

    fun onPayStateChanged(payState: Int) {
        // An unchanged value returns early, so selecting the same state again does not refetch.
        if (this.payState == payState) return
        this.payState = payState
        request(LoadMode.REFRESH)
    }

    fun onClientChanged(clientId: Long) {
        // Same early return as onPayStateChanged: only a different client triggers a refresh.
        if (this.clientId == clientId) return
        this.clientId = clientId
        request(LoadMode.REFRESH)
    }

    /**
     * timeType -1 clears the range. 0 means from midnight today, 1 the last seven days, 2 the last
     * month, and any other value the last three months, each ending now. For example, at 10:30
     * with type 0 the start is today at 00:00:00.
     */
    fun onTimeChanged(timeType: Int) {
        if (timeType == -1) {
            startTime = -1
            endTime = -1
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            endTime = calendar.timeInMillis
            val startTimeMills = when (timeType) {
                0 -> {
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.timeInMillis
                }
                1 -> {
                    calendar.add(Calendar.DATE, -7)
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

            // Integer division turns both bounds from milliseconds into whole seconds. This also
            // drops the milliseconds that the midnight case never cleared.
            startTime = startTimeMills / 1000
            endTime /= 1000
        }

        // This runs even when the range is unchanged, so every call refetches.
        request(LoadMode.REFRESH)
    }

    private fun request(mode: LoadMode): NiceOkFaker = post {
        // Applies the mode to loadConfig before page and pageSize are read for the request below.
        loadConfig.plus(mode)
        val params = mutableMapOf<String, Any?>().apply {
            put("username", UserManager.username)
            if (payState!=-1){
                put("is_pay", payState.toString())
            }
            if (clientId!=-1L){
                put("kh_id",clientId)
            }
            if (startTime!=-1L&& endTime!=-1L){
                put("start_time",startTime)
                put("end_time",endTime)
            }
        }
        // All filters go as one JSON string in the data field, while page and pageSize are sent as
        // separate fields.
        requestPlugin(
            url = "https://www.clinic-server.example/api/jkb.php?",
            "action" to "out_storage_list",
            "page" to loadConfig.page,
            "pageSize" to loadConfig.pageSize,
            "data" to params.toJson()
        )
        responsePlugin {
            // the server sends "kh":false when a delivery has no client
            val fixedResult = it.toString().replace("\"kh\":false", "\"kh\":{}")
            // An unparseable body throws here so the load reports an error.
            runCatching {
                // Each delivery becomes one header, its child records, then one footer. For
                // example, a delivery with 3 children gives 5 items. Only the first child keeps
                // the delivery's pay state, with -1 on the others, and only the last child carries
                // the remark.
                JsonUtils.fromJson<List<DrugDelivery>>(fixedResult,JsonUtils.getListType(DrugDelivery::class.java))
            }.getOrThrow()?.flatMap {delivery->
                arrayListOf<TypedDrugItem>().apply {
                    // The header name falls back to the client's unit when the name is null or
                    // empty. The last argument is true when the unit is missing.
                    add(DrugDeliveryItemHeader(delivery.id,delivery.client?.name.ifNullOrEmpty { delivery.client?.unit ?: "" },delivery.client?.tel?:"",delivery.addtime?:"",delivery.client?.unit.isNullOrEmpty()))

                    addAll((delivery.children.orEmpty().mapIndexed { index, drugDeliveryRecord ->
                        drugDeliveryRecord.copy(
                            isPay = if (index==0) delivery.isPay else -1,
                            remark = if (index==delivery.children.orEmpty().size-1)delivery.remark else null
                        ).apply { itemType = 1 }
                    }))
                    add(DrugDeliveryItemFooter(delivery.id,delivery.kindCount,delivery.count,delivery.totalPrice))
                }
            }

        }
        // onApply accepts either a plain list, which it wraps with the current pager, or a list
        // that is already paged.
        loadPlugin<Any?>(loadConfig, onEvent = { currentEvent ->
            setEvent(currentEvent)
        }, onApply = {
            when (it) {
                is List<*> -> records.value = pagedList(loadConfig.pager, it as List<TypedDrugItem>)
                else -> records.value = it as PagedList<TypedDrugItem>?
            }

        })
    }.request()

    /**
     * Undoes one delivery by id with a progress message. On failure it emits the server's error
     * message or a fixed fallback text. On success it emits CODE_REMOVE_ITEM with the id, so the
     * screen can remove that item.
     */
    fun backout(id: Long): NiceOkFaker = post {

        requestPlugin("https://www.clinic-server.example/api/jkb.php?","cx_out","id" to id)
        simpleResponsePlugin()
        loadPlugin("正在撤销...",{currentEvent -> setEvent(currentEvent)},{setEvent((it.errorMessage ?: "撤销失败").singleEvent())},{
            setEvent(SingleEvent(CODE_REMOVE_ITEM,"撤销成功").apply { putLong("id", id) })
        })
    }.request()
}
