/*
 * Loads exam categories by POST and publishes them through LiveData, with screen events for
 * loading, content, empty and error states. Every fetch goes through createRequest, turns the
 * "data" array into a list sorted by order, and treats any status other than 1 as an error.
 * fetchTopLevel fills tabs, and fetchSingleLevel pages sub-categories of pid. fetchDoubleLevels
 * fills categories and then chains a paged fetch for the first category. All paged fetches share
 * one Pager, so a refresh must reset it before load-more calls continue from page to page.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.emptyShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.loadMoreCompleted
import com.elrivia.base.better.kotlin.event.loadMoreFailed
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.refreshFailed
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.displayMessage
import com.elrivia.base.better.kotlin.helper.isNotEmpty
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExCategory
import com.elrivia.utils.JsonUtils

class ExamCategoryModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * A Long is used as is, and a String is parsed with toLong, which throws on non-numeric text.
     * Any other value, including a missing key, becomes 0.
     */
    val pid = bundle["pid"].let {
        when (it) {
            is Long -> it
            is String -> it.toLong()
            else -> 0.L
        }
    }

    private val _tabs = MutableLiveData<List<ExCategory>>()
    val tabs: LiveData<List<ExCategory>> = _tabs

    private val _categories = MutableLiveData<List<ExCategory>>()
    val categories: LiveData<List<ExCategory>> = _categories

    private val _subCategories = MutableLiveData<PagedList<ExCategory>>()
    val subCategories: LiveData<PagedList<ExCategory>> = _subCategories

    /**
     * Shared by every sub-category fetch, whether it comes from fetchSingleLevel or
     * fetchSubCategories, so those calls advance one common page counter.
     */
    private val pager = Pager()

    fun fetchTopLevel() {
        fetchCategories(pid, {
            _tabs.value = it
        })
    }

    /**
     * Once categories arrive, the first one's id is passed to fetchSubCategories with refresh set,
     * so its children load straight away. An empty list triggers no follow-up fetch.
     */
    fun fetchDoubleLevels() {
        fetchCategories(pid, {
            _categories.value = it
        }, {
            fetchSubCategories(it.id, true)
        })
    }

    fun fetchSingleLevel(refresh: Boolean = true) {
        fetchSubCategoriesInternal(pid, refresh, false)
    }

    private fun fetchCategories(pid: Long, onSucceed: ((List<ExCategory>) -> Unit)? = null, onCompleted: ((ExCategory) -> Unit)? = null) {
        createRequest(pid) {
            mapJsonResponse {
                // A status other than 1 throws MineException with the response message, so no list
                // is produced.
                if (it.code("status") != 1) throw MineException(0, it.message())
                JsonUtils.fromJson<MutableList<ExCategory>>(it.get("data"), JsonUtils.getListType(ExCategory::class.java))
                        .sortedBy { it.order }
            }
            onSuccess<List<ExCategory>> {
                setEvent(opt(it.isEmpty(), emptyShow(), contentShow()))

                onSucceed?.invoke(it)

                it.firstOrNull()?.let {
                    //串轴
                    onCompleted?.invoke(it)
                }
            }
            onStart {
                setEvent(loadingShow())
            }
            onError {
                setEvent(errorShow(it.displayMessage))
            }
        }.request()
    }

    fun fetchSubCategories(pid: Long, refresh: Boolean = true) {
        fetchSubCategoriesInternal(pid, refresh, true)
    }

    /**
     * When fromUser is true, the call comes from refresh or load-more, and it raises no loading,
     * empty or error screen. Only the refresh or load-more outcome is reported.
     */
    private fun fetchSubCategoriesInternal(pid: Long, refresh: Boolean, fromUser: Boolean) {
        val type = 2
        val pager = pager
        if (refresh) pager.reset()
        // The page is captured before the request, so the callbacks compare against the page that
        // was actually asked for.
        val page = pager.get()
        createRequest(pid, type, page) {
            mapJsonResponse {
                if (it.code("status") != 1) throw MineException(0, it.message())
                JsonUtils.fromJson<MutableList<ExCategory>>(it.get("data"), JsonUtils.getListType(ExCategory::class.java))
                        .sortedBy { it.order }
            }
            onSuccess<List<ExCategory>> {
                // Empty is shown only for a non-user load where no categories are held, page is 1
                // and the result is empty. For example, fetchSingleLevel on a pid with no children
                // shows empty.
                val empty = if (fromUser) false else (_categories.value.isNullOrEmpty() && page == 1 && it.isEmpty())
                setEvent(eventOf(
                        opt(empty, emptyShow(), contentShow()),
                        opt(refresh, refreshCompleted(), loadMoreCompleted(it.isNotEmpty())))
                )

                val paged = pagedList(page, it)
                // The pager advances only for a non-empty page while it still points at the
                // requested page. If a refresh resets it in the meantime, a late response does not
                // move it.
                if (paged.isNotEmpty() && pager.get() == page) pager.plusAndGet()
                _subCategories.value = paged

            }
            onError {
                // User-triggered failures only end the refresh or load-more indicator. Other
                // failures also show the error screen.
                if (fromUser) {
                    setEvent(opt(refresh, refreshFailed(), loadMoreFailed()))
                } else {
                    setEvent(eventOf(errorShow(it.displayMessage),
                            opt(refresh, refreshFailed(), loadMoreFailed())))
                }
            }
            onStart {
                if (!fromUser) setEvent(loadingShow())
            }
        }.request()
    }


    //action=get_exam_type, data carries id, type and username; page and pagesize=10 are sent only when a page is given
    private fun createRequest(pid: Long, type: Int? = null, page: Int? = null, init: NiceOkFaker.() -> Unit) = post {
        url { "http://www.exam.example/api/jkb.php?" }
        formParameters {
            "action" - "get_exam_type"
            "data" - RequestPairs().apply {
                "id" - pid
                "type" - type
                "username" - UserManager.username
            }
            page?.let {
                "page" - it
                "pagesize" - 10
            }
        }
        // The caller's callbacks run after url and formParameters are set, so they attach to this
        // same request.
        init(this)
    }

}
