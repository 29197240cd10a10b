/*
 * Backs a drug-category list screen: it fetches the current user's categories from a remote
 * endpoint, pages them into a LiveData, and sends add, modify and delete requests to that
 * endpoint. getAdapter ties the list layout's refresh and load-more gestures to load, and routes
 * item button taps to selection, deletion or modification. load and operate build a request with
 * requestPlugin and chain response and loading plugins inside post, and request() runs the chain.
 * Results reach the UI through categories and through events passed to setEvent.
 */
package com.elrivia.ui.drugapp.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.activityResult
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugCategoryListAdapter
import com.elrivia.ui.drugapp.data.DrugCategories
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.widget.showBottomSheetInputDialog
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.api.RefreshLayout

class DrugCategoriesModel(args: Bundle) : ArgsViewModel(args) {

    companion object {
        /**
         * Only the first element, the Bundle key, is read in this class.
         */
        val KEY_CHOICE_MODE = "choiceMode" to true
        const val EVENT_UPDATE_ITEM = 9
        const val EVENT_DELETE_ITEM = 10
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so choice mode is off unless the
     * caller sets it.
     */
    private val isChoiceMode: Boolean = args.getBoolean(KEY_CHOICE_MODE.first)

    /**
     * Lazy, so the config is built on first use, with the view model's coroutine context.
     */
    internal val loadConfig: LoadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }
    internal val categories = MutableLiveData<PagedList<DrugCategory>>()

    fun getAdapter(listLayout: RefreshRecyclerLayout): DrugCategoryListAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                load(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                load(LoadMode.LOADMORE)
            }
        })
        // The adapter gets the choice-mode flag, and taps on its item buttons come back through
        // the handler below.
        val adapter = DrugCategoryListAdapter(listLayout.context, isChoiceMode)
        listLayout.setAdapter(adapter)
        adapter.onItemChildClick { a, vh, v ->
            val category = a[vh.layoutPosition]

            when (v.id) {
                // Sends the tapped category back as an activity result under the key "result".
                R.id.drug_category_item_checker -> setEvent(activityResult("result" to category))
                R.id.drug_category_item_delete_btn -> {
                    a.context.alert(
                        title = "删除",
                        message = "是否确认删除？"
                    ) {
                        positiveButton(android.R.string.ok) {
                            // The request is only sent once the user confirms the alert.
                            delete(category.id)
                        }
                        negativeButton(android.R.string.no, null)
                    }
                }

                R.id.drug_category_item_modify_btn -> {
                    // The input starts with the category's current name, and the entered text is
                    // sent as the new name for the same id.
                    a.context.showBottomSheetInputDialog(
                        "修改药品分类", "请输入药品分类",
                        defaultValue = category.name
                    ) { _, text ->
                        modify(category.id, text)
                    }
                }
            }
        }
        return adapter
    }

    fun observe(owner: LifecycleOwner, observer: (PagedList<DrugCategory>) -> Unit) {
        // Null values from the LiveData are skipped, so the observer only ever receives a non-null
        // list.
        categories.observe(owner, Observer { it?.let(observer) })
    }

    /**
     * START is the default mode; the swipe listener passes REFRESH or LOADMORE instead.
     */
    fun load(mode: LoadMode = LoadMode.START) = post {
        requestPlugin(
            "http://www.drugapp.example/api/jkb.php?", "action" to "drugstype_list",
            "data" to mapOf(
                "username" to UserManager.username
            ).toJson()
        )
            mapJsonResponse {
                // A non-successful status is reported with the server's message
                if (it.code("status") != 1) throw MineException(0, it.message())
                // An array in data is parsed as a list of categories; anything else is parsed as a
                // single category object.
                when (it.get("data")) {
                    is JsonArray -> JsonUtils.fromJson<List<DrugCategory>>(
                        it.get("data").asJsonArray,
                        JsonUtils.getListType(DrugCategory::class.java)
                    )

                    else -> JsonUtils.fromJson(it.get("data").asJsonObject, DrugCategory::class.java)
                }
            }
            // 需要分页数据
            loadPlugin(loadConfig.with(mode), categories, onEvent = { setEvent(it) })
    }.request()

    fun add(name: String) = operate(name, type = 0)

    fun modify(id: Long, name: String) = operate(name, id = id, type = 1)

    fun delete(id: Long) = operate(id = id, type = 2)

    /**
     * type 0 adds, 1 modifies and 2 deletes. An id of -1 means no id is sent. Delete passes no
     * name, so name is null.
     */
    private fun operate(name: String? = null, id: Long = -1, type: Int) = post {
        // The action is del_drugstype only for type 2. Add and modify both send add_drugstype and
        // differ only in whether an id is included.
        requestPlugin(
            "http://www.drugapp.example/api/jkb.php?",
            "action" to opt(
                type == 2,
                "del_drugstype",
                "add_drugstype"
            ),
            "data" to RequestPairs().apply {
                "username" - UserManager.username
                "name" - name
                // For example, modify(5, "X") includes id 5, but add("X") keeps the default -1 and
                // omits it.
                if (id != -1L) {
                    "id" - id
                }
            }
        )
            simpleResponsePlugin()
            // The progress text, the failure fallback and the success handling below are all
            // chosen by type.
            loadPlugin(
                when (type) {
                    0 -> "正在添加..."
                    1 -> "正在修改..."
                    else -> "正在删除..."
                },
                { setEvent(it) },
                {
                    setEvent(
                        singleEvent(
                            it.getErrorMessage() ?: when (type) {
                                0 -> "添加失败"
                                1 -> "修改失败"
                                else -> "删除失败"
                            }
                        )
                    )
                }
            ) {
                when (type) {
                    0 -> {
                        setEvent(singleEvent("添加成功"))
                        // After an add, the list is refreshed so the new category is fetched from
                        // the server.
                        load(LoadMode.REFRESH)
                    }

                    1 -> {
                        // After a modify, the list is not reloaded. The screen gets an update
                        // event carrying a category rebuilt from the id, the new name and the
                        // current username.
                        setEvent(
                            eventOf(
                                singleEvent("修改成功"),
                                // 回传更新item
                                Event(EVENT_UPDATE_ITEM, null).apply {
                                    putParcelable(
                                        "item",
                                        DrugCategory(
                                            id = id,
                                            name = name,
                                            username = UserManager.username
                                        )
                                    )
                                }
                            )
                        )
                    }

                    else -> {
                        // After a delete, the screen gets a delete event carrying only the removed
                        // id.
                        setEvent(
                            eventOf(
                                singleEvent("删除成功"),
                                Event(EVENT_DELETE_ITEM, null).apply {
                                    putLong("id", id)
                                }
                            )
                        )
                    }
                }
                // Runs after every successful add, modify or delete, once the type-specific events
                // have been set.
                DrugCategories.clear()
            }
    }.request()
}
