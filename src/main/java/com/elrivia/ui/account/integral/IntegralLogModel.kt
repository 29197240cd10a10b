/*
 * Loads a month of integral log entries page by page into a LiveData list and sends events for a
 * totals line and for the user's current integral. The month comes from date, formatted as yyyy-MM
 * for the request, and a new date restarts loading. getAdapter connects the list's refresh and
 * load-more swipes to request, so it must run before the user can page. start requests the first
 * page and, separately, fetches the integral value, which it sends as a CODE_UPDATE_INTEGRAL event
 * under the "integral" key.
 */
package com.elrivia.ui.account.integral

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.http.core.OkSimpleCallback
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.event.buildEvent
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.ui.account.integral.model.IntegralLog
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.IntegralHelper
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Date

class IntegralLogModel(args: Bundle) : ArgsViewModel(args) {

    companion object {
        const val EVENT_UPDATE_INFO = "update_info"

        const val CODE_TOTAL_MESSAGE = 10
        const val CODE_UPDATE_INTEGRAL = 11
    }

    /**
     * A single config is shared by every request, and each call combines it with its mode through
     * loadConfig + mode instead of building a new one.
     */
    private val loadConfig by lazy {
        LoadConfig(viewModelScope.coroutineContext)
    }

    private val _logs = MutableLiveData<PagedList<IntegralLog>>()

    val logs: LiveData<PagedList<IntegralLog>> = _logs

    /**
     * Starts at the current moment, so the first request covers the current month.
     */
    private var date: Date = Date()

    fun onDateChanged(date: Date) {
        // Date equality compares exact milliseconds, so a different day or time in the same month
        // still counts as a change and reloads from START.
        if (this.date == date) {
            return
        }

        this.date = date
        request(LoadMode.START)
    }

    fun getAdapter(listLayout: RefreshRecyclerLayout): LogAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = request(LoadMode.REFRESH)
            override fun onLoadMore(refreshLayout: RefreshLayout) = request(LoadMode.LOADMORE)
        })
        val adapter = LogAdapter(listLayout.context)

        listLayout.setAdapter(adapter)
        return adapter
    }

    fun start(mode: LoadMode = LoadMode.START) {
        request(mode)
        IntegralHelper().obtain(object : OkSimpleCallback<Int>() {
            override fun onSuccess(result: Int) {
                setEvent(buildEvent(CODE_UPDATE_INTEGRAL) {
                    putCharSequence("integral", IntegralHelper.getColorText(result))
                })
            }
        })
    }

    private fun request(mode: LoadMode) {
        post {
            requestPlugin(loadConfig + mode,
                "https://www.api-host.example/api/Query.php?",
                "action" to "integral_log",
                "type" to "all",
                "date" to date.format("yyyy-MM"))
            mapJsonResponse {
                // The totals are built from the "wenzhen" and "fuzhen" counts and sent only on
                // START and REFRESH, so the event is not repeated for each appended page.
                if (mode != LoadMode.LOADMORE) {
                    val text = "远程问诊 ${it.getAsInt("wenzhen")}次" +
                        "  远程复诊 ${it.getAsInt("fuzhen")}次"
                    setEvent(event(CODE_TOTAL_MESSAGE, text))
                }
                // The lambda's result, the parsed "dataList" array, becomes the items of the
                // loaded page.
                JsonUtils.fromJson<List<IntegralLog>>(it["dataList"], JsonUtils.getListType(IntegralLog::class.java))
            }
            loadPlugin(loadConfig, _logs) { setEvent(it) }
        }.request()
    }
}
