/*
 * Gives the inbox screen a stream that pairs inbox items with a flag saying whether more can be
 * loaded, and passes hide, mark-read and load-more actions on to injected managers. Items,
 * progress and the database count come from an InboxItemProvider that gets viewModelScope. The
 * more-pages flag combines that count with the last thread page index kept by ProfileHelper.
 * Injection runs in init, so the lateinit fields can be used only after construction, and
 * onCleared passes teardown on to the provider.
 */
package com.elrivia.app.ui.inbox

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.elrivia.helpers.FINAL_PAGE
import com.elrivia.helpers.ProfileHelper
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.domain.model.InboxItem
import com.velsavio.domain.model.ThreadType
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import retrofit2.Response

class InboxViewModel : ViewModel() {

    private val TAG = javaClass.simpleName
    /**
     * Property initializers run before init, so the provider is built before injection.
     * progressLiveData below is this provider's own instance, shared by reference.
     */
    private val inboxItemProvider = InboxItemProvider(viewModelScope)
    val progressLiveData: MutableLiveData<Boolean> = inboxItemProvider.progressLiveData

    private var lastQueryText: String? = null

    @Inject
    protected lateinit var app: ImydApp

    @Inject
    protected lateinit var profileHelper: ProfileHelper

    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    protected lateinit var conversationsManager: ConversationsManager

    @Inject
    protected lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun markAllAsReadInThread(threadName: String) {
        unreadMessagesInThreadsUpdateManager.markThreadAsReadObservable(threadName).subscribe()
    }

    fun hide(inboxItem: InboxItem) {
        // One-to-one threads are addressed by a name built from the contact's thread name and the
        // current user's name. Rooms and broadcasts use their stored name as is.
        val threadName = when (inboxItem.threadType) {
            ThreadType.ONE_TO_ONE -> {
                getThreadNameForContacts(inboxItem.threadName, app.userName)
            }
            ThreadType.ROOM, ThreadType.BROADCAST -> inboxItem.threadName
        }

        conversationsManager.hideAsync(threadName)
    }

    fun observeInboxItems(query: String, page: Int): Observable<Pair<List<InboxItemHighlighted>, Boolean>> {
        IMLog.i(TAG, "observeInboxItems: query = \"$query\", page=$page")
        lastQueryText = query

        // combineLatest emits only after both sources have emitted once, then again on each new
        // value from either one.
        return Observable.combineLatest(
            inboxItemProvider.observeInboxItems(query, page).toObservable(),
            observeHasMoreThreads(),
            BiFunction { list, hasMorePages ->
                IMLog.i(TAG, "observeInboxItems: query=\"$query\", items from db=${list.size}/${totalInboxItemsCountInDB()}, hasMorePages=$hasMorePages")

                // With an empty query and 20 items listed, a database count of 35 gives true. A
                // count of 20 gives true only while the last page is not FINAL_PAGE. Any non-empty
                // search always reports false, so search results never page.
                val hasMore = if (query.isEmpty()) {
                    (totalInboxItemsCountInDB() > list.size || hasMorePages)
                } else {
                    false
                }
                return@BiFunction Pair(list, hasMore)
            })
    }

    override fun onCleared() {
        super.onCleared()
        inboxItemProvider.onCleared()
    }

    fun observeOldestUnreadMessageInThread(threadName: String): Observable<ResponseResult<Response<String>>> =
        inboxItemProvider.observeOldestUnreadMessageInThread(threadName)

    fun loadMoreThreads() {
        IMLog.i(TAG, "loadMoreThreads: load next threads page from a server, total items in DB: ${inboxItemProvider.totalInboxItemsCountInDB}")
        // The empty query asks for the next page of the unfiltered thread list.
        inboxItemProvider.doLoadMore("")
    }

    fun totalInboxItemsCountInDB(): Int = inboxItemProvider.totalInboxItemsCountInDB

    private fun observeHasMoreThreads(): Observable<Boolean> {
        // Each change in the loaded page count re-reads lastLoadedPageForThreads at that moment.
        return profileHelper.observeLoadedPagesCountChanged()
            .map { hasMorePages().also { IMLog.i(TAG, "observeHasMoreThreads: $it") } }
    }

    /**
     * This stays true until the stored page index equals FINAL_PAGE.
     */
    private fun hasMorePages() = FINAL_PAGE != profileHelper.lastLoadedPageForThreads

}
