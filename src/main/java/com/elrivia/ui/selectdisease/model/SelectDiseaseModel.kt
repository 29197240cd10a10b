/*
 * Drives the disease selection screen by loading categories and disease lists from a remote
 * endpoint and keeping search history in local storage. `start` requests the categories. Each
 * category and disease is kept or dropped by its `showType` and the `isKnowledge` flag. When the
 * category list is observed, the first category is selected, and that triggers the first disease
 * load. Browsing produces a sectioned list grouped by pinyin initial, while a submitted query
 * produces a flat list; each goes to its own LiveData. History records are separated by
 * `databaseType` and emitted with a tag: 0 for the full list, 1 for matches to typed text.
 */
package com.elrivia.ui.selectdisease.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.emptyPagedList
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.bean.kentity.History
import com.elrivia.data.dao.HistoriesDao
import com.elrivia.ui.selectdisease.adapter.CategoriesAdapter
import com.elrivia.ui.selectdisease.adapter.DiseasesAdapter
import com.elrivia.ui.selectdisease.bean.Disease
import com.elrivia.ui.selectdisease.bean.DiseaseCategory
import com.elrivia.ui.selectdisease.bean.DiseaseHeader
import com.elrivia.ui.selectdisease.bean.SectionItem
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.github.promeg.pinyinhelper.Pinyin
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.LinkedHashMap

/**
 * SelectDiseaseModel.kt
 * 选择疾病ViewModel
 */
class SelectDiseaseModel(args: Bundle) : ArgsViewModel(args) {
    /**
     * Read once from the arguments, defaulting to false; it decides both the `showType` filtering
     * and which history store is used.
     */
    val isKnowledge: Boolean = args.getBoolean("isKnowledge", false)

    /**
     * Passed to every `HistoriesDao` call, so knowledge-mode history (1) and normal history (0)
     * never mix.
     */
    private val databaseType = if (isKnowledge) 1 else 0

    //选择的分类
    internal var category: DiseaseCategory? = null

    //搜索关键字
    internal var searchQuery: String? = null

    //分类数据
    internal val categories by lazy { MutableLiveData<List<DiseaseCategory>>() }

    //列表数据
    internal val diseases by lazy { MutableLiveData<PagedList<SectionItem>>() }

    //搜索数据
    internal val searchDiseases by lazy { MutableLiveData<PagedList<Disease>>() }

    //搜索历史
    private val searchHistories by lazy { MutableLiveData<Pair<Int, List<History>>>() }

    /**
     * Shared by both requests; disease loads derive a per-mode config from it, but results are
     * paged with this instance's `pager`.
     */
    internal val loadConfig by lazy { LoadConfig(viewModelScope.coroutineContext) }

    fun getCategoriesAdapter(recyclerView: RecyclerView) =
        CategoriesAdapter(recyclerView.context).also {
            // Attaches the new adapter and forwards selection changes to `onCategoryChanged`,
            // which ignores a reselect of the same id.
            recyclerView.adapter = it
            it.onItemSelectChanged { adapter, holder ->
                val category = adapter.get(holder.layoutPosition)
                onCategoryChanged(category)
            }
        }

    /**
     * The listener registration's return value is discarded by `let`; the method returns the newly
     * attached `DiseasesAdapter`.
     */
    fun getDiseasesAdapter(listLayout: RefreshRecyclerLayout) =
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // `fetchDiseases` returns false while no category is selected; no request runs
                // then, so both indicators are stopped here.
                if (!fetchDiseases(LoadMode.REFRESH)) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!fetchDiseases(LoadMode.LOADMORE)) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        }).let { DiseasesAdapter(listLayout.context).also { listLayout.adapter = it } }

    /** 向外监听分类数据改变 **/
    fun observeCategories(owner: LifecycleOwner, observer: (List<DiseaseCategory>) -> Unit) {
        categories.observe(owner, Observer {
            if (it == null) return@Observer
            observer(it)
            // After the caller gets the list, the first category is auto-selected; an empty list
            // selects nothing, and a redelivered list with the same first id causes no reload.
            it.firstOrNull()?.let(::onCategoryChanged)
        })
    }

    /** 向外监听列表数据改变 **/
    fun observeDiseases(owner: LifecycleOwner, observer: (PagedList<SectionItem>) -> Unit) {
        diseases.observe(owner, Observer {
            if (it == null) return@Observer
            observer(it)
        })
    }

    /** 向外监听搜索数据改变 **/
    fun observeSearchDiseases(owner: LifecycleOwner, observer: (PagedList<Disease>) -> Unit) {
        searchDiseases.observe(owner, Observer {
            if (it == null) return@Observer
            observer(it)
        })
    }

    /** 向外监听搜索历史 **/
    fun observeSearchHistories(
        owner: LifecycleOwner,
        observer: (type: Int, List<History>) -> Unit
    ) {
        searchHistories.observe(owner, Observer {
            if (it == null) return@Observer
            // `first` is the tag: 0 from `loadHistories` or `clearHistories` (full list), 1 from
            // typing in `onSearchQueryChanged` (matches for the text).
            observer(it.first, it.second)
        })
    }

    /** 1、加载分类数据 **/
    fun start() {
        requestCategories()
    }

    /** 2、加载疾病列表数据 **/
    fun fetchDiseases(mode: LoadMode): Boolean {
        // Precondition: nothing loads until a category exists, even though search requests do not
        // send its id.
        category ?: return false
        requestDiseases(mode)
        return true
    }

    /** 加载所有搜索历史记录 **/
    fun loadHistories() {
        // The DAO work runs on the Default dispatcher, and the result is handed back through
        // `setMainValue`.
        viewModelScope.launch(Dispatchers.Default) {
            val histories = HistoriesDao.loadAll(databaseType)
            searchHistories.setMainValue(0 to histories)
        }
    }

    /** 清空所有搜索历史记录 **/
    fun clearHistories() {
        viewModelScope.launch(Dispatchers.Default) {
            HistoriesDao.clear(databaseType)
            searchHistories.setMainValue(0 to emptyList())
        }
    }

    /** 搜索关键字发生改变 **/
    fun onSearchQueryChanged(searchQuery: String?, submitted: Boolean = false) {
        // Only a submitted query changes `searchQuery` and runs a search; typing just looks up
        // matching history.
        if (submitted) {
            this.searchQuery = searchQuery
            when {
                // A blank submitted query clears the search results to an empty paged list.
                searchQuery.isNullOrBlank() -> searchDiseases.value = emptyPagedList()
                else -> {
                    // `requestDiseases` reads `this.searchQuery`, set above, so this non-blank
                    // value makes it a keyword search.
                    requestDiseases(LoadMode.REFRESH)
                    viewModelScope.launch(Dispatchers.Default) {
                        HistoriesDao.save(searchQuery, databaseType)
                        // Runs after the save completes, so the reloaded full history (tag 0)
                        // includes the new query.
                        loadHistories()
                    }
                }
            }
        } else {
            when {
                // Blank typed text clears the match list under tag 1 without touching storage.
                searchQuery.isNullOrBlank() -> searchHistories.setMainValue(1 to emptyList())
                else -> viewModelScope.launch(Dispatchers.Default) {
                    val histories = HistoriesDao.query(databaseType, searchQuery)
                    searchHistories.setMainValue(1 to histories)
                }
            }
        }
    }

    /** 加载分类数据 **/
    private fun requestCategories() = post {
        requestPlugin("http://api.example/api/jkb.php?", "get_diseases", "type" to 1)
        responsePlugin {
            JsonUtils
                .fromJson<List<DiseaseCategory>>(
                    it.asJsonArray,
                    JsonUtils.getListType(DiseaseCategory::class.java)
                )
                .filter { category ->
                    when (category.showType) {
                        1 -> true
                        2 -> isKnowledge
                        else -> !isKnowledge
                    }

                }
                .sortedBy { it.orderid }
        }
        val config = loadConfig
        val data = categories
        // Load events are forwarded through `setEvent`.
        loadPlugin<List<DiseaseCategory>>(config, { setEvent(it) }, null) {
            when {
                // The list is wrapped in a paged list only if `List::class` equals
                // `PagedList::class`; otherwise the filtered, sorted list is stored as is.
                List::class == PagedList::class && it is List<*> -> data.value =
                    pagedList(config.pager, it) as List<DiseaseCategory>
                else -> data.value = it
            }
        }
    }.request()

    /** 加载列表数据 **/
    private fun requestDiseases(mode: LoadMode) = post {
        // Fixed when the request is built, so the parameters, the response shape and the success
        // target all agree even if `searchQuery` changes later.
        val inSearching = !searchQuery.isNullOrBlank()
        val config = loadConfig.with(mode)
        requestPlugin(
            config, "http://api.example/api/jkb.php?", "get_diseases",
            mutableMapOf<String, Any?>().apply {
                // Search requests send the keywords; browse requests send the selected category's
                // id instead.
                put("type", opt(inSearching, 3, 2))
                if (!inSearching) {
                    put("id", category?.id)
                } else {
                    put("keywords", searchQuery)
                }
            }
        )
        responsePlugin {
            // Counts headers in output order, so the sections are numbered 0, 1, 2 and so on.
            var headerIndex = 0
            JsonUtils
                .fromJson<List<Disease>>(it.asJsonArray, JsonUtils.getListType(Disease::class.java))
                .filter { disease ->
                    when (disease.showType) {
                        1 -> true
                        2 -> isKnowledge
                        else -> !isKnowledge
                    }
                }
                .let { list ->
                    when {
                        inSearching -> list
                        // 按拼音首字母分组，"常见"排在最前，"#"排在最后
                        else -> list
                            .groupBy {
                                when {
                                    // Diseases flagged common go under "常见" whatever their
                                    // initial.
                                    it.isCommon == "1" -> "常见"
                                    else -> {
                                        // The first letter of the pinyin of the name's first
                                        // character becomes the key; any non-ASCII-letter result,
                                        // such as a name starting with a digit, goes under "#".
                                        Pinyin.toPinyin(it.name.first())
                                            .first()
                                            .takeIf { ch -> (ch in 'a'..'z') || (ch in 'A'..'Z') }
                                            ?.toString() ?: "#"
                                    }
                                }
                            }
                            .toSortedMap(Comparator { key1, key2 ->
                                when {
                                    // "#" sorts after every other key; the remaining keys use
                                    // plain `String` order, so uppercase letters come before
                                    // lowercase ones.
                                    key1 == "#" -> 1
                                    key2 == "#" -> -1
                                    else -> key1.compareTo(key2)
                                }
                            })
                            .let { pairs ->
                                val sortedMap = LinkedHashMap<String, List<Disease>>()
                                // "常见" is taken out of the sorted map and inserted first into an
                                // insertion-ordered map, then the rest are appended in sorted
                                // order; keys {B, #, 常见, A} become 常见, A, B, #.
                                val common = pairs.remove("常见")
                                if (common != null) {
                                    sortedMap["常见"] = common
                                }
                                sortedMap.apply { putAll(pairs) }
                            }
                            .flatMapTo(ArrayList<SectionItem>()) { entry ->
                                DiseaseHeader(entry.key)
                                    .apply {
                                        // Each group gets one header, and it comes directly before
                                        // that group's diseases in the flattened list.
                                        index = headerIndex++
                                    }
                                    .let(::listOf)
                                    .let { diseaseHeaders ->
                                        entry.value
                                            .onEach { disease ->
                                                disease.header = diseaseHeaders.first()
                                                // Each disease is linked back to its section header
                                                // and labelled with the current category's `dname`.
                                                disease.pname = category?.dname
                                            }
                                            .let { diseases -> diseaseHeaders.plus<SectionItem>(diseases) }
                                    }
                            }
                    }
                }
        }
        when {
            // Search results go to `searchDiseases` as plain diseases, and browse results go to
            // `diseases` as headers mixed with diseases.
            inSearching -> onSuccess<List<Disease>> {
                searchDiseases.value = pagedList(loadConfig.pager, it)
            }
            else -> onSuccess<List<SectionItem>> {
                diseases.value = pagedList(loadConfig.pager, it)
            }
        }
        onStart {
            // The progress dialog is shown only for a first load, with "正在搜索..." as its text when
            // searching and null text otherwise.
            if (mode == LoadMode.START) {
                setEvent(progressShow(optNulls(inSearching, "正在搜索...", null)))
            }
        }
        onComplete {
            // A first load ends by dismissing the progress dialog; refresh and load-more end with
            // a `refreshCompleted` event instead.
            setEvent(if (mode == LoadMode.START) progressDismiss() else refreshCompleted())
        }
    }.request()

    /** 改变选择的分类 **/
    private fun onCategoryChanged(category: DiseaseCategory) {
        val old = this.category
        // Reselecting the same id does nothing, so a redelivered category list or repeated tap
        // triggers no reload.
        if (old != null && old.id == category.id) return
        this.category = category
        // Switching category always loads in START mode, which shows the progress dialog.
        fetchDiseases(LoadMode.START)
    }
}
