/*
 * Backs a screen that searches for patients and exports messages to the one the user picks. Four
 * text fields share one listener that keeps searchEnabled up to date. onSearchClicked sends the
 * non-blank fields to proxyAdapter.findPatients and posts the matches to patientsList. The user
 * picks a patient with onPatientSelected, and onExportClicked emits that patient on
 * emrExportDialogEmitter. doExport then reports Loading, followed by Success or Failed, on
 * exportStatus. setData must run before doExport, and onCleared disposes every subscription.
 */
package com.elrivia.app.ui.emr

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.Emr
import com.elrivia.networking.EmrPatient
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EmrExportViewModel : ViewModel() {
    /**
     * Holds the search and export subscriptions so that onCleared can cancel any that are still
     * running.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var proxyAdapter: AuthProxyAdapter

    /**
     * This setValue runs before init assigns the listener, so no listener fires and each field
     * starts as an empty string rather than null.
     */
    val id = NotifyMutableLiveData<String>().apply {
        setValue("")
    }
    val firstName = NotifyMutableLiveData<String>().apply {
        setValue("")
    }
    val lastName = NotifyMutableLiveData<String>().apply {
        setValue("")
    }
    val dob = NotifyMutableLiveData<String>().apply {
        setValue("")
    }
    val searchEnabled = MutableLiveData<Boolean>().apply {
        value = false
    }

    val showLoadingOnSearch = MutableLiveData<Boolean>().apply {
        value = false
    }
    /**
     * A null value means no results are available yet, and a search clears it to null before it
     * starts; an empty list means the search found nothing.
     */
    val patientsList = MutableLiveData<List<EmrPatient>?>().apply {
        value = null
    }
    val selectedPatientId = MutableLiveData<String?>()

    val searchFormExpanded = MutableLiveData<Boolean>().apply {
        value = true
    }

    /**
     * Like exportStatus, a PublishSubject replays nothing, so only subscribers that are attached
     * when a value is emitted receive it.
     */
    val emrExportDialogEmitter: PublishSubject<EmrPatient> = PublishSubject.create()
    val exportStatus: PublishSubject<Result> = PublishSubject.create()

    init {
        DiComponentManager.getInstance().appComponent.inject(this)

        // Search is enabled as soon as any of the search fields holds text
        val listener = object : NotifyMutableLiveData.Listener<String> {
            override fun onChanged(value: String) {
                // The listener checks all four fields, not only the one that changed. For example,
                // if id is "" and firstName is "Ann", the fields are not all blank and search is
                // enabled.
                searchEnabled.value =
                    !(id.value.isNullOrBlank() && firstName.value.isNullOrBlank() && lastName.value.isNullOrBlank() && dob.value.isNullOrBlank())
            }
        }
        id.listener = listener
        firstName.listener = listener
        lastName.listener = listener
        dob.listener = listener
    }

    /**
     * This field is lateinit, so calling doExport before setData throws.
     */
    private lateinit var threadName: String
    private var messageIds: Array<String>? = null

    fun setData(
        threadName: String,
        messageIds: Array<String>?
    ) {
        this.threadName = threadName
        this.messageIds = messageIds
    }

    fun onSearchClicked() {
        IMLog.i(TAG, "searching")
        // Clearing the selection and the old results first stops a patient from an earlier search
        // being exported.
        selectedPatientId.value = null
        patientsList.postValue(null)
        // takeIf turns blank fields into null, so a dob of "  " is not sent as a search filter.
        val disposable = proxyAdapter.findPatients(
            firstName.value.takeIf { !it.isNullOrBlank() },
            lastName.value.takeIf { !it.isNullOrBlank() },
            dob.value.takeIf { !it.isNullOrBlank() },
            id.value.takeIf { !it.isNullOrBlank() },
        )
            .doOnSubscribe {
                searchEnabled.postValue(false)
                showLoadingOnSearch.postValue(true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // A response counts as an error if the wrapper reports isFailed, in which case its
                // throwable is used, or if the HTTP result is unsuccessful, in which case its
                // message() is wrapped. Throwing inside doOnNext passes the error on to onError.
                val errorT = if (it.isFailed) it.throwable else if (!it.result.isSuccessful) Exception(it.result.message()) else null
                errorT?.let { t ->
                    throw t
                } ?: it.result.apply {
                    // A missing body becomes an empty list, so a search that completes always
                    // leaves a non-null value.
                    val items: List<EmrPatient> = body() ?: emptyList()
                    IMLog.i(TAG, "findPatients: found=${items.size}")
                    patientsList.postValue(items)
                }
            }
            .doOnError {
                // Errors are only logged. The empty error consumer in subscribe swallows them, so
                // patientsList stays null.
                IMLog.e(TAG, "findPatients: failed=${it.message}")
            }
            .take(1L)
            .doOnTerminate {
                // take(1) completes after the first item, so this runs on success and on error
                // alike and restores the search button.
                showLoadingOnSearch.postValue(false)
                searchEnabled.postValue(true)
            }
            .subscribe({ }, { })
        compositeDisposable.add(disposable)
    }

    fun onExportClicked() {
        // If no patient is selected or the list is null, patient is null and nothing is emitted.
        val patient =
            patientsList.value?.firstOrNull { item -> item.patientId == selectedPatientId.value }
        IMLog.e(TAG, "onExportClicked: patientId=${patient?.patientId}")
        patient?.apply {
            emrExportDialogEmitter.onNext(this)
        }
    }

    fun onSearchExpandCollapseClicked() {
        // A null value counts as false, but the field starts as true, so the first click collapses
        // the form.
        searchFormExpanded.value = !(searchFormExpanded.value ?: false)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun onPatientSelected(patientId: String?) {
        // postValue applies the value later on the main thread, so onExportClicked called straight
        // afterwards can still read the old id.
        selectedPatientId.postValue(patientId)
    }

    fun doExport(documentTitle: String, patient: EmrPatient) {
        IMLog.i(TAG, "doExport: starting: patientId=${patient.patientId}")
        // Loading is emitted synchronously before the request is built.
        exportStatus.onNext(Loading)
        val disposable =
            proxyAdapter.export(
                Emr(
                    messageIds,
                    patient.patientId,
                    null,
                    threadName,
                    documentTitle
                )
            )
                .doOnNext {
                    // There is no observeOn here, so exportStatus emits on whichever thread the
                    // adapter delivers on.
                    if (it.isFailed) {
                        IMLog.e(
                            TAG,
                            "doExport: failed: patientId=${patient.patientId}, err=${it.throwable}"
                        )
                        exportStatus.onNext(Failed(it.throwable))
                    } else if (!it.result.isSuccessful) {
                        IMLog.e(
                            TAG,
                            "doExport: failed: patientId=${patient.patientId}, err=${it.result?.message()}"
                        )
                        exportStatus.onNext(Failed(Exception(it.result.message())))
                    } else {
                        IMLog.i(TAG, "doExport: successful: patientId=${patient.patientId}")
                        exportStatus.onNext(Success)
                    }
                }
                .doOnError {
                    IMLog.e(TAG, "doExport: failed: patientId=${patient.patientId}, err=${it}")
                    // Errors from the stream itself are also turned into Failed.
                    exportStatus.onNext(Failed(it))
                }
                .take(1L)
                .subscribe()
        compositeDisposable.add(disposable)
    }
}
