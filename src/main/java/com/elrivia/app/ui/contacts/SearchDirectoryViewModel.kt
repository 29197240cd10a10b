/*
 * Holds paged contact search results, filtered by the patient flag, practice type and hospital it
 * is built with. Queries enter through search, pass the throttle and reach loadData, which tracks
 * the current query and page and runs the strict contact query use case in a coroutine. It posts
 * each page's contacts to list. onLastReached asks for the next page of the same query until a
 * page reports it is the last.
 */
package com.elrivia.app.ui.contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Page
import com.velsavio.usecase.QueryContactsStrictUseCase
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *  Should only be created via the {@link SearchDirectoryViewModelFactory}
 */
class SearchDirectoryViewModel
constructor(
    val isPatient: Boolean,
    val practiceTypeId: Int?,
    val hospitalId: Long?
) : ViewModel() {


    // Filled in by the app component in init, before any load can run.
    @Inject
    protected lateinit var queryContactsStrictUseCase: QueryContactsStrictUseCase

    // Paging state for lastQuery: loadNumPages is the page to request, and isLastPage stops
    // onLastReached from asking for more.
    private var loadNumPages: Int = 1
    private var lastQuery: String? = null
    private var isLastPage: Boolean = false

    private val searchRelay: BehaviorSubject<String> = BehaviorSubject.create()
    private val compositeDisposable = CompositeDisposable()
    private var job: Job? = null

    private val _list: MutableLiveData<List<Contact>> = MutableLiveData<List<Contact>>()
    val list: LiveData<List<Contact>>
        get() = _list

    init {
        _list.value = emptyList()

        val appComponent = DiComponentManager.getInstance().appComponent
        appComponent.inject(this)

        // Only the latest query in each 500 ms window loads: typing "a", "ab", "abc" within one
        // window loads just "abc". The throttle emits off the main thread, so each load is
        // moved onto the main thread.
        compositeDisposable.add(searchRelay.throttleLast(500L, TimeUnit.MILLISECONDS)
            .subscribe { query: String -> viewModelScope.launch { loadData(query) } })

    }

    fun search(query: String) {
        searchRelay.onNext(query)
    }

    private fun loadData(
        query: String
    ) {
        // A new query restarts at page 1, and the same query moves on a page. For example, "ann"
        // loads page 1, then the same query loads page 2, then "bob" loads page 1 again.
        if (lastQuery != query) {
            isLastPage = false
            lastQuery = query
            loadNumPages = 1
        } else {
            loadNumPages++
        }

        // Cancels the previous load job before starting the next one.
        job?.cancel()
        job = viewModelScope.launch {
            // With a blank query and neither filter set, the use case is not called and the list
            // is emptied.
            if (query.isBlank() && practiceTypeId == null && hospitalId == null) {
                _list.postValue(emptyList())
            } else {
                queryContactsStrictUseCase.execute(
                    QueryContactsStrictUseCase.Params(
                        query = lastQuery!!,
                        page = loadNumPages,
                        isPatient,
                        practiceTypeId,
                        hospitalId
                    )
                ).ifPresentOrElse({ page: Page<Contact> ->
                    _list.postValue(page.content)
                    // A null last flag counts as not last, so paging may continue.
                    isLastPage = page.getLast() ?: false
                },
                    { _list.postValue(emptyList()) })
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
        compositeDisposable.dispose()
    }

    fun onLastReached() {
        if (!isLastPage) {
            // If nothing was searched yet, this loads page 1 for an empty query.
            loadData(
                lastQuery ?: ""
            )
        }
    }
}
