/*
 * Drives the screen where the user enters a verification code. setArguments copies the token and
 * contact fields from a Bundle, and it has to run before resendCode or onVerifyCode because both
 * send those fields. resendCode asks for a new code and replaces the token with the reply body.
 * onVerifyCode trades the token and the typed code for a reset token, then emits navigation to
 * password reset. Both calls run on the io scheduler and deliver on the main thread. Results come
 * back through isEnabled, errorText, showHelp and the inherited loading, dialog and navigation
 * streams.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.elrivia.app.DiComponentManager
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.mvvm.LoadingModel
import com.elrivia.networking.TokenForVerificationCode
import com.elrivia.networking.token.TokenApi
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class VerifyAccountCodeViewModel : FrontDoorNavigateViewModel() {

    /**
     * Filled by the init block through the app DI component, so it is set before any method can
     * call it.
     */
    @Inject
    internal lateinit var tokenApi: TokenApi

    /**
     * Starts true, drops to false while a resend is in flight, and is set back to true on a 200
     * reply or through setErrorMsg.
     */
    val isEnabled = MutableLiveData<Boolean>().apply { value = true }
    val errorText = MutableLiveData<String>().apply { value = "" }
    /**
     * Only ever set to true in this class.
     */
    val showHelp = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Comes from the Bundle and is replaced after each successful resend. onVerifyCode sends it
     * with the code.
     */
    private var token: String? = null
    private var verifyPhone: String? = null
    private var verifyUsername: String? = null
    private var verifyEmail: String? = null

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onCleared() {
        super.onCleared()
        isEnabled.value = true
    }

    /**
     * Email wins over phone. With both set, the email is returned, and with neither set, the
     * result is empty.
     */
    fun getSentTo() = verifyEmail ?: verifyPhone ?: ""

    fun resendCode() {
        // Blocks repeated resends until a reply or an error re-enables the button.
        isEnabled.value = false
        tokenApi.getVerificationCode(verifyPhone, verifyUsername, verifyEmail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<ResponseBody> ->
                    if (response.isSuccessful) {
                        // A 2xx code other than 200, such as 204, falls to the failure branch.
                        when {
                            response.code() == 200 -> {
                                // The raw body text becomes the new token, and a null body gives
                                // an empty token.
                                token = response.body()?.string() ?: ""
                                isEnabled.postValue(true)
                            }
                            else -> {
                                IMLog.e(TAG, "resendCode: Failed with code: ${response.code()}: ${response.message()}")
                                setErrorMsg("Failed. Please try again later.")
                            }
                        }
                    } else {
                        handleError(response)
                    }
                }, {
                    IMLog.e(TAG, "Can't check phone or email", it)
                    // A throwable with no message gives a dialog with empty text.
                    setErrorMsg(it?.message ?: "")
                })
    }

    fun setArguments(arg: Bundle?) {
        // A null bundle leaves every field unchanged, and a missing key sets its field to null.
        arg?.let {
            token = it.getString("verification_token")
            verifyEmail = it.getString("verification_email")
            verifyPhone = it.getString("verification_phone")
            verifyUsername = it.getString("verification_username")
        }
    }

    fun onVerifyCode(code: String) {
        // Stays on until one of the two callbacks resets it to DEFAULT.
        loadingLiveData.value = LoadingModel(true, "Checking")
        tokenApi.getTokenForVerificationCode(token, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<TokenForVerificationCode> ->
                    IMLog.i(TAG, "getTokenForVerificationCode: response code=${response.code()}")
                    loadingLiveData.value = LoadingModel.DEFAULT
                    // 404 is grouped with success so that it shows a retry dialog instead of the
                    // wrong-code text. For example, a 401 reply lands in the else branch and shows
                    // "Incorrect verification code."
                    if (response.isSuccessful || response.code() == 404) {
                        if (response.code() == 200 && response.body() != null) {
                            // The username and reset token from the body are handed to the
                            // reset-password screen.
                            navigateToLiveData.value = NavigationModel(FrontDoorNavigator.RESET_PASSWORD, Bundle().apply {
                                putString("username", response.body()!!.username)
                                putString("reset_token", response.body()!!.token)
                            })
                        } else if (response.code() == 404) {
                            showAlertDialog("Please try again later", AlertDialogActionModel("OK"))
                            showHelp.postValue(true)
                        }
                    } else {
                        // Any other non-2xx response is reported as a wrong code.
                        errorText.value = "Incorrect verification code."
                        showHelp.postValue(true)
                    }
                }, {
                    IMLog.e(TAG, "getTokenForVerificationCode", it)
                    loadingLiveData.value = LoadingModel.DEFAULT
                    showAlertDialog("Please try again later", AlertDialogActionModel("OK"))
                    showHelp.postValue(true)
                })
    }

    /**
     * Shows the "message" field of a JSON error body. If the body is empty, is not JSON or lacks
     * that key, the error is only logged.
     */
    private fun handleError(response: Response<ResponseBody>) {
        var errorMsg: String? = null

        val errorString = response.errorBody()?.string()
        if (errorString?.isNotEmpty() == true) {
            // Malformed JSON becomes null here instead of throwing inside the subscribe callback.
            val jo = try { JSONObject(errorString) } catch (e: JSONException) { null }
            if (jo?.has("message") == true) {
                errorMsg = jo.getString("message")
                setErrorMsg(errorMsg)
            }
        }

        IMLog.e(TAG, "Can't check phone or email $errorString")
    }

    /**
     * Uses postValue, so it can be called from any thread.
     */
    private fun setErrorMsg(msg: String) {
        showAlertDialog(msg, AlertDialogActionModel(("OK")))
        isEnabled.postValue(true)
    }
}
