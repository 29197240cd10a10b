/*
 * Backs a screen that submits purchase referrals and lists the user's sent records with counts per
 * state. Swipe callbacks, state and time filter changes and loadRecords all go through
 * loadRecordsInternal, which queries the list with the current filters and publishes a PagedList
 * into records. Each parsed list response also starts loadNumbers, which fetches the unfiltered
 * list and tallies states 1, 2 and 3 into numbers. send validates required fields and posts the
 * record, then sends a copy keyed by the returned id to the referrer's address and reloads. The
 * fields state, startTime and endTime are filter state read when each request is built.
 */
package com.elrivia.ui.referrer.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.bean.UserBean
import com.elrivia.database.UserManager
import com.elrivia.ui.referrer.adapter.ReferrerSendRecordsAdapter
import com.elrivia.ui.referrer.bean.ReferrerRecord
import com.elrivia.ui.referrer.utils.AccountVerifier
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Calendar

class ReferrerSendModel : NiceViewModel() {
    /**
     * Holds seconds once onTimeChanged sets a window; zero in both means no time filter.
     */
    private var endTime = 0L
    private var startTime = 0L
    private val records = MutableLiveData<PagedList<ReferrerRecord>>()
    private val numbers = MutableLiveData<Triple<Int, Int, Int>>()
    /**
     * Lazy so the scope's context is captured on first use; every list load reuses this one
     * instance, whose pager is what wraps raw lists into pages.
     */
    private val loadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }

    /**
     * Current state filter, starting at 1; a value of 0 leaves the state parameter out of the list
     * request.
     */
    private var state = 1

    fun getAdapter(listLayout: RefreshRecyclerLayout): ReferrerSendRecordsAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRecordsInternal(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecordsInternal(LoadMode.LOADMORE)
            }
        })
        // The adapter is attached to the layout before it is returned, so the caller only keeps
        // the reference.
        return ReferrerSendRecordsAdapter(listLayout.context).also { listLayout.setAdapter(it) }
    }

    fun observeRecords(owner: LifecycleOwner, observer: (PagedList<ReferrerRecord>) -> Unit) {
        // Null values in the LiveData are dropped, so observers only ever receive a non-null list.
        records.observe(owner, Observer { it?.run(observer) })
    }

    fun observeNumbers(owner: LifecycleOwner, observer: (Triple<Int, Int, Int>) -> Unit) {
        numbers.observe(owner, Observer { it?.run(observer) })
    }

    fun onStateChanged(state: Int) {
        // Passing the current state again does nothing; only a real change restarts loading in
        // START mode.
        if (this.state != state) {
            this.state = state
            loadRecordsInternal(LoadMode.START)
        }
    }

    /**
     * timeType 0 clears the window; 1 starts at midnight today, 2 seven days back, 3 one month
     * back, any other value three months back, each ending now.
     */
    fun onTimeChanged(timeType: Int) {
        if (timeType == 0) {
            startTime = 0
            endTime = 0
        } else {
            Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                // endTime is taken before the calendar is moved, so it stays at now while
                // startTime comes from the shifted calendar; e.g. at 14:30 with type 1 the start
                // becomes 00:00 today, milliseconds left unchanged.
                endTime = timeInMillis
                startTime = when (timeType) {
                    1 -> {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        timeInMillis
                    }
                    2 -> {
                        add(Calendar.DATE, -7)
                        timeInMillis
                    }
                    3 -> {
                        add(Calendar.MONTH, -1)
                        timeInMillis
                    }
                    else -> {
                        add(Calendar.MONTH, -3)
                        timeInMillis
                    }
                }
                // the server expects seconds
                startTime /= 1000
                // For example 1700000000123 ms becomes 1700000000 s; this only runs when a window
                // is set, so cleared values stay 0.
                endTime /= 1000
            }
        }
        loadRecordsInternal(LoadMode.REFRESH)
    }

    fun loadRecords() {
        loadRecordsInternal(LoadMode.START)
        loadNumbers()
    }

    fun send(
        name: String?,
        phone: String?,
        address: String?,
        productName: String?,
        productSpef: String?,
        productModel: String?,
        productCount: String?,
        other: String?
    ) {
        // With no logged-in user nothing is sent and no event is raised.
        UserManager.getUser()?.run {
            // Checks stop at the first missing field and emit a one-shot message event;
            // productSpef, productModel and other are optional.
            if (name.isNullOrEmpty()) {
                setEvent(singleEvent("请输入姓名"))
                return
            }
            if (phone.isNullOrEmpty()) {
                setEvent(singleEvent("请输入手机号"))
                return
            }
            if (address.isNullOrEmpty()) {
                setEvent(singleEvent("请输入地址"))
                return
            }
            if (productName.isNullOrEmpty()) {
                setEvent(singleEvent("请输入产品名称"))
                return
            }
            if (productCount.isNullOrEmpty()) {
                setEvent(singleEvent("输入拼购数量"))
                return
            }

            sendInternal(name, phone, address, productName, productSpef, productModel, productCount, other, this)
        }
    }

    private fun sendInternal(
        name: String?,
        phone: String?,
        address: String?,
        productName: String?,
        productSpef: String?,
        productModel: String?,
        productCount: String?,
        other: String?,
        user: UserBean
    ) = post<Long> {
        // type and state are fixed at 1 and the kh_ and ref_ fields come from the logged-in user;
        // the same map is reused for the second post.
        val pf = mapOf(
            "pname" to name,
            "ptel" to phone,
            "paddress" to address,
            "product_name" to productName,
            "product_size" to productSpef,
            "product_model" to productModel,
            "buy_num" to productCount,
            "qt" to other,
            "type" to 1,
            "kh_username" to user.username,
            "kh_name" to user.realname,
            "kh_dw" to user.dwname,
            "ref_username" to user.referrer,
            "state" to 1
        )
        requestPlugin("http://www.service.example/api/jkb.php?", "buy_jkb_s_record", pf)
        // The id under the response's "id" key starts addReceiveRecordInternal while the response
        // is parsed, before the success block below runs.
        responsePlugin(dataKey = "id") {
            it.asLong.also { id ->
                addReceiveRecordInternal(id, pf)
            }
        }
        loadPlugin(
            "正在发送",
            { setEvent(it) },
            { setEvent(singleEvent(getErrorMessage(it) ?: "发送失败")) }
        ) {
            // The CODE_SEND_SUCCESS event lets the screen react to a completed send, and
            // loadRecords then refreshes both the list and the counts.
            setEvent(singleEvent(CODE_SEND_SUCCESS, "发送成功"))
            loadRecords()
        }
    }.request()

    /**
     * Posts the same fields plus s_id to a URL chosen by AccountVerifier from the referrer
     * username; no response handling is set for it.
     */
    private fun addReceiveRecordInternal(id: Long, pf: Map<String, Any?>) = post {
        requestPlugin(
            AccountVerifier.getUrlByAccount(pf["ref_username"].toString()),
            "buy_jkb_r_record",
            pf + mapOf("s_id" to id)
        )
    }.request()

    private fun loadRecordsInternal(mode: LoadMode) = post {
        loadConfig + mode
        requestPlugin("http://www.service.example/api/jkb.php?", "buy_jkb_s_list", mutableMapOf<String, Any?>().also {
            it["kh_username"] = UserManager.username
            // Both bounds must be non-zero, so a cleared window sends no time range.
            if (startTime != 0L && endTime != 0L) {
                it["start_time"] = startTime
                it["end_time"] = endTime
            }
            if (state != 0) {
                it["state"] = state
            }
        })
        // Every parsed page, load-more included, also refreshes the counts through loadNumbers.
        responsePlugin {
            JsonUtils.fromJson<List<ReferrerRecord>>(it.asJsonArray, JsonUtils.getListType(ReferrerRecord::class.java))
                .also { _ ->
                    loadNumbers()
                }
        }
        loadPlugin<Any>(loadConfig, { setEvent(it) }, null) {
            // raw record lists are wrapped into a paged list
            when (it) {
                is List<*> -> records.value = with(loadConfig.pager) { pagedList(this, it as List<ReferrerRecord>) }
                else -> records.value = it as PagedList<ReferrerRecord>
            }
        }
    }.request()

    private fun loadNumbers() = post<Triple<Int, Int, Int>> {
        // No state or time filter is sent, so the counts cover all of the user's records whatever
        // filter the list shows.
        requestPlugin("http://www.service.example/api/jkb.php?", "buy_jkb_s_list", "kh_username" to UserManager.username)
        responsePlugin {
            val list = JsonUtils.fromJson<List<ReferrerRecord>>(it.asJsonArray, JsonUtils.getListType(ReferrerRecord::class.java))
            var uncompletedCount = 0
            var cancelledCount = 0
            var completedCount = 0
            // States outside 1 to 3 are not counted; e.g. states 1, 1, 3, 5 give (2, 0, 1).
            list.forEach { record ->
                when (record.state) {
                    1 -> {
                        uncompletedCount++
                    }
                    2 -> {
                        cancelledCount++
                    }
                    3 -> {
                        completedCount++
                    }
                }
            }
            Triple(uncompletedCount, cancelledCount, completedCount)
        }
        onSuccess {
            numbers.value = it
        }
    }.request()

    companion object {
        // Event code sent after a successful send so observers can tell it apart from plain
        // messages.
        const val CODE_SEND_SUCCESS = 9
    }
}
