/*
 * Backs a contacts screen with three searchable lists: physicians, patients and rooms. Each list
 * is driven by a query LiveData. Each new query value disposes the previous repository
 * subscription and opens a new one, whose results reach the list LiveData on the main thread. For
 * physicians and patients it also starts a coroutine that runs the contacts query use case on
 * non-blank terms. Construction injects dependencies and, if the sync flag is set or absent,
 * reloads the roster and then posts refreshCompleted.
 */
package com.elrivia.app.ui.contacts

import android.content.SharedPreferences
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.common.models.Event
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.SharedPreferenceUtils
import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.RoomDetail
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadRosterUseCase
import com.velsavio.usecase.QueryContactsUseCase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.postEvent

class ContactsViewModel : ViewModel() {
    private val TAG = javaClass.simpleName

    /**
     * Filled only by the repository subscription in observePhysicians; the screen reads it through
     * the observer passed there.
     */
    private val physicianLiveData: MutableLiveData<List<ContactDetail>> = MutableLiveData()
    private val patientLiveData: MutableLiveData<List<ContactDetail>> = MutableLiveData()
    private val roomLiveData: MutableLiveData<List<RoomDetail>> = MutableLiveData()
    @Inject
    protected lateinit var repository: Repository
    @Inject
    protected lateinit var app: ImydApp
    @Inject
    protected lateinit var loadRosterUseCase: LoadRosterUseCase
    @Inject
    protected lateinit var queryContactsUseCase: QueryContactsUseCase

    private val myPrefs: SharedPreferences

    /**
     * Setting a value here re-runs the physician search; observePhysicians seeds it with an empty
     * string.
     */
    var physicianQueryLiveData = MutableLiveData<String>()
    var patientQueryLiveData = MutableLiveData<String>()
    var roomQueryLiveData = MutableLiveData<String>()
    val refreshCompleted = MutableLiveData<Event<Unit>>()

    /**
     * Kept so the next query can cancel a still-running search before starting another.
     */
    var physicianQueryJob: Job? = null
    var patientQueryJob: Job? = null

    private var physicianDisposable: Disposable? = null
    private var patientDisposable: Disposable? = null
    private var roomDisposable: Disposable? = null

    /**
     * Injection must come first, because the lateinit app is needed to open the preferences.
     */
    init {
        val injector = DiComponentManager.getInstance().appComponent
        injector.inject(this)
        myPrefs = SharedPreferenceUtils.getDefault(app)

        // An absent key counts as true, so the first creation on a fresh install always triggers a
        // refresh.
        if (myPrefs.getBoolean("need_sync_data", true)) {
            IMLog.i(TAG, "need refresh contacts")
            refreshContacts()
        }
    }

    fun observePhysicians(
            owner: LifecycleOwner,
            observer: Observer<List<ContactDetail>>,
            highlighter: CharSequenceHighlighter
    ) {
        // Resetting to "" makes the observer below fire once at once, so an unfiltered list is
        // subscribed before the user types.
        physicianQueryLiveData.value = ""
        physicianLiveData.value = emptyList()
        physicianQueryLiveData.observe(owner, Observer {
            // Only one repository stream and one search job stay live per list; without this,
            // results from an older query could overwrite the newer list.
            physicianDisposable?.dispose()
            physicianQueryJob?.cancel()

            physicianQueryJob = viewModelScope.launch {
                // Blank terms skip the use case but still subscribe locally below, so clearing the
                // search shows the full stored list.
                if (it.isNotBlank())
                    queryContactsUseCase.execute(QueryContactsUseCase.Params(it, 1, false))
            }
            // The null fallback turns a null query into the same unfiltered search as "".
            physicianDisposable = repository.observePhysicianContactDetails(
                    it ?: "",
                    true,
                    highlighter, app.userName
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        physicianLiveData.value = it
                    }

            physicianLiveData.observe(owner, observer)
        })
    }

    fun observePatients(
            owner: LifecycleOwner,
            observer: Observer<List<ContactDetail>>,
            highlighter: CharSequenceHighlighter
    ) {
        patientQueryLiveData.value = ""
        patientLiveData.value = emptyList()
        patientQueryLiveData.observe(owner, Observer {
            patientDisposable?.dispose()
            patientQueryJob?.cancel()

            patientQueryJob = viewModelScope.launch {
                if (it.isNotBlank())
                    // Same use case as physicians; only the last flag differs, true here instead
                    // of false.
                    queryContactsUseCase.execute(QueryContactsUseCase.Params(it, 1, true))
            }
            patientDisposable = repository.observePatientContactDetails(
                    it ?: "",
                    true,
                    highlighter, app.userName
            )
                    // show "-" for a missing MRN or date of birth
                    .map { t ->
                        t.map {
                            // TextUtils.isEmpty is true for null and "". The item is changed in
                            // place and returned, so a blank MRN or DOB shows as "-".
                            if (TextUtils.isEmpty(it.mrn)) it.mrn = "-"
                            if (TextUtils.isEmpty(it.dob)) it.dob = "-"
                            it
                        }

                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        patientLiveData.value = it
                    }

            patientLiveData.observe(owner, observer)
        })
    }

    fun observeRooms(
            owner: LifecycleOwner,
            observer: Observer<List<RoomDetail>>,
            highlighter: CharSequenceHighlighter
    ) {
        roomQueryLiveData.value = ""
        roomLiveData.value = emptyList()
        roomQueryLiveData.observe(owner, Observer {
            // Rooms have no remote search job; only the repository stream is replaced per query.
            roomDisposable?.dispose()

            roomDisposable = repository.observeAllRoomsByNaturalName(
                    it ?: "",
                    highlighter, app.userName
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        roomLiveData.value = it
                    }

            roomLiveData.observe(owner, observer)
        })
    }

    /**
     * The coroutine jobs need no handling here, since viewModelScope cancels them when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        physicianDisposable?.dispose()
        physicianDisposable = null
        patientDisposable?.dispose()
        patientDisposable = null
        roomDisposable?.dispose()
        roomDisposable = null
    }

    fun refreshContacts() {
        // execute suspends, so refreshCompleted is posted only after the roster load returns
        // without throwing.
        viewModelScope.launch {
            loadRosterUseCase.execute(Unit)
            refreshCompleted.postEvent(Unit)
        }
        // Runs right after launch, before the load finishes; later instances skip the automatic
        // refresh either way.
        myPrefs.edit().putBoolean("need_sync_data", false).apply()
    }
}
