/*
 * Loads one of two member list types, chosen by the "type" argument, page by page, with keyword
 * search, and turns taps on list rows into select, edit, delivery-record and delete actions.
 * getAdapter ties the refresh layout's pull-to-refresh and load-more callbacks to load, and ties
 * each row button to an event sent with setEvent. observe passes each non-null page to the caller
 * and refreshes whenever EVENT_UPDATE_LIST is posted on the bus. Both load and
 * onSearchQueryChanged go through request, which moves loadConfig to the page for the mode, posts
 * the query and writes the parsed result into assMembers.
 */
package com.elrivia.ui.drugapp.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.activityResult
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity
import com.elrivia.ui.drugapp.activity.DrugDeliveryRecordsActivity
import com.elrivia.ui.drugapp.adapter.DrugAssMemberListAdapter
import com.elrivia.ui.drugapp.data.DrugAssMembers
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.ui.R
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Description：经销商、客户列表
 */
class DrugAssMembersModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {

    /**
     * Null means no keyword filter; request also uses it to choose the empty-list prompt.
     */
    private var searchQuery: String? = null
    private val isChoiceMode = args.getBoolean("choiceMode")
    /**
     * Defaults to 1 (TYPE_DEALER_LIST); each opt below picks its first value only when this equals
     * TYPE_CLIENT_LIST (2), so any other value gets the second.
     */
    private val type = args.getInt("type", 1)

    /**
     * Created on first use from viewModelScope's context; it keeps paging state between requests,
     * which read page and pageSize from it.
     */
    private val loadConfig: LoadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }
    private val assMembers = MutableLiveData<PagedList<DrugAssMember>>()
    private val emptyPrompt = opt(type == TYPE_CLIENT_LIST, "还没有添加客户~", "还没有添加经销商~")
    val title: CharSequence = opt(type == TYPE_CLIENT_LIST, "我的客户", "经销商")
    val addText: CharSequence = opt(type == TYPE_CLIENT_LIST, "添加客户", "添加经销商")
    /**
     * Sent with the edit intent next to the row data under "data".
     */
    val key: Pair<String, Int> = opt(type == TYPE_CLIENT_LIST, CommonAdditionModel.KEY_ADD_CLIENT, CommonAdditionModel.KEY_ADD_DEALER)

    fun getAdapter(listLayout: RefreshRecyclerLayout): DrugAssMemberListAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                load(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                load(LoadMode.LOADMORE)
            }
        })
        return DrugAssMemberListAdapter(listLayout.context, isChoiceMode).also {
            listLayout.setAdapter(it)
            it.onItemChildClick { adapter, holder, view ->
                val data = adapter[holder.layoutPosition]
                when (view.id) {
                    // Returns the tapped row to the caller as an activity result under the
                    // "result" key.
                    R.id.drug_dealer_item_checker -> setEvent(activityResult("result" to data))   //选择
                    R.id.drug_dealer_item_modify_btn -> {   //编辑
                        // Code -1 with no message; the event only carries the intent for the
                        // screen to start.
                        val event: Event = SingleEvent(-1, null)
                        event.intent = Intent(getApplication<Application>(), CommonAdditionActivity::class.java).apply {
                            putExtras(arrayOf(key, "data" to data).toBundle())
                        }
                        setEvent(event)
                    }
                    R.id.drug_dealer_item_delete_btn -> {    //删除
                        // The delete request is sent only from the positive button of this
                        // confirmation dialog.
                        adapter.context.alert(title = "删除", message = "是否确认删除？") {
                            positiveButton(android.R.string.ok) {
                                delete(data.id)
                            }
                            negativeButton(android.R.string.no)
                        }
                    }
                    R.id.drug_dealer_item_record_btn -> {   //记录
                        val event: Event = SingleEvent(-1, null)
                        event.intent = Intent(getApplication<Application>(), DrugDeliveryRecordsActivity::class.java).apply {
                            putExtras(arrayOf("clientId" to data.id).toBundle())
                        }
                        setEvent(event)
                    }
                }
            }
        }
    }

    fun observe(owner: LifecycleOwner, observer: (PagedList<DrugAssMember>) -> Unit) {
        // Null values are dropped, so the caller's lambda never gets null.
        assMembers.observe(owner, Observer { it?.run { observer(this) } })
        // A post to EVENT_UPDATE_LIST from anywhere reloads the first page while owner is active.
        simpleLiveBus(EVENT_UPDATE_LIST).observe(owner, object : SimpleObserver {
            override fun onChanged() {
                load(LoadMode.REFRESH)    //重新加载数据
            }
        })
    }

    fun onSearchQueryChanged(query: String?) {
        // A repeated query, including null after null, sends no request; any change restarts the
        // list with REFRESH.
        if (searchQuery == query) return

        searchQuery = query
        request(LoadMode.REFRESH)
    }

    /**
     * 加载数据
     */
    fun load(mode: LoadMode = LoadMode.START) {
        request(mode)
    }

    private fun request(mode: LoadMode) = post {
        // Must run before page is read below, so that REFRESH and LOADMORE ask for the right page.
        loadConfig.with(mode)

        requestPlugin(
                "https://www.drugservice.example/api/jkb.php?",
                "action" to "my_dealer_list",
                "page" to loadConfig.page,
                "pagesize" to loadConfig.pageSize,
                "data" to mapOf("type" to type, "username" to UserManager.username, "keywords" to searchQuery).toJson()
        )

        mapJsonResponse {
            // Any status other than 1 throws MineException with the server message, so loadPlugin
            // reports it as a failure.
            if (it.code("status") != 1)
                throw MineException(0, it.message())
            val element = it.get("data")
            // An array in "data" becomes a list of DrugAssMember; any other element is parsed as
            // one object.
            if (element is JsonArray)
                JsonUtils.fromJson<List<DrugAssMember>>(element.asJsonArray, JsonUtils.getListType(DrugAssMember::class.java))
            else JsonUtils.fromJson(element.asJsonObject, DrugAssMember::class.java)
        }
        // With a search active, an empty result shows the search prompt instead of the type's own
        // prompt.
        val config = loadConfig.empty(opt(searchQuery != null, "没有搜索到相关内容~", emptyPrompt))
        val data = assMembers
        loadPlugin<Any?>(config, { setEvent(it) }, null) {
            // A list is wrapped into a PagedList with config.pager, so page 2 adds to the rows
            // already loaded instead of replacing them.
            if (it is List<*>) {
                @Suppress("UNCHECKED_CAST")
                data.value = pagedList(config.pager, it as List<DrugAssMember>)
            } else {
                @Suppress("UNCHECKED_CAST")
                (data as MutableLiveData<Any?>).value = it
            }
        }
    }.request()

    /**
     * 删除
     * @param id Long
     */
    fun delete(id: Long) = post {
        requestPlugin(
                "https://www.drugservice.example/api/jkb.php?",
                "del_my_dealer",
                "id" to id
        )

        simpleResponsePlugin()

        // Shows the progress text while deleting; on failure it falls back to the default text
        // when the error has no message.
        loadPlugin("正在删除...", { setEvent(it) }, {
            setEvent(singleEvent(it.errorMessage ?: "删除失败"))
        }) {
            // The success event carries the deleted id under "id", so the screen can find that
            // row; DrugAssMembers is cleared right after.
            setEvent(Event(CODE_DELETE_LIST_ITEM, "删除成功").apply {
                putLong("id", id)
            })
            DrugAssMembers.clear()
        }
    }.request()

    companion object {
        private const val TYPE_DEALER_LIST = 1
        private const val TYPE_CLIENT_LIST = 2
        // Pairs for the screen's argument Bundle; the constructor reads "type" and "choiceMode"
        // from it.
        val KEY_DEALER_LIST = "type" to TYPE_DEALER_LIST
        val KEY_CLIENT_LIST = "type" to TYPE_CLIENT_LIST
        val KEY_CHOICE_MODE = "choiceMode" to true

        const val EVENT_UPDATE_LIST = "update_drug_dealer_list"  //列表更新
        // Code of the event sent after a successful delete.
        const val CODE_DELETE_LIST_ITEM = 9
    }
}
