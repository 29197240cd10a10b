/*
 * Loads diagnosis case records page by page and sends taps on a record to its detail screen.
 * getAdapter links swipe refresh and load-more to fetch, and start runs the first load. Each fetch
 * sets a load mode on the shared loadConfig and then sends a request built from the user name and
 * the current page. The data array of a reply whose code is 200 is parsed into cases and given to
 * loadPlugin, which fills the records LiveData that observe exposes.
 */
package com.elrivia.ui.selectdisease.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import com.elrivia.base.better.kotlin.NiceAndroidViewModel
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.database.UserManager
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseDetailActivity
import com.elrivia.ui.selectdisease.adapter.CaseRecordsAdapter
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class DiagnosisCaseRecordsModel(application: Application) : NiceAndroidViewModel(application){
    /**
     * Null values in records are dropped, so the observer only ever receives a non-null paged
     * list.
     */
    fun observe(owner: LifecycleOwner, observer:(pagedList:PagedList<DiagnosisCase>)->Unit) =
        records.observe(owner, Observer { it?.let(observer) })

    private val records = MutableLiveData<PagedList<DiagnosisCase>>()
    /**
     * Lazy, so it is built on first use with the view model's coroutine context; every fetch
     * shares its page state.
     */
    private val loadConfig by lazy { LoadConfig(context = viewModelScope.coroutineContext) }

    fun getAdapter(listLayout: RefreshRecyclerLayout):CaseRecordsAdapter {

        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                fetch(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetch(LoadMode.LOADMORE)
            }
        })

        val adapter = CaseRecordsAdapter(listLayout.context)
        listLayout.setAdapter(adapter)

        // The clicked case is found by the holder's layoutPosition.
        adapter.onItemClick{ adapter,holder ->
            val dc = adapter.get(holder.layoutPosition)
            // Opens the detail screen for the clicked case
            val event: Event = SingleEvent(-1, null)
            val intent = Intent(getApplication<Application>(), DiagnosisCaseDetailActivity::class.java)
            // The detail screen receives only the case id, under the key id.
            intent.putExtras(arrayOf<Pair<String, Any?>>("id" to dc.id).toBundle())
            event.intent = intent
            setEvent(event)
        }


        return adapter
    }

    fun start() {
        fetch(LoadMode.START)
    }

    private fun fetch(mode: LoadMode) =
        post {
            // The result is discarded, so this must update loadConfig in place; it runs before
            // page and pageSize are read for the request.
            loadConfig + mode
            requestPlugin("https://www.clinic.example/api/archives.php",
                "action" to "operation_medical_record",
                "type" to "consultation_list",
                "data" to mapOf<String,Any>(
                    "jkb_username" to UserManager.username,
                    "page" to loadConfig.page,
                    "pagesize" to loadConfig.pageSize
                ).toJson())
            responsePlugin("code", 200, "data") {
                JsonUtils.fromJson<List<DiagnosisCase>>(it.asJsonArray, JsonUtils.getListType(DiagnosisCase::class.java))
            }
            // Loading events are passed on through setEvent, and loaded pages land in records.
            loadPlugin(loadConfig, onEvent = { event -> setEvent(event) }, source = records)
        }.request()
}
