/*
 * Finds which knowledge categories of one type, read from the args bundle, have been downloaded to
 * local storage, and lists the files inside them. loadCategories asks getAllCategories for the
 * category definitions, which come from the cache or else the network. It matches them against
 * subfolders under every download directory, publishes the matches and then loads the first one.
 * loadKnowledge scans a category's one or two directories on the IO dispatcher, emits loading and
 * then empty or content events, and posts the item list on the main thread. delete removes one
 * saved file and reports the list position back through an event.
 */
package com.elrivia.ui.knowledge

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle

import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.emptyShow
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.dataList
import com.elrivia.bean.KnowledgeCategory
import com.elrivia.bean.KnowledgeItem
import com.elrivia.utils.ACache
import com.elrivia.utils.JsonUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalKnowledgeModel(application: Application, args: Bundle) :
    AndroidArgsViewModel(application, args) {

    /**
     * Read once at construction; getSaveDirectory accepts only 13 to 16, so any other value makes
     * loading throw.
     */
    private val knowledgeType = args.getInt("type")

    private val _categories = MutableLiveData<List<KnowledgeCategory>>()
    val categories: LiveData<List<KnowledgeCategory>> get() = _categories

    private val _knowledgeList = MutableLiveData<List<KnowledgeItem>>()
    val knowledgeList: LiveData<List<KnowledgeItem>> get() = _knowledgeList

    /**
     * Types 13 and 14 map to the two book folders in getSaveDirectory; 15 and 16 are the video
     * folders.
     */
    fun isBookType() = knowledgeType == 14 ||
            knowledgeType == 13

    /**
     * Any type outside 13..16 throws IllegalStateException through error().
     */
    private fun getSaveDirectory(parent: String, type: Int): File =
        File(
            parent, when (type) {
                13 -> ".中医书籍"
                14 -> ".西医书籍"
                15 -> ".中医视频"
                16 -> ".西医视频"
                else -> error("error type: $type")
            }
        )

    fun loadCategories() {
        val directories = Utils.getDownloadDirectories(getApplication())
        // With no download directories the callback is never registered, so neither categories nor
        // items are published.
        if (directories.isEmpty()) return
        getAllCategories { categories ->
            val result = mutableListOf<KnowledgeCategory>()
            for (directory in directories) {
                getSaveDirectory(directory.absolutePath, knowledgeType).run {
                    if (!exists()) return@run
                    // listFiles returns null on an I/O error, which skips this download directory
                    // only.
                    for (f in listFiles() ?: return@run) {
                        if (f.isFile) continue
                        // A subfolder counts only when its name equals a category title exactly;
                        // unmatched folders are ignored.
                        categories.firstOrNull { it.title == f.name }?.let { category ->
                            if (!result.contains(category)) {
                                // This mutates the category object from the fetched list,
                                // recording where it was first found.
                                category.directory = directory.absolutePath
                                result.add(category)
                            } else {
                                // Same category found under a second download directory
                                val cate = result.first { it == category }
                                cate.directory2 = directory.absolutePath
                            }
                        }
                    }
                }
            }
            _categories.value = result
            // The first category is loaded automatically, 100 ms after the categories are
            // published.
            viewModelScope.launch {
                delay(100)
                if (result.isNotEmpty()) {
                    loadKnowledge(result.first())
                }
            }
        }
    }

    fun loadKnowledge(category: KnowledgeCategory) = viewModelScope.launch(Dispatchers.IO) {
        setEvent(loadingShow())
        val results = mutableListOf<KnowledgeItem>()
        // A header item built from the category id and title always sits at index 0, ahead of the
        // scanned files.
        results.add(KnowledgeItem(category.id, category.title, knowledgeType))
        loadFromDirectory(results, category.directory, category.title)
        // directory2 is set only when loadCategories found the same category under a second
        // download directory.
        category.directory2?.let {
            loadFromDirectory(results, it, category.title)
        }
        delay(100)
        setEvent(if (results.isEmpty()) emptyShow() else contentShow())
        // LiveData.value must be set on the main thread, hence the switch away from IO.
        withContext(Dispatchers.Main) { _knowledgeList.value = results }
    }

    private fun loadFromDirectory(
        results: MutableList<KnowledgeItem>,
        dirPath: String,
        dirName: String
    ) {
        File(getSaveDirectory(dirPath, knowledgeType), dirName).run {
            if (!exists()) return@run
            // Only files ending with the suffix for this type become items.
            listFiles { filename ->
                filename.name.endsWith(KnowledgeModel.getSuffixByType(knowledgeType))
            }?.forEach {
                results.add(
                    KnowledgeItem().apply {
                        type = knowledgeType
                        title = it.nameWithoutExtension
                        // The parent folder name is the category title, so items keep their
                        // category.
                        dirname = it.parentFile.name
                        directory = dirPath
                    }
                )
            }
        }
    }

    fun delete(item: KnowledgeItem, position: Int) = viewModelScope.launch(Dispatchers.IO) {
        // A file that is already missing counts as a successful delete; the position travels
        // alongside the result.
        val result = File(item.savedPath)
            .run {
                (if (!exists()) true else delete()) to position
            }
        // On success the event carries CODE_DELETE_ITEM with the position under the key
        // "position".
        setEvent(
            if (result.first) Event(CODE_DELETE_ITEM, null).apply { putInt("position", result.second) }
            else singleEvent("删除失败")
        )
    }

    private fun getAllCategories(callback: (List<KnowledgeCategory>) -> Unit) {
        // Cached categories are delivered first; the network result is only used when no cache was available
        var load = false
        // The cache key includes the type, so each type keeps its own cached category JSON.
        ACache.get(getApplication<Application>())
            .getAsString("categories_json_$knowledgeType")
            ?.takeIf { it.isNotBlank() }?.let { json ->
                val list = json.runCatching {
                    JsonUtils.fromJson<List<KnowledgeCategory>>(
                        this,
                        JsonUtils.getListType(KnowledgeCategory::class.java)
                    )
                }.getOrNull()?.onEach { it.type = knowledgeType }
                list?.let(callback)
                list?.let { load = true }
            }
        // The request is sent even after a cache hit, refreshing the cached JSON for the next call
        // without calling back twice.
        post {
            url("http://knowledge-server.example/api/Query.php?")
            formDataParts(
                "action" to "book_dir",
                "pid" to KnowledgeModel.getPidByType(knowledgeType)
            )
            mapJsonResponse {
                val data = it.dataList()
                // Empty data is not cached, so an earlier non-empty cache entry stays in place.
                if (!data.none()) {
                    ACache.get(getApplication<Application>())
                        .put("categories_json_$knowledgeType", data.toString())
                }
                JsonUtils.fromJson<List<KnowledgeCategory>>(
                    data.asJsonArray,
                    JsonUtils.getListType(KnowledgeCategory::class.java)
                )!!.onEach { category -> category.type = knowledgeType }
            }
            // The network list reaches the callback only when no cached list was delivered.
            onSuccess<List<KnowledgeCategory>> { if (!load) callback(it) }
        }.request()
    }

    companion object {

        /**
         * Event code that delete sends after a successful removal.
         */
        const val CODE_DELETE_ITEM = 10
    }
}
