/*
 * Loads out-of-office settings from the backend as soon as the view model is created and saves
 * edited settings back through the injected OutOfOfficeManager. Both calls report progress,
 * results and errors to the screen through LiveData, using postValue so they can be set from any
 * thread. Each subscription is kept in one CompositeDisposable that is disposed in onCleared.
 * Dependency injection in init has to run before the first load.
 */
package com.elrivia.app.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrivia.app.DiComponentManager
import com.elrivia.app.model.OutOfOfficeMode
import com.elrivia.app.model.OutOfOfficeModel
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.logs.IMLog

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class OutOfOfficeViewModel : ViewModel() {

    /**
     * Log tag taken from the runtime class name.
     */
    private val TAG = javaClass.simpleName

    /**
     * Holds the throwable's message, which may be null when no message is available.
     */
    val errorLiveData = MutableLiveData<String?>()
    val progressLiveData = MutableLiveData<Boolean>()
    /**
     * Filled only by a successful load; saving does not update it.
     */
    val settingsLiveData = MutableLiveData<OutOfOfficeModel>()
    /**
     * Posts true only after a successful save whose mode is not DISABLED.
     */
    val finishLiveData = MutableLiveData<Boolean>()
    private val compositeDisposable = CompositeDisposable()

    init {
        // Must come before loadOOOSettings, because outOfOfficeManager is a lateinit field set by
        // this injection and reading it earlier would throw.
        DiComponentManager.getInstance().appComponent.inject(this)
        loadOOOSettings()
    }

    /**
     * Sets progress to true, then doFinally sets it back to false on success, error or disposal,
     * so the indicator does not stay on.
     */
    private fun loadOOOSettings() {
        progressLiveData.postValue(true)
        compositeDisposable.add(
            outOfOfficeManager.refreshFromBackend()
                .doFinally {
                    progressLiveData.postValue(false)
                }
                .subscribe({
                    settingsLiveData.postValue(it)
                }) {
                    errorLiveData.postValue(it.message)
                }
        )
    }

    /**
     * Disposing here stops pending load or save callbacks from posting to LiveData after the view
     * model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun isSoundEnabled() = outOfOfficeManager.isEnabledNotificationSound()

    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter
    @Inject
    protected lateinit var outOfOfficeManager: OutOfOfficeManager

    /**
     * Progress is cleared in doFinally, whatever the outcome.
     */
    fun saveOOSettings(outOfOfficeModel: OutOfOfficeModel) {
        progressLiveData.postValue(true)
        IMLog.i(TAG, "saveOOSettings: expirationDate=${outOfOfficeModel.expirationDate}, " +
                "mode=${outOfOfficeModel.mode}, soundEnabled=${outOfOfficeModel.notificationSoundEnabled}")
        compositeDisposable.add(
            outOfOfficeManager.saveToBackend(outOfOfficeModel)
                .doFinally {
                    progressLiveData.postValue(false)
                }
                .subscribe({
                    // A save counts as failed either when the wrapper reports isFailed or when the
                    // wrapped result is not successful; in both cases the throwable's message,
                    // possibly null, goes to errorLiveData.
                    if (it.isFailed || !it.result.isSuccessful) {
                        errorLiveData.postValue(it.throwable?.message)
                        IMLog.e(
                            TAG,
                            "Can't save out of office settings, error=${it.throwable?.message}"
                        )
                    } else {
                        // Saving with DISABLED mode leaves the screen open; any other mode signals
                        // the screen to finish.
                        if (OutOfOfficeMode.DISABLED != outOfOfficeModel.mode) {
                            finishLiveData.postValue(true)
                        }
                    }
                }) {
                    // Errors raised by the stream itself, as opposed to a failed result value,
                    // arrive here.
                    errorLiveData.postValue(it.message)
                    IMLog.e(TAG, "Can't save out of office settings, error=${it.message}")
                }
        )
    }
}
