/*
 * Holds the new PIN the user typed and exposes two flags: whether the set button is enabled and
 * whether help is shown. setArguments fills the inherited credential fields, and setAndValidatePin
 * stores the PIN and re-runs SecurityUtils.isPinPassRules to update the button. submit calls
 * doUpdateSecurity, and updateSecurityModel supplies a criteria object that carries only the PIN.
 * After a successful update, onUpdateSucceeded clears the CONFIG_REQUIRED user flag and goes to
 * login only on a 2xx reply. Any other outcome shows help.
 */
package com.elrivia.app.ui.frontDoor

import androidx.lifecycle.MutableLiveData
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.mvvm.LoadingModel
import com.elrivia.networking.CoUserSecurityCriteria
import com.elrivia.networking.FlagType
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResetPinViewModel : FrontDoorResetSecurityViewModelAbs() {

    val isSetButtonEnabled = MutableLiveData<Boolean>()
    val showHelp = MutableLiveData<Boolean>()

    private var newPin: String = ""

    /**
     * The button starts disabled and help starts hidden until the fragment reports a PIN.
     */
    init {
        isSetButtonEnabled.value = false
        showHelp.value = false
    }

    fun setArguments(username: String, password: String, token: String) {
        this.username = username
        this.password = password
        this.token = token
    }

    fun setAndValidatePin(pin: String) {
        this.newPin = pin
        checkIfSetButtonEnabled()
    }

    /**
     * The getter builds a new criteria object on each read, so it always reflects newPin as it is
     * at that moment.
     */
    override val updateSecurityModel: CoUserSecurityCriteria get() = CoUserSecurityCriteria().apply { pin = newPin }

    override fun onUpdateSucceeded() {
        // The request runs on the io scheduler and is observed on the main thread. This is what
        // allows loadingLiveData.value to be set directly in both callbacks.
        recoveryApi
                .updateUserFlags(FlagType.CONFIG_REQUIRED.name, false.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    loadingLiveData.value = LoadingModel.DEFAULT
                    // Success requires no error flag, a non-null response and a code from 200 to
                    // 299. For example, 204 navigates to login, while 304 or a missing response
                    // shows help and passes the error to handleError.
                    if (!response.isError && null != response.response() && 200 <= response.response()!!.code() && 299 >= response.response()!!.code()) {
                        IMLog.i(TAG, "updateUserFlags: updated successfully")
                        navigateToLogin()
                    } else {
                        showHelp.postValue(true)
                        super.handleError(response.error())
                    }
                }, {
                    // A thrown error also resets the loading state before help is shown.
                    loadingLiveData.value = LoadingModel.DEFAULT
                    showHelp.postValue(true)
                    super.handleError(it)
                })
    }

    override fun onUpdateFailed() {
        showHelp.postValue(true)
    }

    override fun submit() {
        doUpdateSecurity()
    }

    override fun onDetach() {
        super.onDetach()
        // The set button is disabled again after detach, whatever PIN was last checked.
        isSetButtonEnabled.value = false
    }

    private fun checkIfSetButtonEnabled() {
        val isSetButtonEnabled = SecurityUtils.isPinPassRules(newPin)
        IMLog.i(TAG, "checkIfSetButtonEnabled: set button is enabled=$isSetButtonEnabled")
        this.isSetButtonEnabled.value = isSetButtonEnabled
    }
}
