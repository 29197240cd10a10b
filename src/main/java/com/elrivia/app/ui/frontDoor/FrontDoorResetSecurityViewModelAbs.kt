package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.mvvm.AlertDialogModel
import com.elrivia.mvvm.LoadingModel
import com.elrivia.networking.CoUserSecurityCriteria
import com.elrivia.networking.recovery.RecoveryApi
import com.elrivia.ui.R
import com.google.gson.JsonObject
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.adapter.rxjava2.Result

/**
 * Shared functionality for Front-door display classes for setting or resetting security information.
 */
abstract class FrontDoorResetSecurityViewModelAbs : FrontDoorNavigateViewModel() {

    protected lateinit var username: String

    protected lateinit var password: String

    /**
     * Accessed by recoveryApi on first use, so it must be set before doUpdateSecurity runs, or
     * lateinit access throws.
     */
    protected lateinit var token: String


    protected abstract val updateSecurityModel: CoUserSecurityCriteria

    /**
     * Built once on first access with the token value at that moment; later changes to token do
     * not reach this instance.
     */
    protected val recoveryApi: RecoveryApi by lazy {
        DiComponentManager.getInstance().buildRecoveryComponent(token).provideRecoveryApi()
    }

    @Inject
    internal lateinit var imydApp: ImydApp

    init {
        // Fills imydApp during construction, so the dialog code can read string resources.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    abstract fun submit()

    /**
     * Shows the loading state, sends updateSecurityModel on an IO thread, turns the result into a
     * status code and message pair, then handles the outcome on the main thread. Every path clears
     * the loading state first.
     */
    protected fun doUpdateSecurity() {
        this.loadingLiveData.value = LoadingModel(isLoading = true, description = "Loading...")
        this.recoveryApi
            .updateSecurity(this.updateSecurityModel)
            .map { result: Result<JsonObject> ->
                this.parseResponseCodeAndMessageOrThrow(
                    "failed updating security info",
                    result
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pair: Pair<Int, String> ->
                this.loadingLiveData.value = LoadingModel.DEFAULT
                // Any status from 200 to 299 counts as success; for example, 204 reaches
                // onUpdateSucceeded.
                if (pair.first !in 200..299) {

                    // A 422 is the one failure with its own handling: the subclass hook runs, then
                    // the recent-password dialog.
                    if (pair.first == 422) {
                        onRecentPassword()
                        handleIsUsedRecentPassword()
                    } else {
                        // Other codes, such as 500, run the subclass failure hook and then the
                        // generic error dialog.
                        onUpdateFailed()
                        handleError()
                    }
                } else {
                    onUpdateSucceeded()
                }
            },
                { throwable: Throwable ->
                    this.loadingLiveData.value = LoadingModel.DEFAULT
                    // Reached when the request has no response, including the exception thrown by
                    // parseResponseCodeAndMessageOrThrow. onUpdateFailed is not called on this
                    // path.
                    this.handleError(throwable)
                })
    }

    protected open fun onRecentPassword() {
        // Default implementation - do nothing
    }

    protected abstract fun onUpdateSucceeded()

    protected open fun onUpdateFailed() {
        // Default implementation - do nothing
    }

    /**
     * Returns the body only for a successful response. Otherwise the exception text uses the
     * transport error message, else "code: message" from the response, else "null".
     */
    protected fun <T> parseSuccessResultOrThrow(exceptionMsg: String, result: Result<T>?): T {
        return if (result?.response()?.isSuccessful == true) result.response()!!.body()!!
        else throw Exception("$exceptionMsg: err=${if (result?.error() != null) result.error()!!.message else result?.response()?.let { "${it.code()}: ${it.message()}" } ?: "null"}")
    }

    /**
     * Unlike parseSuccessResultOrThrow, this returns the code for non-2xx responses too, so
     * callers can branch on it. It throws only when no response exists.
     */
    protected fun <T> parseResponseCodeAndMessageOrThrow(exceptionMsg: String, result: Result<T>?): Pair<Int, String> {
        return if (result?.response() != null) Pair(result.response()!!.code(), result.response()!!.message())
        else throw Exception("$exceptionMsg: err=${result?.error()?.message ?: "null"}")
    }

    /**
     * Passes the stored credentials to the login screen in the bundle, so both must have been set.
     */
    protected fun navigateToLogin() {
        this.navigateToLiveData.value = NavigationModel(
            FrontDoorNavigator.LOGIN, Bundle().apply {
                putString("username", this@FrontDoorResetSecurityViewModelAbs.username)
                putString("password", this@FrontDoorResetSecurityViewModelAbs.password)
            }
        )
    }

    private fun handleIsUsedRecentPassword() {
        this.alertDialogLiveData.value = AlertDialogModel(
            isShown = true,
            title = "Alert",
            message = imydApp.getString(R.string.error_reuse_recent_pwd),
            positiveAction = AlertDialogActionModel("OK")

        )
    }

    /**
     * Logs the throwable's message, which is null when called without one. It then shows a generic
     * alert whose OK button sends the user to the welcome screen.
     */
    protected fun handleError(throwable: Throwable? = null) {
        IMLog.e(TAG, "updateSecurity: failed: err=${throwable?.message}")
        this.alertDialogLiveData.value = AlertDialogModel(
            isShown = true,
            title = "Alert",
            message = "Something went wrong, please try again later",
            positiveAction = AlertDialogActionModel("OK") {
                this.navigateToLiveData.value = NavigationModel(FrontDoorNavigator.WELCOME)
            }
        )
    }
}
