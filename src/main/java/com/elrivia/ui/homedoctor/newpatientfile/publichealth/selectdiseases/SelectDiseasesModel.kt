/*
 * Backs a disease-picker screen. start loads the saved diagnosis history and the top-level
 * categories, and loading the categories then loads the children of the first one. Each list comes
 * from a form post whose JSON must report status 1. It is mapped into DiseaseCategory trees and
 * published through LiveData, while progress, refresh and error messages go out as events. Tree
 * building marks leaves as checked when they match the shared selectedDiseases set, so that set
 * should hold the current picks before children load. completeSelect broadcasts the picks and
 * stores them as history, and addDisease creates a user item and returns it in a dialog event.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.dataList
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.data.dao.DiseasesDao
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject
import com.hhh.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectDiseasesModel : NiceViewModel() {
    /**
     * Top-level categories. The last entry is always the id -1 bucket that fetchCategories
     * appends.
     */
    private val _categories = MutableLiveData<List<DiseaseCategory>>()
    val categories: LiveData<List<DiseaseCategory>>
        get() = _categories


    /**
     * Children of whichever category was fetched last. Each load replaces the whole list rather
     * than appending to it.
     */
    private val _children = MutableLiveData<List<DiseaseCategory>>()
    val children: LiveData<List<DiseaseCategory>>
        get() = _children



    /**
     * 诊断历史
     */
    private val _histories = MutableLiveData<List<DiseaseTarget>?>()
    /**
     * Null after clearHistories, otherwise the entries returned by DiseasesDao.queryLimit(10).
     */
    val histories: LiveData<List<DiseaseTarget>?>
        get() = _histories


    /* 当前选中的疾病 */
    val selectedDiseases: MutableSet<DiseaseTarget> by lazy { mutableSetOf<DiseaseTarget>() }
    /* 完成选择 */
    fun completeSelect() {
        // Posts a copy made with toList, so receivers keep the picks as they are now even if the
        // set changes later. The same snapshot is then saved as history.
        LiveEventBus.getDefault().with("select", List::class.java).post(selectedDiseases.toList())
        saveHistories(selectedDiseases.toList())
    }



    /**
     * 保存选择历史
     */
    private fun saveHistories(histories: List<DiseaseTarget>) {
        // The DAO write runs on Dispatchers.IO inside viewModelScope, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            DiseasesDao.save(histories)
        }
    }

    /**
     * 清空历史诊断
     */
    fun clearHistories() {
        viewModelScope.launch(Dispatchers.IO) {
            DiseasesDao.clear()
            // This runs on the IO dispatcher, and LiveData only accepts a direct value assignment
            // on the main thread, so the value goes through setMainValue. Null here means there is
            // no history.
            _histories.setMainValue(null)
        }
    }

    /**
     * 查询历史诊断
     */
    private fun queryHistories() {
        viewModelScope.launch(Dispatchers.IO) {
            // At most the 10 entries returned by queryLimit are published.
            val list = DiseasesDao.queryLimit(10)
            _histories.setMainValue(list)
        }
    }



    fun start() {
        // The two loads are started independently, and neither waits for the other.
        queryHistories()
        fetchCategories()
    }

    private fun fetchCategories() {
        post("http://www.health-service.example/api/ysb.php?") {
            formParameters {
                "action" - "select_dir"
                "data" - RequestPairs().apply {
                    "id" - 10149
                    "type" - 1
                }

            }
            mapJsonResponse {
                // Any status other than 1 becomes a MineException carrying the server message,
                // which reaches the error lambda of onResult.
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                val list = JsonUtils.fromJson<List<DiseaseCategory>>(it.get("data"), JsonUtils.getListType(DiseaseCategory::class.java))
                // The id -1 category is appended after the server entries, so it is always last.
                list.toMutableList().apply {
                    val category = DiseaseCategory(-1,"我添加的项目")
                    add(category)
                }
            }
            onResult<MutableList<DiseaseCategory>> ({ list ->
                _categories.value = list
                // Because of the appended entry the list is never empty, so some children always
                // load. For example, server entries [A, B] give [A, B, -1] and A's children are
                // fetched, while an empty server list fetches the -1 bucket.
                if (list.isNotEmpty()) { fetchChildren(list.first()) }
            },{
                // Falls back to a fixed text when the error carries no message.
                setEvent(singleEvent(it.getErrorMessage() ?: "数据加载错误"))
            })
        }.request()
    }


    /**
     * 加载某个疾病下面的子集
     */
    fun fetchChildren(category: DiseaseCategory, refresh: Boolean = false, searchWords: String? = null) {
        /* 通知列表更新 */
        if (!refresh) {
            // Only non-refresh loads, such as switching category, tell the view to reset its list.
            // The important flag is true only for category id 10163.
            setEvent(Event(EVENT_UPDATE_RECYCLER_VIEW, null).apply {
                putBoolean("important", category.id == 10163L)
            })
        }
        /* 是否需要显示加载框 */
        val showProgress = !refresh || searchWords != null
        /* 我添加的项目 */
        if (category.id == -1L) {
            // Id -1 is the user bucket, fetched with a different action keyed by username.
            // showProgress is false only for a refresh without search words: refresh=true with
            // searchWords=null gives false, and any other combination gives true.
            post {
                url{ "http://www.health-service.example/api/ysb.php?" }
                formParameters {
                    "action" - "select_disease"
                    "data" - RequestPairs().apply {
                        "username" - UserManager.getUsername()
                        // Keywords are added only when given, so a null search sends no keywords
                        // field.
                        if (searchWords != null) {
                            "keywords" - searchWords
                        }
                    }

                }
                onStartAndComplete({
                    if (showProgress) { setEvent(event(SelectDiseasesModel.EVENT_SHOW_PROGRESS_BAR)) }
                },{
                    if (showProgress) { setEvent(event(SelectDiseasesModel.EVENT_DISMISS_PROGRESS_BAR)) }
                    // refreshCompleted is sent on every completion, whether or not progress was
                    // shown.
                    setEvent(refreshCompleted())
                })

                mapJsonResponse {
                    if (it.code("status") != 1) {
                        throw MineException(0, it.message())
                    }
                    // Each user item becomes a parent with two leaves that hold its state and
                    // state2 texts. Both leaves have id 0 and take the item's id as their third
                    // argument.
                    val list = it.dataList("data").map {
                            val obj = it as JsonObject
                            val id = obj.getAsLong("id")
                            val result = DiseaseCategory(
                                    id,
                                    obj.getAsString("name"),
                                    -1L,
                                    listOf(
                                            DiseaseCategory(0, obj.getAsString("state"), id),
                                            DiseaseCategory(0, obj.getAsString("state2"), id)
                                    )
                            )
                            result
                    }
                    /* 设置父节点 */
                    list.forEach { disease ->
                        disease.parent = category
                        // The parent is set before recursing because leaf selection checks
                        // disease.parent.
                        setChildrenParent(disease)
                    }
                    list
                }

                onResult<List<DiseaseCategory>>({
                    _children.value = it
                },{
                    setEvent(singleEvent(it.getErrorMessage() ?: "数据加载错误"))
                })
            }.request()
            // Returns so the regular category request below is not sent as well.
            return
        }

        post("http://www.health-service.example/api/ysb.php?") {
            formParameters {
                "action" - "select_dir"
                "data" - RequestPairs().apply {
                    "id" - category.id
                    "type" - 3
                    if (searchWords != null) {
                        "keywords" - searchWords
                    }
                }
            }
            mapJsonResponse {
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                // Parents are attached top-down, for the same reason as in the user branch.
                val list = JsonUtils.fromJson<List<DiseaseCategory>>(it.get("data"), JsonUtils.getListType(DiseaseCategory::class.java))
                list.forEach {
                    it.parent = category
                    setChildrenParent(it)
                }
                list
            }
            onStartAndComplete({
                if (showProgress) {
                    setEvent(event(SelectDiseasesModel.EVENT_SHOW_PROGRESS_BAR))
                }
            },{
                if (showProgress) {
                    setEvent(event(SelectDiseasesModel.EVENT_DISMISS_PROGRESS_BAR))
                }
                setEvent(refreshCompleted())
            })
            onResult<List<DiseaseCategory>>({
                _children.value = it
            },{
                setEvent(singleEvent(it.getErrorMessage() ?: "数据加载错误"))
            })
        }.request()
    }

    /**
     * 递归为子级设置父节点；叶子节点按已选疾病确定选中状态，
     * 选中时同时标记其父级。
     */
    private fun setChildrenParent(disease: DiseaseCategory) {
        // A node with a non-empty subClasses list is treated as a branch, and a null or empty list
        // makes it a leaf.
        if (disease.subClasses?.isNotEmpty() == true) {
            disease.subClasses?.forEach {
                it.parent = disease
                setChildrenParent(it)
            }
        } else {
            // A leaf counts as selected when any picked target's current equals it.
            val selected = selectedDiseases.any { it.current == disease }
            if (selected) {
                // A selected leaf checks its parent, but nothing here unchecks a parent, so a
                // parent that is already checked stays checked.
                disease.parent?.isChecked = true
            }
            disease.isChecked = selected
        }
    }






    /**
     * 添加疾病
     */
    fun addDisease(name: String) {
        // The fixed state texts sent here are reused for the local leaves below, so the new item
        // has the same shape as the entries from the user branch of fetchChildren.
        post {
            url { "http://www.health-service.example/api/ysb.php?" }
            formParameters {
                "action" - "add_gl_disease"
                "data" - RequestPairs().apply {
                    "name" - name
                    "state" - "治疗中"
                    "state2" - "稳定"
                    "username" - UserManager.getUsername()
                    "type" - 2
                }
            }
            mapJsonResponse {
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                // The id from the server becomes the third argument of both leaves.
                val id = it.getAsLong("id")
                val category = DiseaseCategory(id, name, -1L,
                        listOf(
                                DiseaseCategory(0, "治疗中", id),
                                DiseaseCategory(0, "稳定", id)
                        )
                )
                // The parent is a new id -1 category built here, not the instance held in
                // categories.
                category.parent = DiseaseCategory(-1,"我添加的项目")
                setChildrenParent(category)
                category
            }
            onStartAndComplete({
                // Uses the labelled progress event rather than the EVENT_SHOW_PROGRESS_BAR code
                // that the list loads send.
                setEvent(progressShow("正在添加..."))
            },{
                setEvent(progressDismiss())
            })
            onResult<DiseaseCategory>({
                // The created item is passed to the view under the key item inside an
                // EVENT_SHOW_SELECT_DIALOG event.
                val event = Event(EVENT_SHOW_SELECT_DIALOG, "添加成功").apply {
                    putParcelable("item", it)
                }
                setEvent(event)
            },{
                setEvent(singleEvent(it.getErrorMessage() ?: "添加失败"))
            })
        }.request()
    }



    /**
     * Event codes the view reacts to: 9 resets the list, 10 and 11 show and hide the list progress
     * bar, and 12 opens the dialog after an item is added.
     */
    companion object {
        const val EVENT_UPDATE_RECYCLER_VIEW = 9
        const val EVENT_SHOW_PROGRESS_BAR = 10
        const val EVENT_DISMISS_PROGRESS_BAR = 11
        const val EVENT_SHOW_SELECT_DIALOG = 12
    }
}
