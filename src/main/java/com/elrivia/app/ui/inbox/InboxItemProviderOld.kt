/*
 * Supplies a lifecycle-bound list of highlighted inbox items for a search query. setQuery stores
 * the query, resets paging and posts a QUERY update. For a non-blank query it also starts a
 * network search whose results are written into the repository. observeInboxItems reacts to every
 * update by replacing its database subscription with a new one for the current query. It maps the
 * rows on a computation thread and publishes them on the main thread through inboxItemsLiveData.
 * removeObserverInboxItems cancels that subscription and clears the published list.
 */
package com.elrivia.app.ui.inbox

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.elrivia.app.DiComponentManager
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@Deprecated("Use InboxItemProvider")
class InboxItemProviderOld {
    internal val TAG = javaClass.simpleName
    internal var DEBUG = false

    /**
     * Kotlin runs initializers in declaration order, so injection happens before the fields
     * declared below are set; the injected lateinit fields have no initializer that could
     * overwrite them.
     */
    init {
        with(DiComponentManager.getInstance()) {
            appComponent.inject(this@InboxItemProviderOld)
        }
    }

    private val DEFAULT_PAGE_SIZE = 10
    private val DEFAULT_PAGES_AMOUNT = 1

    enum class UpdateType {
        QUERY,
        PAGE_COUNT
    }

    /**
     * Each value set here triggers one reload in the observer registered by observeInboxItems.
     */
    private val updateTypeLiveData = MutableLiveData<UpdateType>()

    private val isLoadingMoreLiveData = MutableLiveData<Boolean>()

    fun isLoadingMoreLiveData() = isLoadingMoreLiveData

    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter

    private var disposable: Disposable? = null

    private var query = ""

    /**
     * threadPagesMax is derived from the size of the last loaded list; both counters return to one
     * page whenever the query changes.
     */
    private var threadPagesMax = DEFAULT_PAGES_AMOUNT
    internal var threadPages = DEFAULT_PAGES_AMOUNT
        private set


    fun setQuery(newQuery: String) {
        if (DEBUG) {
            IMLog.e(TAG, "setQuery: query=\"$newQuery\"")
        }
        query = newQuery
        threadPagesMax = DEFAULT_PAGES_AMOUNT
        threadPages = threadPagesMax
        // LiveData.setValue must be called on the main thread, so setQuery has the same
        // requirement.
        updateTypeLiveData.value = UpdateType.QUERY
        restSearchIfQueryNotBlank()
    }

    internal val inboxItemsLiveData = SingleLiveEvent<List<InboxItemHighlighted>>()

    @Inject
    protected lateinit var repository: Repository

    @Inject
    protected lateinit var conversationManager: ConversationsManager

    internal var dbQueryDisposable: Disposable? = null

    fun observeInboxItems(
            lifecycleOwner: LifecycleOwner,
            observer: Observer<List<InboxItemHighlighted>>
    ) {
        // Seeding a value means the observer registered below receives it as soon as the owner is
        // active, which starts the first load without a setQuery call.
        updateTypeLiveData.value = UpdateType.QUERY

        updateTypeLiveData.observe(
                lifecycleOwner,
                object : Observer<UpdateType> {
                    override fun onChanged(updateType: UpdateType) {
                        if (DEBUG) {
                            IMLog.e(
                                    TAG,
                                    "updateTypeObserver: updateType = $updateType, threadPages=$threadPages, query=\"$query\""
                            )
                        }

                        if (updateType == UpdateType.PAGE_COUNT) {
                            isLoadingMoreLiveData().value = true
                        }
                        // Disposing first stops an older query's stream from publishing after the
                        // new one.
                        dbQueryDisposable?.dispose()

                        IMLog.i(TAG, "observeInboxItems: start loading")
                        dbQueryDisposable = repository
                                .observeInboxItems(query)
                                .observeOn(Schedulers.computation())
                                .map { dbInboxItemPlain ->
                                    if (DEBUG) {
                                        dbInboxItemPlain.forEachIndexed { index, dbInboxItemPlain ->
                                            IMLog.e(
                                                    TAG,
                                                    "dbQueryObserver: msg[$index] text=${dbInboxItemPlain.text},"
                                                    + " hasPatient=${dbInboxItemPlain.hasPatient}"
                                            )
                                        }
                                    }

                                    dbInboxItemPlain.map {
                                        createFromInboxItemAndQuery(it, query)
                                    }
                                }
                                .distinctUntilChanged()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        { threads ->
                                            setThreadPagesMax(threads?.size ?: 0)
                                            IMLog.i(TAG, "observeInboxItems: end loading: threads size=${threads.size}")
                                            inboxItemsLiveData.value = threads
                                            isLoadingMoreLiveData().value = false
                                        },
                                        { e -> IMLog.e(TAG, "observeInboxItems: error: ${e.message}") }
                                )
                    }
                }
        )


        inboxItemsLiveData.observe(
                lifecycleOwner,
                observer
        )
    }

    fun removeObserverInboxItems(observer: Observer<List<InboxItemHighlighted>>) {
        dbQueryDisposable?.dispose()
        dbQueryDisposable = null
        inboxItemsLiveData.removeObserver(observer)
        // Clearing the value keeps a later observer from receiving the list of an old query.
        inboxItemsLiveData.value = emptyList()
    }

    // Number of pages needed to show all threads, rounded up
    internal fun setThreadPagesMax(all: Int) {
        // Integer division plus a remainder check rounds up: all=25 gives 2, then 20<25 raises it
        // to 3; all=20 stays 2; all=0 gives 0.
        threadPagesMax = all / DEFAULT_PAGE_SIZE
        if (threadPagesMax * DEFAULT_PAGE_SIZE < all) {
            threadPagesMax++
        }

        if (DEBUG) {
            IMLog.e(TAG, "setThreadPagesMax: all=$all, threadPagesMax=$threadPagesMax")
        }
    }

    private fun getShownThreadsSize(allSize: Int): Int {
        // Caps the visible count at the loaded pages: threadPages=1 with allSize=25 gives min(25,
        // 10) = 10.
        val shownSize = minOf(allSize, threadPages * DEFAULT_PAGE_SIZE)

        if (DEBUG) {
            IMLog.e(TAG, "getShownThreadsSize: shownSize=$shownSize")
        }

        return shownSize
    }

    private fun restSearchIfQueryNotBlank() {
        // Disposal happens before the blank check, so clearing the query also cancels a search
        // still in flight.
        disposable?.dispose()
        if (query.isBlank()) {
            return
        }
        IMLog.i(TAG, "restSearchIfQueryNotBlank: query=$query")
        disposable = conversationManager
                .searchTermAll(query, 0)
                .doOnNext {
                    // Because of subscribeOn(io) below, this repository write runs on an io thread
                    // before results switch to the main thread.
                    repository.insertOrUpdateQueryMessages(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            IMLog.i(TAG, "restSearchIfQueryNotBlank: matched messages is ${it.size} size")
                        },
                        {
                            IMLog.e(TAG, "restSearchIfQueryNotBlank: error=${it.message}")
                        }
                )
    }

    /**
     * Unlike removeObserverInboxItems, this keeps the database subscription running and leaves the
     * current value in place.
     */
    fun unsubscribeInboxItems(observer: Observer<List<InboxItemHighlighted>>) {
        inboxItemsLiveData.removeObserver(observer)
    }
}
