/*
 * View model for a paged drug list, either for managing drugs or for picking one when choice mode
 * is on. It attaches paging to a swipe-refresh list and turns item clicks into single events that
 * open the edit screen, open the detail screen, or carry the picked drug as an activity result.
 * Loads run when the list is swiped, when load is called, when the category or search text
 * changes, or when the "update_drug_list" bus fires. Each load passes through request: set up
 * paging for the mode, post the filtered query, map the JSON reply to drugs, then push the page
 * into drugs. Pages and bus refreshes reach the UI only after observe is called.
 */
package com.elrivia.ui.drugapp.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.activityResult
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity
import com.elrivia.ui.drugapp.activity.DrugDetailActivity
import com.elrivia.ui.drugapp.adapter.DrugManagedListAdapter
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 药品管理列表
 */
class DrugManagedListModel(
    args: Bundle
) : ArgsViewModel(args) {
    /**
     * Read from the "choiceMode" argument and false when absent; KEY_CHOICE_MODE supplies that key
     * with true, and the flag is passed on to the adapter.
     */
    private val isChoiceMode = args.getBoolean("choiceMode", false)
    /**
     * Null means no category filter; DrugCategory.ALL is stored as null.
     */
    private var categoryName: String? = null
    /**
     * Null also chooses the "nothing added yet" empty message instead of the "no search results"
     * one.
     */
    private var searchQuery: String? = null
    private val drugs = MutableLiveData<PagedList<Drug>>()
    /**
     * Created on the first request and keeps page and pageSize between loads, bound to the view
     * model's coroutine context.
     */
    private val loadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }

    /**
     * Sets both the swipe listener and the adapter on the given layout, so it is meant to be
     * called once per layout.
     */
    fun getAdapter(listLayout: RefreshRecyclerLayout): DrugManagedListAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = load(LoadMode.REFRESH)

            override fun onLoadMore(refreshLayout: RefreshLayout) = load(LoadMode.LOADMORE)
        })
        return DrugManagedListAdapter(listLayout.context, isChoiceMode).also { adapter ->
            listLayout.setAdapter(adapter)
            adapter.onItemChildClick { recyclerAdapter, holder, view ->
                val data = recyclerAdapter[holder.layoutPosition]
                when (view.id) {
                    R.id.drug_list_item_modify_btn -> {
                        event = SingleEvent(-1, null).apply {
                            intent = Intent(recyclerAdapter.context, CommonAdditionActivity::class.java).apply {
                                // Opens CommonAdditionActivity with
                                // CommonAdditionModel.KEY_ADD_DRUG and the row's drug under
                                // "data".
                                putExtras(toBundle(CommonAdditionModel.KEY_ADD_DRUG, "data" to data))
                            }
                        }
                    }

                    R.id.drug_List_item_checker -> {
                        // In choice mode the checker returns the clicked drug under "result".
                        event = activityResult("result" to data)
                    }
                }
            }
            adapter.onItemClick { recyclerAdapter, holder ->
                val data = recyclerAdapter[holder.layoutPosition]
                event = SingleEvent(-1, null).apply {
                    intent = Intent(recyclerAdapter.context, DrugDetailActivity::class.java).apply {
                        putExtras(toBundle("drugId" to data.id))
                    }
                }
            }
        }
    }

    fun observe(owner: LifecycleOwner, observer: (PagedList<Drug>) -> Unit) {
        // Null values are dropped, so the callback sees only loaded pages.
        drugs.observe(owner, Observer {
            if (it != null) {
                observer(it)
            }
        })
        // Each post on this bus while the owner is active starts a REFRESH load.
        simpleLiveBus("update_drug_list").observe(owner, object : SimpleObserver {
            override fun onChanged() {
                load(LoadMode.REFRESH)
            }
        })
    }

    fun onCategoryChanged(category: DrugCategory) {
        // Compares against the stored name; for ALL the stored value is null.
        if (categoryName == category.name) return
        categoryName = if (category == DrugCategory.ALL) null else category.name
        request(LoadMode.REFRESH)
    }

    fun onSearchQueryChanged(searchQuery: String?) {
        // The same text, including null twice, leaves the list as it is.
        if (this.searchQuery == searchQuery) return
        this.searchQuery = searchQuery
        request(LoadMode.REFRESH)
    }

    /**
     * START is the default for the first load.
     */
    fun load(mode: LoadMode = LoadMode.START) {
        request(mode)
    }

    private fun request(mode: LoadMode) = post {
        // Must run before page and pagesize are read below, because it moves the paging state for
        // this mode.
        loadConfig.with(mode)
        requestPlugin(
            "http://www.drugapp.example/api/jkb.php?", *arrayOf(
                "action" to "my_drugs_list",
                "page" to loadConfig.page,
                "pagesize" to loadConfig.pageSize,
                "data" to RequestPairs().apply {
                    "username" - UserManager.username
                    "type_name" - categoryName
                    "keywords" - searchQuery
                }
            )
        )
        mapJsonResponse<Any> {
            // Any status other than 1 fails the load with the server's message.
            if (it.code("status") != 1) {
                throw MineException(0, it.message())
            }
            // "data" holds either a list of drugs or a single drug
            val element = it.get("data")
            if (element is JsonArray) {
                JsonUtils.fromJson<List<Drug>>(element.asJsonArray, JsonUtils.getListType(Drug::class.java))
            } else {
                JsonUtils.fromJson(element.asJsonObject, Drug::class.java)
            }
        }
        // The empty message is chosen by whether a search is active; results go into drugs and
        // load events become this model's event.
        loadPlugin(
            loadConfig.empty(
                opt(
                    searchQuery == null,
                    "还没有添加药品~",
                    "没有搜索到相关内容~"
                )
            ),
            drugs,
            onEvent = { this@DrugManagedListModel.event = it }
        )
    }.request()

    companion object {
        val KEY_CHOICE_MODE: Pair<String, Boolean> = Pair("choiceMode", true)
    }
}
