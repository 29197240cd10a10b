/*
 * Supplies the forward screen with contact and room lists that follow a search query. Each getter
 * resets its MutableLiveData to an empty list, drops the previous repository subscription and
 * starts a new one for the query. Results, or an empty list on error, are posted into the same
 * LiveData that the getter returns. onCleared disposes both subscriptions when the view model goes
 * away.
 */
package com.elrivia.app.ui.forward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.RoomDetail
import com.velsavio.domain.repository.Repository

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import javax.inject.Inject

class ForwardMessageViewModel : ViewModel() {

    private val contactsLiveData: MutableLiveData<List<ContactDetail>> = MutableLiveData()
    private var contactsDisposable: Disposable? = null
    private val forwardItemsLiveData: MutableLiveData<List<RoomDetail>> = MutableLiveData()
    private var forwardItemsDisposable: Disposable? = null

    @Inject
    protected lateinit var app: ImydApp
    @Inject
    protected lateinit var repository: Repository

    init {
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
    }

    fun getContactsLiveData(query: String): LiveData<List<ContactDetail>> {
        // Uses setValue, so the call must come from the main thread. Clearing first avoids showing
        // the previous query's results while the new query loads.
        contactsLiveData.value = emptyList()
        // Stops the old query so its later emissions cannot overwrite the results for the new one.
        contactsDisposable?.dispose()
        contactsDisposable =
            repository.observeContactInRosterDetails(app.userName, query)
                .subscribe(Consumer { rosterItems -> contactsLiveData.postValue(rosterItems) },
                    Consumer<Throwable> { contactsLiveData.postValue(emptyList()) })
        return contactsLiveData
    }

    fun getRoomsLiveData(query: String): LiveData<List<RoomDetail>> {
        // Same reset-dispose-resubscribe order as getContactsLiveData, applied to rooms.
        forwardItemsLiveData.value = emptyList()
        forwardItemsDisposable?.dispose()

        forwardItemsDisposable =
            repository.observeAllRoomsByNaturalName(query, null, app.userName)
                .subscribe(Consumer { forwardItems -> forwardItemsLiveData.postValue(forwardItems) },
                    Consumer<Throwable> { forwardItemsLiveData.postValue(emptyList()) })
        return forwardItemsLiveData
    }

    /**
     * Disposes both streams so they stop posting into the LiveData once the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        contactsDisposable?.dispose()
        contactsDisposable = null
        forwardItemsDisposable?.dispose()
        forwardItemsDisposable = null
    }

}
