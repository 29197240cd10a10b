/*
 * Decides, when the protection screen opens, whether the user must validate again, then has the
 * presenter show a fingerprint or PIN fragment or finish at once. Fragments call back through
 * interfaceImpl. A successful check clears the PIN flags, resets the last session and finishes.
 * Logout runs the logout use case in viewModelScope, then either opens the front-door screen or
 * returns to the PIN fragment.
 */
package com.elrivia.app.ui.protection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.SharedPreferenceUtils
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LogoutUseCase
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * ViewModel for ProtectionActivity
 */
class ProtectionActivityViewModel(private val presenter: ProtectionInterfaces.ActivityPresenter) : ViewModel() {
    private val TAG = javaClass.simpleName

    @Inject
    internal lateinit var imydApp: ImydApp
    @Inject
    internal lateinit var logoutUseCase: LogoutUseCase

    /**
     * Handed to the fragments so they can ask for the PIN screen, report success, show a dialog or
     * log out without holding this class; getAppContext works only once the injection below has
     * run.
     */
    var interfaceImpl: ProtectionInterfaces.ActivityViewModelInterface
    init {
        interfaceImpl = object : ProtectionInterfaces.ActivityViewModelInterface {
            override fun getAppContext(): ImydApp {
                return imydApp
            }

            override fun showPin() {
                presenter.showFragment(FragmentFactory.createFragment(FragmentFactory.Type.PIN))
            }

            override fun validationSuccessful() {
                this@ProtectionActivityViewModel.onValidationSuccessful()
            }

            override fun showDialog(title: String, message: String, posBtnText: String) {
                presenter.showDialog(title, message, posBtnText)
            }

            override fun logout() {
                doLogout()
            }
        }
        // Fills imydApp and logoutUseCase; reading these lateinit fields before this line throws,
        // but interfaceImpl reads them only inside its methods, so building it first is fine.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    /**
     * On Create Activity
     * check that PIN needed and show appropriate fragment
     */
    fun onCreate() {
        // The double negation reduces to validating only when isAuthorized and
        // isLastSessionExpired are both true; every other combination finishes right away, and the
        // negated values are what the log line prints.
        val isNotAuthorized = !SecurityUtils.isAuthorized(imydApp)
        val isNotExpired = !SecurityUtils.isLastSessionExpired(imydApp)
        // Authorized and last session expired: the user has to validate again
        if (!isNotAuthorized && !isNotExpired) {
            if (needShowFingerprint()) {
                presenter.showFragment(FragmentFactory.createFragment(FragmentFactory.Type.FINGERPRINT))
            } else {
                presenter.showFragment(FragmentFactory.createFragment(FragmentFactory.Type.PIN))
            }
        } else {
            // No check needed, doFinish immediately
            presenter.doFinish()
            IMLog.i(TAG, "onCreate: don't need to check, return. isNotAutorized=$isNotAuthorized, isNotExpired=$isNotExpired")
        }
    }

    /**
     * Do logout asynchron in background
     */
    private fun doLogout() {
        // Without a connection nothing is removed or started, so the current fragment stays on
        // screen behind the dialog.
        if (!DeviceUtils.isInternetConn(imydApp)) {
            presenter.showDialog("Internet Connection", "No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.", "OK")
        } else {
            presenter.removeFragments()
            presenter.showProgress("Logout...")
            IMLog.i(TAG, "logout")
            viewModelScope.launch {
                try {
                    logoutUseCase.execute(Unit)

                    // These steps run only when execute() returns normally; on an exception the
                    // progress closes and the PIN screen comes back.
                    presenter.hideProgress()
                    presenter.startFrontDoorActivity()
                    presenter.doFinish()
                } catch (e: Throwable) {
                    IMLog.e(TAG, "doLogout: err=${e.message}")
                    presenter.hideProgress()
                    interfaceImpl.showPin()
                }
            }
        }
    }

    /**
     * Reset PIN flags and last session, then finish the activity
     */
    private fun onValidationSuccessful() {
        IMLog.i(TAG, "onValidationSuccessful")
        // The inner apply() is the editor's own method, because the scope function needs a lambda;
        // it writes the three cleared flags to disk in the background, ahead of the session reset
        // and finish.
        val default = SharedPreferenceUtils.getDefault(imydApp)
        default.edit().apply {
            putBoolean("show_pin", false)
            putBoolean("isPinShown", false)
            putBoolean("PINTimeOutActivityFlag", false)
            apply()
        }
        SecurityUtils.resetLastSession(imydApp)
        presenter.doFinish()
    }

    /**
     * Check if need show fingerprint authentification
     */
    private fun needShowFingerprint(): Boolean {
        // A missing key counts as false, so the PIN fragment is the default.
        return SharedPreferenceUtils.getDefault(imydApp).getBoolean("fingerprint_enabled", false)
    }
}
