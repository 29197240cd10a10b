/*
 * Holds the state for resetting a forgotten password with a token. It keeps the typed new and
 * verify passwords, reports which field is wrong and whether Next may be enabled, and on submit
 * starts the inherited security update with the new password. When the update succeeds it fetches
 * the user flags on an IO thread. Back on the main thread it either navigates to PIN reset, if the
 * CONFIG_REQUIRED flag is true, or shows a completion dialog that leads to login. Call
 * setArguments before submit.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.mvvm.AlertDialogModel
import com.elrivia.mvvm.LoadingModel
import com.elrivia.networking.CoUserSecurityCriteria
import com.elrivia.networking.FlagType
import com.elrivia.networking.UserFlag
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResetPasswordViewModel: FrontDoorResetSecurityViewModelAbs() {

    /**
     * Holds a single value, so only one field is flagged at a time. When both are wrong, NEW_PWD
     * wins.
     */
    val incorrectInputLiveData = MutableLiveData<IncorrectInput>()
    val isNextButtonEnabled = MutableLiveData<Boolean>()
    val showHelp = MutableLiveData<Boolean>()

    /**
     * These are the raw field texts, and both start empty.
     */
    private var newPwd = ""
    private var verifyPwd = ""

    enum class IncorrectInput {
        NONE,
        NEW_PWD,
        VERIFY_PWD
    }

    /**
     * Seeded so that observers receive NONE and false as soon as they attach.
     */
    init {
        incorrectInputLiveData.value = IncorrectInput.NONE
        isNextButtonEnabled.value = false
        showHelp.value = false
    }

    fun setArguments(username: String, token: String) {
        this.username = username
        this.token = token
        this.password = ""  // no password for forget PWD workflow
    }

    /**
     * Worked cases: a new password that fails isPwdPassRules gives NEW_PWD. If it passes but the
     * verify text is non-empty and different, the result is VERIFY_PWD. If verify is still empty,
     * the result is NONE, yet Next stays disabled because the two texts differ.
     */
    fun setAndValidateNewPwd(pwd: String) {
        newPwd = pwd.toString()

        if (!SecurityUtils.isPwdPassRules(pwd)) {
            incorrectInputLiveData.value = IncorrectInput.NEW_PWD
        } else if (!isVerifyValid()) {
            incorrectInputLiveData.value = IncorrectInput.VERIFY_PWD
        }
        else {
            incorrectInputLiveData.value = IncorrectInput.NONE
        }

        checkIfNextButtonEnabled()
    }

    /**
     * Only the match is checked here, so a matching verify can reset the state to NONE while the
     * new password still fails the rules. Next still stays disabled, because
     * checkIfNextButtonEnabled re-checks the rules.
     */
    fun setAndValidateVerifyPwd(pwd: String) {
        verifyPwd = pwd

        if (!isVerifyValid()) {
            incorrectInputLiveData.value = IncorrectInput.VERIFY_PWD
        }
        else {
            incorrectInputLiveData.value = IncorrectInput.NONE
        }

        checkIfNextButtonEnabled()
    }

    /**
     * The update request carries only the new password.
     */
    override val updateSecurityModel: CoUserSecurityCriteria get() {
        val model = CoUserSecurityCriteria()
        model.setPassword(newPwd)
        return model
    }

    override fun onUpdateSucceeded() {
        // The loading indicator is shown here and cleared in both the success branch and the error
        // branch.
        loadingLiveData.value = LoadingModel(true, "Loading...")

        recoveryApi.userFlags
            .map { response ->
                parseSuccessResultOrThrow("failed updating security info", response)
            }
            .map {
                val userFlags = it
                userFlags
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingLiveData.value = LoadingModel.DEFAULT

                val flags = it

                // A missing CONFIG_REQUIRED flag is treated as false.
                val isConfigRequired = isConfigRequired(flags)
                IMLog.i(TAG, "userFlags: config required=$isConfigRequired")

                if (isConfigRequired) {
                    navigateToResetPIN()
                } else {
                    showSuccessInfoDialog()
                }
            }, {
                // On failure, loading is cleared, the error goes to the inherited handleError, and
                // the help text is shown.
                loadingLiveData.value = LoadingModel.DEFAULT
                handleError(it)
                showHelp.postValue(true)
            })
    }

    override fun onRecentPassword() {
        showHelp.postValue(true)
    }

    override fun onUpdateFailed() {
        showHelp.postValue(true)
    }

    override fun submit() {
        // This stores newPwd as password, so navigateToResetPIN later forwards the new password.
        this.password = newPwd
        doUpdateSecurity()
    }

    /**
     * Resets only the error and button state. The typed passwords and showHelp keep their values.
     */
    override fun onDetach() {
        super.onDetach()
        incorrectInputLiveData.value = IncorrectInput.NONE
        isNextButtonEnabled.value = false
    }

    private fun isConfigRequired(flags: List<UserFlag>): Boolean {
        // Only the first CONFIG_REQUIRED flag counts, and a null value on it gives false.
        return flags.firstOrNull { it.flagType == FlagType.CONFIG_REQUIRED }?.value ?: false
    }

    private fun navigateToResetPIN() {
        val args = Bundle()
        // The username and reset_token keys match those ResetPasswordFragment reads. The password
        // key is added on top of them.
        args.putString("username", username)
        args.putString("password", password)
        args.putString("reset_token", token)

        navigateToLiveData.value =
            NavigationModel(
                FrontDoorNavigator.RESET_PIN,
                args
            )
    }

    private fun showSuccessInfoDialog() {
        alertDialogLiveData.value =
            AlertDialogModel(true,
                "Password recovery completed",
                "Your new password is now active",
                AlertDialogActionModel("OK") {
                    navigateToLogin()
                }
            )
    }

    /**
     * Next is enabled only when no field is flagged, newPwd passes isPwdPassRules, and newPwd is
     * non-empty and equal to verifyPwd. For example, a rule-passing new password with an empty
     * verify leaves the button disabled.
     */
    private fun checkIfNextButtonEnabled() {
        val isValidInputs = incorrectInputLiveData.value == IncorrectInput.NONE
            && SecurityUtils.isPwdPassRules(newPwd)
        val isBothNonEmpty = (newPwd.isNotEmpty() && newPwd == verifyPwd)

        IMLog.i(TAG, "checkIfNextButtonEnabled: isEnabled=${isValidInputs && isBothNonEmpty}")

        isNextButtonEnabled.value = isValidInputs && isBothNonEmpty
    }

    private fun isVerifyValid(): Boolean {
        // An empty verify counts as valid, so no mismatch error appears before the user starts
        // typing the confirmation.
        return (verifyPwd.isEmpty() || verifyPwd == newPwd)
    }
}
