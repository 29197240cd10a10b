package com.elrivia.app.ui.inbox

import androidx.lifecycle.MutableLiveData
import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.conversations.ConversationsManager
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadMoreThreadsUseCase
import com.velsavio.usecase.QueryThreadsUseCase
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * responsibilities:
 * 1) load inboxItems data from remote
 * 2) perform query of cached data and expose to interested modules
 * 3) expose inbox items, that's the result of inbox search operation
 * 4) expose progress of inbox item related loading operations
 *
 * internally, DI is used to get the needed dependencies,
 * like repository or conversationsManager.
 *
 */
class InboxItemProvider(
    private val coroutineScope: CoroutineScope
)  {

    //dependencies
    @Inject
    internal lateinit var conversationsManager: ConversationsManager
    @Inject
    internal lateinit var loadMoreThreadsUseCase: LoadMoreThreadsUseCase
    @Inject
    internal lateinit var queryThreadsUseCase: QueryThreadsUseCase
    @Inject
    protected lateinit var repository: Repository

    private val TAG = javaClass.simpleName

    var totalInboxItemsCountInDB = 0

    /**
     * perform inbox loading ops to fetch inbox data
     *
     */
    private var inboxJob: Job? = null
    fun loadInboxItems(query: String) {
        // Only the latest query's load keeps running; a cancelled job does not post false from its
        // finally block.
        inboxJob?.cancel()
        inboxJob = null
        // A blank query loads threads with Params(true); any other query runs the thread search
        // instead.
        if(query.isBlank()) {
            inboxJob = coroutineScope.launch(Dispatchers.IO) {
                try {
                    progressLiveData.postValue(true)
                    loadMoreThreadsUseCase.execute(LoadMoreThreadsUseCase.Params(true))
                    // The count is read after the load so it includes the threads just stored.
                    totalInboxItemsCountInDB = repository.inboxItemsTotalCount()
                    IMLog.i(TAG, "loadInboxItems: total loaded threads in the db: $totalInboxItemsCountInDB")
                } catch (e: Exception) {
                    IMLog.e(TAG, "loadInboxItems: failed, exception ${e.message}")
                }finally {
                    if (isActive) progressLiveData.postValue(false)
                }
            }
        }else {
            inboxJob = coroutineScope.launch(Dispatchers.IO) {
                try {
                    progressLiveData.postValue(true)
                    queryThreadsUseCase.execute(query)
                    totalInboxItemsCountInDB = repository.inboxItemsTotalCount()
                    IMLog.i(TAG, "loadInboxItems: total loaded threads in the db: $totalInboxItemsCountInDB")
                } catch (e: Exception) {
                    IMLog.e(TAG, "loadInboxItems: failed, exception ${e.message}")
                }finally {
                    if (isActive) progressLiveData.postValue(false)
                }
            }
        }

    }
    /**
     * perform paging.
     * @param query paging is performed only when it is null or blank and no loading is in progress
     */
    fun doLoadMore(query: String?) {
        // The value only changes once the main thread applies postValue, so a call made right
        // after a load is launched can still see false here.
        if(progressLiveData.value == true ) return
        if(!query.isNullOrBlank()) return
        // This job is not kept in inboxJob, so a later loadInboxItems call does not cancel it.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                progressLiveData.postValue(true)
                loadMoreThreadsUseCase.execute(LoadMoreThreadsUseCase.Params(false))
                totalInboxItemsCountInDB = repository.inboxItemsTotalCount()
                IMLog.i(TAG, "doLoadMore: total loaded threads in the db: $totalInboxItemsCountInDB")
            } catch (e: Exception) {
                IMLog.e(TAG, "doLoadMore: failed, exception ${e.message}")
            }finally {
                progressLiveData.postValue(false)
            }
        }
    }

    fun  observeOldestUnreadMessageInThread(threadName: String): Observable<ResponseResult<Response<String>>> = conversationsManager.observeOldestUnreadMessageInThread(
        threadName
    )
    /**
     * triggers loading and observes the cached inbox items, enriched with contact fields
     * and highlighted for the query
     */

    fun observeInboxItems(query: String, page: Int): Flowable<List<InboxItemHighlighted>> {
        // Every call restarts loading and cancels the previous load.
        loadInboxItems(query)
        // The limit grows with the page number: page 3 asks for three pages' worth of items, and
        // page 0 asks for none.
        return repository.observeInboxItemsNew(query, AppConstants.DEFAULT_UI_PAGE_SIZE * (page) ).doOnNext {
            //here look up contact fields of the items' usernames
            val usernames = it.filter { it.username != null  }.map { it.username }
            // The non-null assertion holds because null usernames were filtered out above.
            val inboxItemContactFields = repository.getContactFieldsByUsernames(usernames.map { it!! })
            val mapped = inboxItemContactFields.map { contact ->
                Pair(contact.username, contact)
            }.toMap()
            // Items are changed in place before mapping; items with no matching contact keep their
            // current fields.
            it.forEach {
                val lookupResult = mapped[it.username]
                if(lookupResult != null) {
                    it.userType = lookupResult.userType
                    it.leftProperty = lookupResult.leftProperty
                    it.rightProperty = lookupResult.rightProperty
                }
            }
        }.map {  it.map { createFromInboxItemAndQuery(it, query)}  }
    }


    /**
     * Starts as true, set directly during construction, so doLoadMore does nothing until some load
     * posts false from its finally block.
     */
    val progressLiveData = MutableLiveData<Boolean>().apply {
        value = true
    }

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        // Counts the cached items off the main thread at construction; this write can overlap the
        // writes made by loads.
        Completable.fromAction {
            totalInboxItemsCountInDB = repository.inboxItemsTotalCount()
        }.subscribeOn(Schedulers.computation()).subscribe()
    }
    fun onCleared() {
    }
}
