/*
 * Backs a paged screen of knowledge items for one directory, and estimates and starts downloads
 * for items the user picks. The bundle supplies type, dir and dirname, and type selects both the
 * query action and the title. getAdapter hooks swipe refresh and load-more to fetchItems, and
 * start triggers the first load. Each load posts a request, parses the response's "dataList"
 * through KnowledgeModel and publishes pages to items.
 */
package com.elrivia.ui.knowledge

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.bean.KnowledgeItem
import com.elrivia.ui.download.StorageUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class DownloadMoreModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {
    private val type = args.getInt("type")
    private val dir = args.getString("dir")
    private val dirname = args.getString("dirname")
    /**
     * Types 13 and 14 query "book_two" and 15 and 16 query "video"; any other value also falls
     * back to "book_two".
     */
    private val action = when (type) {
        13 -> "book_two"
        14 -> "book_two"
        15 -> "video"
        16 -> "video"
        else -> "book_two"
    }
    /**
     * Any type outside 13 to 16 throws here while the model is built, so the bundle must carry one
     * of these four values.
     */
    val title = when (type) {
        15 -> "中医及中西结合类-${dirname}视频"
        16 -> "现代医学类-${dirname}视频"
        13 -> "中医及中西结合类-${dirname}书籍"
        14 -> "现代医学类-${dirname}书籍"
        else -> error("unknown type: $type")
    }
    val isBookType = type == 14 || type == 13

    /**
     * Pages hold sixteen items, and the config is combined with viewModelScope's coroutine
     * context.
     */
    private val loadConfig by lazy {
        LoadConfig().pageSize(16) + viewModelScope.coroutineContext
    }

    private val _items = MutableLiveData<PagedList<KnowledgeItem>>()
    val items: LiveData<PagedList<KnowledgeItem>> = _items

    fun getAdapter(listLayout: RefreshRecyclerLayout): KnowledgeItemsAdapter {

        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                fetchItems(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetchItems(LoadMode.LOADMORE)
            }
        })
        return KnowledgeItemsAdapter(listLayout.context, type == 14 || type == 13).apply {
            listLayout.setAdapter(this)
        }
    }

    fun start() {
        fetchItems(LoadMode.START)
    }

    /**
     * The load mode is added only to the request config. loadPlugin gets the base config, fills
     * _items and forwards its events through setEvent.
     */
    private fun fetchItems(mode: LoadMode) = post {
        this.requestPlugin(loadConfig + mode, "http://www.clinic-portal.example/api/Query.php?", "action" to action, "dir" to dir)
        this.responsePlugin(dataKey = "dataList") {
            KnowledgeModel.listFromJson(JSONObject(it.toString()), dir, type)
        }
        this.loadPlugin(loadConfig, _items) { setEvent(it) }
    }.request()

    companion object {
        const val CODE_UPDATE_DOWNLOAD_CAPACITY = 10
    }

    /**
     * Items with a positive contentLength reuse it, and the others are probed in parallel on the
     * IO dispatcher. All results are awaited before a single event with code 10 reports the total
     * and the free space. For example, a 100-byte item plus a failed probe gives 100.
     */
    fun updateDownloadCapacity(items: List<KnowledgeItem>) {
        viewModelScope.launch {
            val fuels = items.map {
                async(Dispatchers.IO) {
                    if (it.contentLength > 0) it.contentLength else getFileLength(it)
                }
            }
            val total = fuels.map { it.await() }.sum()
            setEvent(event(CODE_UPDATE_DOWNLOAD_CAPACITY, "预计添加${StorageUtils.fmtSpace(total)}，剩余${Utils.getAvailableSize(getApplication<Application>())}可用"))
        }
    }

    /**
     * Each item gets its own child coroutine, so the downloads run at the same time inside
     * viewModelScope.
     */
    fun startDownload(items: List<KnowledgeItem>) {
        viewModelScope.launch {
            items.forEach { item ->
                launch {
                    Utils.downloadItem(getApplication<Application>(), item)
                }
            }
        }
    }

    /**
     * A negative reported length or any exception yields 0. The result is stored in
     * item.contentLength, so a positive value spares later estimates a second request.
     */
    private fun getFileLength(item: KnowledgeItem): Long {
        return runCatching {
            val urlConnection = URL(item.link).openConnection() as HttpURLConnection
            val fileLength = urlConnection.contentLength.coerceAtLeast(0)
            item.contentLength = fileLength.toLong()
            urlConnection.disconnect()
            fileLength.toLong()
        }.getOrDefault(0L)
    }
}
