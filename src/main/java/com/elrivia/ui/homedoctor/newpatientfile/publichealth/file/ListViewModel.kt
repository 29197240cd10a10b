/*
 * Loads paged lists by form POST: subclasses supply the endpoint, parameters and JSON parsing, and
 * fetch publishes each parsed page as a PagedList through dataList while emitting refresh or
 * load-more events. One Pager keeps the page number between calls. delete posts to the same url
 * and publishes the deleted id. chatWith logs into the chat service and then emits a chat or error
 * event.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.file

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.loadMoreCompleted
import com.elrivia.base.better.kotlin.event.loadMoreFailed
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.refreshFailed
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.isNotEmpty
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.database.UserManager
import com.google.gson.JsonObject

abstract class ListViewModel<T : Any> : NiceViewModel() {

    private val _dataList = MutableLiveData<PagedList<T>>()
    val dataList = _dataList as LiveData<PagedList<T>>

    private val _deleteResult = MutableLiveData<String>()
    val deleteResult = _deleteResult as LiveData<String>

    /**
     * Shared by every fetch; it advances only after a non-empty page, so a failed or empty
     * load-more asks for the same page again.
     */
    private val pager = Pager()

    abstract val isSearchable: Boolean

    fun fetch(refresh: Boolean = true, showLoading: Boolean = true, keyword: String? = null) {
        post {
            url(this@ListViewModel.url)
            if (refresh) {
                // Reset runs before the parameters are built, so a refresh requests the pager's
                // starting page.
                pager.reset()
            }
            // Page size is fixed at 5; the keyword is passed through as given, null included.
            formParameters(
                createParameters(pager.get(), 5, keyword)
            )
            mapJsonResponse { parseResponse(it) }
            onStartAndComplete(
                onStart = {
                    if (showLoading) setEvent(progressShow())
                },
                onComplete = {
                    if (showLoading) setEvent(progressDismiss())
                }
            )
            onResult<List<T>>({ list ->
                val pagedList = pagedList(pager.get(), list)
                if (pagedList.isNotEmpty()) {
                    pager.plusAndGet()
                }
                setEvent(
                    if (refresh) refreshCompleted()
                    else loadMoreCompleted(pagedList.isNotEmpty())
                )
                _dataList.value = pagedList
            }) {
                setEvent(
                    if (refresh) refreshFailed()
                    else loadMoreFailed()
                )
            }
        }.request()
    }

    protected abstract val url: String
    protected abstract fun createParameters(
        page: Int, pageSize: Int, keywords: String?
    ): Map<String, Any>

    protected abstract fun parseResponse(json: JsonObject): List<T>

    /**
     * The default map is empty, so delete sends no parameters unless a subclass overrides this.
     */
    protected open fun createDeleteParameters(id: String): Map<String, Any> {
        return linkedMapOf()
    }

    fun delete(id: String) {
        post {
            // Uses the same url as fetch; only the parameters tell the two requests apart.
            url(this@ListViewModel.url)
            formParameters(
                createDeleteParameters(id)
            )
            mapJsonResponse {
                // Any status other than 1 becomes a MineException with the server's message, which
                // sends control to the failure branch. On success the result is the id itself.
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }
                id
            }

            onStartAndComplete(
                onStart = { setEvent(progressShow("正在删除...")) },
                onComplete = { setEvent(progressDismiss()) }
            )

            onResult<String>({
                _deleteResult.value = it
            }) {
                // A fixed text is used when the error carries no message.
                setEvent(singleEvent(it.errorMessage ?: "删除失败"))
            }
        }.request()
    }

    fun chatWith(targetUser: String) {
        UserManager.loginEaseMob(object : UserManager.EaseMobLoginCallback {
            override fun onResult(userId: String?) {
                // A null userId means the login failed, so a message event is sent instead of
                // EVENT_CHAT.
                setEvent(userId?.let {
                    Event(EVENT_CHAT, null).apply { putString("user", targetUser) }
                } ?: singleEvent("环信登录失败，请稍后重试"))
            }

        })
    }

    companion object {
        /**
         * Code of the chat event; its "user" extra holds the target user.
         */
        const val EVENT_CHAT: Int = 9
    }
}
