/*
 * Backs a screen of received resale records. It loads a filtered, paged record list, a client list
 * for the name filter, and per-state record counts, and hands each to observers through LiveData.
 * The filter fields are shared state: the on…Changed handlers change them and then reload, and
 * loadRecords reads them each time it builds a request. getAdapter links swipe gestures to
 * loadRecords and item clicks to a confirm dialog that runs changeState. changeState also sends
 * the new state to a second endpoint and then reloads the counts.
 */
package com.elrivia.ui.referrer.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.database.UserManager
import com.elrivia.ui.referrer.adapter.ReferrerReceiveRecordsAdapter
import com.elrivia.ui.referrer.bean.ClientInfo
import com.elrivia.ui.referrer.bean.ReferrerRecord
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Calendar

/**
 * @Description:    接收包转售记录
 */
class ReferrerReceiveModel : NiceViewModel() {
    /**0代表不进行时间筛选*/
    private var startTime = 0L
    /**
     * startTime and endTime are both 0 when there is no time filter; otherwise onTimeChanged
     * stores them in seconds, and loadRecords sends them only when both are non-zero.
     */
    private var endTime = 0L
    /**客户姓名，如果为空则查询所有客户，否则查询该名客户*/
    private var clientName : String? = null
    /**1代表未购买2代表已经购买3代表已经退款*/
    private var state = 1

    //<<<<<<<<<<<< 观察数据 >>>>>>>>>>>>

    private val records = MutableLiveData<PagedList<ReferrerRecord>>()

    /**
     * Filled only by loadClients, with ClientInfo.ALL always inserted at index 0.
     */
    private val clients = MutableLiveData<List<ClientInfo>>()

    /**未收款 已收款 已退款三种的数量*/
    private val numbers = MutableLiveData<Triple<Int,Int,Int>>()

    /**
     * Created once and reused by every loadRecords call, which combines it with that call's
     * LoadMode before requesting.
     */
    private val loadConfig : LoadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }

    //<<<<<<<<<<<< 界面初始化 >>>>>>>>>>>>

    /**初始化适配器*/
    fun getAdapter(listLayout: RefreshRecyclerLayout) : ReferrerReceiveRecordsAdapter{
        // Pulling down reloads with REFRESH and pulling up fetches more with LOADMORE, so both go
        // through the same filtered request.
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRecords(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecords(LoadMode.LOADMORE)
            }
        })

        val adapter = ReferrerReceiveRecordsAdapter(listLayout.context).apply { listLayout.adapter = this }

        // The dialog text and the state sent both come from the item's checkState: 2 gives one
        // label and any other value gives the other; confirming passes checkState as the new
        // state.
        adapter.onItemChildClick { data, holder, _ ->
            val item = data[holder.layoutPosition]
            data.context.alert {
                title = "提示"
                message = "是否确认将当前状态改为${if (item.checkState == 2)"已购买" else "未购买"}？"
                negativeButton(android.R.string.no)
                positiveButton(android.R.string.ok){
                    changeState(item, item.checkState)
                }
            }
        }

        return adapter
    }

    /**
     * Loads the first page and the counts; the client list is not loaded here and needs a separate
     * loadClients call.
     */
    fun start() {
        // 加载数据
        loadRecords(LoadMode.START)
        loadNumbers()
    }

    //<<<<<<<<<<<< 观察数据 >>>>>>>>>>>>

    /**观察转售记录数据*/
    fun observeRecords(owner : LifecycleOwner, observer : (PagedList<ReferrerRecord>) -> Unit) {
        // Null values are dropped, so observers only ever receive non-null data; the same holds
        // for the two methods below.
        records.observe(owner, Observer { it ?: return@Observer ; observer(it) })
    }

    fun observeClients(owner : LifecycleOwner, observer : (List<ClientInfo>) -> Unit) {
        clients.observe(owner, Observer { it ?: return@Observer ; observer(it) })
    }

    fun observeNumbers(owner : LifecycleOwner, observer : (Triple<Int,Int,Int>) -> Unit) {
        numbers.observe(owner, Observer { it ?: return@Observer ; observer(it) })
    }

    //<<<<<<<<<<<< 状态监听 >>>>>>>>>>>>

    /**正在筛选的支付状态发生变化*/
    fun onStateChanged(state : Int) {
        // Reloads only when the value really changes, using START rather than REFRESH.
        if (this.state != state) {
            this.state = state
            loadRecords(LoadMode.START)
        }
    }

    /**正在筛选的时间发生变化*/
    fun onTimeChanged(timeType: Int) {
        // 0 clears the filter, 1 means since midnight today, 2 means seven days back, 3 means one
        // month back, and any other value means three months back; the end is always now.
        when (timeType) {
            0 -> {
                startTime = 0L
                endTime = 0L
            }
            // 转为以秒为单位的时间戳
            else -> {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                endTime = calendar.timeInMillis
                startTime = when(timeType) {
                    1 -> {
                        calendar.set(Calendar.HOUR_OF_DAY,0)
                        calendar.set(Calendar.MINUTE,0)
                        calendar.set(Calendar.SECOND,0)
                        calendar.timeInMillis
                    }
                    2 -> {
                        calendar.add(Calendar.DAY_OF_MONTH,-7)
                        calendar.timeInMillis
                    }
                    3 -> {
                        calendar.add(Calendar.MONTH,-1)
                        calendar.timeInMillis
                    }
                    else -> {
                        calendar.add(Calendar.MONTH,-3)
                        calendar.timeInMillis
                    }
                }
                // Integer division truncates to whole seconds, e.g. 1,700,000,123,456 ms becomes
                // 1,700,000,123 s.
                startTime /= 1000
                endTime /= 1000
            }
        }
        // Runs for every call, even when timeType is unchanged.
        loadRecords(LoadMode.REFRESH)
    }

    /**正在筛选的客户姓名发生变化*/
    fun onClientChanged(clientInfo: ClientInfo) {
        // ALL is stored as null, so the kh_name parameter is left out and all clients are queried.
        if (clientName != clientInfo.clientRealname) {
            clientName = if (clientInfo == ClientInfo.ALL) null else clientInfo.clientRealname
            loadRecords(LoadMode.REFRESH)
        }
    }

    //<<<<<<<<<<<< 网络请求 >>>>>>>>>>>>

    /**加载接收包的转售记录*/
    private fun loadRecords(mode : LoadMode) = post {
        // The mode is applied to the shared config before the request is built.
        loadConfig + mode
        val params = mutableMapOf<String,Any>().apply {
            put("ref_username", UserManager.username)
            if (startTime != 0L && endTime != 0L) {
                put("start_time", startTime)
                put("end_time", endTime)
            }
            // state starts at 1, so it is sent unless onStateChanged set it to 0.
            if (state != 0) put("state", state)

            if (clientName != null) {
                put("kh_name", clientName!!)
            }
        }

        requestPlugin("http://www.host-one.example/api/jkb.php?", "buy_jkb_r_list", params)

        responsePlugin {
            val list = JsonUtils.fromJson<List<ReferrerRecord>>(it.asJsonArray, JsonUtils.getListType(ReferrerRecord::class.java))
            // 处理数量
            if (mode != LoadMode.LOADMORE && startTime == 0L && endTime == 0L && clientName == null) numbers.value?.run {
                numbers.setMainValue(when(state) {
                    1 -> copy(first = list.size)
                    2 -> copy(second = list.size)
                    else -> copy(third = list.size)
                })
            }
            list
        }

        // Delivers the parsed page into records and forwards load events through setEvent.
        loadPlugin(loadConfig, records) { setEvent(it) }
    }.request()

    /**加载该用户客户名*/
    fun loadClients() = post {
        requestPlugin("http://www.host-one.example/api/jkb.php?", "my_ref_kh",
                "ref_username" to UserManager.username)

        responsePlugin {
            val list = JsonUtils.fromJson<List<ClientInfo>>(it.asJsonArray, JsonUtils.getListType(ClientInfo::class.java))
                    .toMutableList()
            // Puts the all-clients entry first so the picker shows it at the top.
            list.add(0, ClientInfo.ALL)
            list
        }

        onSuccess<List<ClientInfo>> { clients.value = it }
    }.request()

    /**更改转售包状态*/
    private fun changeState(record : ReferrerRecord,state: Int) = post {
        requestPlugin("http://www.host-one.example/api/jkb.php?", "update_r_state",
                "id" to record.id, "state" to state)

        // This response is checked under the "status" key, not the default.
        responsePlugin(codeKey = "status") {
            // The sync call is posted as its own request and its outcome is not awaited before the
            // local copy is returned.
            changeSendState(record, state)
            // Returns a copy carrying the new state; the record passed in is not changed.
            record.copy(state = state)// 下面的observer有更新numbers的操作
        }

        loadPlugin("正在加载...", { setEvent(it) }, {
            // Falls back to a fixed message when the error carries none.
            setEvent(singleEvent(it.errorMessage ?: "确认失败"))
        }) { item: ReferrerRecord ->
            setEvent(SingleEvent(CODE_CHANGE_SATE_SUCCESS, null).apply { putParcelable("item", item) })
            loadNumbers()
        }
    }.request()

    /**当接收包状态发生变化时，同步到使用商处的状态*/
    private fun changeSendState(record: ReferrerRecord, state: Int) = post {
        // The endpoint is picked by record.type: 1, 2 and 3 each have their own host, and any
        // other type uses a different script.
        requestPlugin(when(record.type) {
            1 -> "http://www.host-one.example/api/jkb.php?"
            2 -> "http://www.host-two.example/api/jkb.php?"
            3 -> "http://www.host-three.example/api/jkb.php?"
            else -> "http://www.host-four.example/api/ysb.php?"
        }, "update_s_state", "s_id" to record.sendId, "state" to state)
    }.request()


    /**加载不同状态的接收包总数*/
    private fun loadNumbers() = post {
        // Uses the same list action as loadRecords but without filters, so every record of the
        // user is counted.
        requestPlugin("http://www.host-one.example/api/jkb.php?", "buy_jkb_r_list",
                "ref_username" to UserManager.username)

        responsePlugin {
            var noBuyNumber = 0
            var hasBuyNumber = 0
            var refundNumber = 0
            JsonUtils.fromJson<List<ReferrerRecord>>(it.asJsonArray,
                    JsonUtils.getListType(ReferrerRecord::class.java))
                    .forEach { record ->
                        when(record.state) {
                            /**
                             * States outside 1 to 3 are ignored and counted nowhere.
                             */
                            1 -> noBuyNumber ++
                            2 -> hasBuyNumber ++
                            3 -> refundNumber ++
                        }
                    }

            Triple(noBuyNumber,hasBuyNumber,refundNumber)
        }

        onSuccess<Triple<Int,Int,Int>> { numbers.value = it }
    }.request()

    /**
     * The event code that marks a successful state change, used in changeState's success event.
     */
    companion object {
        /**更改支付状态成功*/
        const val CODE_CHANGE_SATE_SUCCESS = 9
    }
}
