/*
 * Backs a screen for picking health check items: it loads the category list, pages through the
 * items of a category or a keyword search, and submits chosen or typed-in items for the person in
 * the bundle's record file. Results reach views through LiveData fields that wrap Kotlin Result,
 * so failures arrive on the same channel as data, and optional complete callbacks tell callers
 * when a load has ended. A single Pager is shared by all fetch calls: it is reset for a new
 * category and advanced only after a non-empty page. Category id 999 is served by a separate,
 * unpaged endpoint. Adding a typed item first loads the existing names once, to reject duplicates,
 * then saves the item locally and broadcasts it.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.Paged
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.isNotEmpty
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.HealthProject
import com.elrivia.bean.kentity.HealthProjectCategory
import com.elrivia.bean.kentity.Pie
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.data.dao.HealthProjectsDao
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject
import com.hhh.liveeventbus.LiveEventBus
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor bundle is passed to ArgsViewModel and also read directly for recordFile.
 */
class HealthProjectsModel(bundle: Bundle) : ArgsViewModel(bundle) {
    val categories = MutableLiveData<Result<List<HealthProjectCategory>>>()
    /**
     * Each value carries the page number it was loaded for. An observer can use that to tell a
     * first page, which replaces the list, from a later page.
     */
    val projects = MutableLiveData<Result<Paged<List<HealthProject>>>>()

    /**
     * On success this holds the server status. Every add path throws when the status is not 1, so
     * a success value is always 1.
     */
    val submitResult = MutableLiveData<Result<Int>>()

    val histories = MutableLiveData<List<SimpleHealthProject>>()

    /**
     * While this is null, fetch browses a category with action book. Once it is set, fetch
     * searches with action get_dir and also sends it as keywords.
     */
    var searchWords: String? = null

    /***
     * args
     */
    val recordFile = bundle.getParcelable<RecordFileBean>("record_file")

    /**
     * Read and written from IO coroutines and the caller's thread, so it is volatile.
     */
    @Volatile
    private var isPrepared = false
    /**
     * Names of the user's own items. prepare fills it once from the server, and each successful
     * addRawProject2Internal appends to it, so later duplicate checks need no reload.
     */
    private val existProjects = mutableListOf<String>()

    val pager = Pager()

    fun fetchHistories() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads at most 10 entries on the IO dispatcher and hands the value to the LiveData
            // through setMainValue rather than setting it directly.
            histories.setMainValue(HealthProjectsDao.queryLimit(10))
        }
    }

    fun clearHistories() {
        viewModelScope.launch(Dispatchers.IO) {
            HealthProjectsDao.clear()
            // Clearing publishes null, not an empty list, so observers must handle null.
            histories.setMainValue(null)
        }
    }

    /**
     * 分类
     */
    fun fetchCategories(complete: (() -> Unit)? = null) {
        post {
            url { """https://www.service.example/api/Query.php?""" }
            formParameters {
                "action" - "book_dir"
                "pid" - 10462
            }
            // Example: if the server sends five categories, filterIndexed keeps indices 0 to 3,
            // and the appended entry with id 999 brings the list back to five.
            mapStringResponse {
                // the last category from the server is dropped and "my projects" is appended instead
                JsonUtils.fromJson<List<HealthProjectCategory>>(it.toJsonObject()["dataList"],
                        JsonUtils.getListType(HealthProjectCategory::class.java))
                    ?.let { list -> list.filterIndexed { index, _ -> index != list.lastIndex }.toMutableList() }
                    ?.also { list -> HealthProjectCategory(999, dirname = "我添加的项目").also { list.add(it) } }
            }
            onSuccess<MutableList<HealthProjectCategory>> {
                categories.value = Result.success(it)
                // Loading categories also loads the first category's items, and complete waits for
                // that second request. If the list is empty, complete runs at once.
                it.firstOrNull()?.also { category ->
                    fetch(category.id.toString()) {
                        complete?.invoke()
                    }
                } ?: complete?.invoke()
            }
            // A failed category load never calls fetch, so projects keeps its previous value.
            onError {
                categories.value = Result.failure<List<HealthProjectCategory>>(MineException(0, it.message, it))
                complete?.invoke()
            }
        }.request()
    }

    /**
     * 根据分类id获取项目
     */
    fun fetch(categoryId: String, resetPage: Boolean = true, complete: ((hasMore: Boolean) -> Unit)? = null) {
        // With resetPage false the current page is kept, which is how callers load the next page
        // of the same category.
        if (resetPage) {
            pager.reset()
        }
        /* 我添加的项目 */
        if (categoryId == "999") {
            // The own-items list comes in one piece, so any later page publishes an empty list
            // without calling fetchMyProjects.
            if (pager.get() > 1) {
                projects.setMainValue(Result.success(Paged.create(emptyList(), pager.get())))
            } else {
                viewModelScope.launch(Dispatchers.IO) {
                    val records = fetchMyProjects()
                    val pagedList = Paged.create(records, pager.get())
                    if (pagedList.isNotEmpty()) {
                        // The page moves past 1 only when items came back, so the next non-reset
                        // call takes the empty branch above.
                        pager.plusAndGet()
                    }
                    projects.setMainValue(Result.success(pagedList))
                }.invokeOnCompletion {
                    viewModelScope.launch(Dispatchers.Main) {
                        complete?.invoke(pager.get() == 1)
                    }
                }
            }
            return
        }
        /* 网络获取 */
        post {
            url { """https://www.service.example/api/Query.php?""" }
            formParameters {
                "action" - (if (searchWords == null) "book" else "get_dir")
                "dir" - categoryId
                if (searchWords != null) {
                    "keywords" - searchWords
                }
                "page" - pager.get()
                "pagesize" - 7
            }
            // Returns null when dataList is missing. Otherwise dataList is either the list itself
            // or an object whose book field holds the list.
            mapStringResponse {
                /*
                返回值格式不固定
                */
                val dataList = it.toJsonObject()["dataList"]
                if (dataList != null) {
                    if (dataList.isJsonArray) {
                        JsonUtils.fromJson<List<HealthProject>>(dataList.asJsonArray,
                                JsonUtils.getListType(HealthProject::class.java))
                    } else {
                        JsonUtils.fromJson<List<HealthProject>>(dataList.asJsonObject["book"],
                                JsonUtils.getListType(HealthProject::class.java))
                    }
                } else {
                    null
                }
            }
            onSuccess<List<HealthProject>> {
                val pagedList = PagedList.create(it, pager.get())
                if (it.isNotEmpty()) {
                    // An empty page leaves the page number alone, so asking for more repeats the
                    // same page.
                    pager.plusAndGet()
                }
                projects.value = Result.success(pagedList)
                // hasMore is simply whether this page had items, so a final short but non-empty
                // page still reports true.
                complete?.invoke(it.isNotEmpty())
            }
            onError {
                projects.value = Result.failure<Paged<List<HealthProject>>>(MineException(0, it.message, it))
                // On failure complete receives true.
                complete?.invoke(true)
            }
        }.request()
    }

    /**
     * 获取“我添加的项目”
     */
    private fun fetchMyProjects(): List<HealthProject>? {
        // The server list is not paged, so any page past the first yields null.
        if (pager.get() > 1) {
            return null
        }
        return requestMyProjects()
    }

    /**
     * Returns the result straight from safeExecute instead of through callbacks, so both callers
     * run it inside Dispatchers.IO coroutines. prepare treats a null result as a failed load.
     */
    private fun requestMyProjects(): List<HealthProject>? {
        return post {
            url { """https://www.service.example/api/jkb.php?""" }
            formParameters {
                "action" - "get_tjxm"
                val dataPairs = RequestPairs().apply {
                    // The user name is added through putAll on a one-entry map rather than the
                    // minus syntax used in the other requests.
                    putAll(arrayOf("username" to recordFile?.ysb_username).toMap())
                }
                "data" - dataPairs
            }
            mapStringResponse {
                val json = it.toJsonObject()
                // Any status other than 1 throws, with the server's message, inside the mapping
                // step.
                if (json.code("status") != 1) {
                    throw MineException(0, json.message())
                }
                val result = mutableListOf<HealthProject>()
                for (project in json.getAsJsonArray("data")) {
                    (project as JsonObject).run {
                        val name = getAsString("name")
                        val reference = getAsString("criterion")
                        // Each server row becomes a HealthProject titled with its name, with one
                        // Pie whose pie is the criterion text and whose explain is the name again.
                        HealthProject(
                                title = name,
                                pies = listOf(Pie(pie = reference, explain = name))
                        ).let {
                            result.add(it)
                        }
                    }
                }
                result
            }
        }.safeExecute()
    }

    /**
     * 添加项目(体检报告)
     */
    fun addProject(project: HealthProject, complete: (() -> Unit)? = null) {
        post {
            url { """https://www.service.example/api/jkb.php?""" }
            formParameters {
                "action" - "physical"
                val dataPairs = RequestPairs().apply {
                    "idcard" - recordFile?.idcard
                    "username" - recordFile?.ysb_username
                    "bid" - project.id
                }
                "data" - dataPairs.toArrayString()
            }
            mapStringResponse {
                it.toJsonObject().run {
                    val status = code("status")
                    if (status != 1) {
                        throw MineException(message())
                    }
                    status
                }
            }
            onSuccess<Int> {
                submitResult.value = Result.success(it)
                complete?.invoke()
            }
            onError {
                submitResult.value = Result.failure<Int>(MineException(0, it.message, it))
                complete?.invoke()
            }
        }.request()
    }

    /**
     * 添加项目 (用户输入)(体检报告)
     */
    fun addRawProject(projectName: String, reference: String, complete: (() -> Unit)? = null) {
        post {
            url { """https://www.service.example/api/jkb.php?""" }
            formParameters {
                "action" - "physical"
                // Unlike addProject, no item id is sent; the name and reference text describe the
                // item.
                val dataPairs = RequestPairs().apply {
                    "pname" - projectName
                    "reference" - reference
                    "idcard" - recordFile?.idcard
                    "username" - recordFile?.ysb_username
                }
                "data" - dataPairs.toArrayString()
            }
            mapStringResponse {
                it.toJsonObject().run {
                    val status = code("status")
                    if (status != 1) {
                        throw MineException(message())
                    }
                    status
                }
            }
            onSuccess<Int> {
                submitResult.value = Result.success(it)
                complete?.invoke()
            }
            onError {
                submitResult.value = Result.failure<Int>(MineException(0, it.message, it))
                complete?.invoke()
            }
        }.request()
    }

    /**
     * 添加项目 (用户输入)
     */
    fun addRawProject2(projectName: String, reference: String) {
        // The check is an exact, case-sensitive match against the cached names, so a name
        // differing only in spacing or case passes.
        prepare {
            if (it.contains(projectName)) {
                // A duplicate shows a one-time message and sends no request.
                setEvent(singleEvent("该项目已经添加"))
            } else {
                // When prepare had to load the names first, this runs on the IO coroutine that
                // loaded them, not on the caller's thread.
                addRawProject2Internal(projectName, reference)
            }
        }
    }

    private fun addRawProject2Internal(projectName: String, reference: String) {
        post {
            url { """https://www.service.example/api/jkb.php?""" }
            formParameters {
                "action" - "add_tjxm"
                val dataPairs = RequestPairs().apply {
                    "name" - projectName
                    "criterion" - reference
                    "username" - recordFile?.ysb_username
                }
                "data" - dataPairs
            }
            mapStringResponse {
                it.toJsonObject().run {
                    val status = code("status")
                    if (status != 1) {
                        throw MineException(0, message())
                    }
                    // The local save and the broadcast on the select channel happen in the mapping
                    // step, before onSuccess, and only when the status is 1.
                    status.also {
                        val simpleProject = SimpleHealthProject(projectName, listOf(Pie(pie = reference, explain = projectName)))
                        // save to local database
                        HealthProjectsDao.save(simpleProject)
                        // emit event to page
                        LiveEventBus.getDefault().with("select", SimpleHealthProject::class.java).post(simpleProject)
                    }
                }
            }
            onSuccess<Int> {
                // Recording the name here makes a second add of the same name in this model hit
                // the duplicate branch.
                existProjects.add(projectName)
                submitResult.value = Result.success(it)
            }
            onError {
                submitResult.value = Result.failure<Int>(MineException(0, it.message, it))
            }
        }.onStartAndComplete(
                { setEvent(progressShow()) },
                { setEvent(progressDismiss()) }
        ).request()
    }

    private fun prepare(arrow: (List<String>) -> Unit) {
        if (isPrepared) {
            // Once prepared, the cached names are passed straight to the callback on the caller's
            // thread.
            arrow.invoke(existProjects)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val myProjects = requestMyProjects()
                if (myProjects == null) {
                    // On a failed load the callback never runs, so the add stops and the user sees
                    // a failure message.
                    setEvent(singleEvent("添加失败"))
                } else {
                    // Set after the names are copied, and only on success, so a failed load is
                    // tried again on the next call.
                    myProjects.mapTo(existProjects) { it.title.notNull() }
                    isPrepared = true
                    arrow.invoke(existProjects)
                }
            }
        }
    }
}
