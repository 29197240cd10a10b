/*
 * Checks whether the text a user typed is an email address or a phone number, asks the token API
 * for a verification code, and turns the reply into LiveData the screen observes. verify disables
 * input through isEnabled, and every path it takes, network failure included, ends by setting
 * isEnabled back to true. A 200 reply moves to the code-entry screen with the token. A 300 reply
 * raises showEnterUsernameDialogLiveData so that verify can be called again with a username. Other
 * replies feed inputError and showHelp. The injected fields are filled in init, before any method
 * can run.
 */
package com.elrivia.app.ui.frontDoor

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.RegExUtils
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.mvvm.AlertDialogModel
import com.elrivia.networking.token.TokenApi
import com.velsavio.extensions.filterToDigits
import com.velsavio.logs.IMLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

class VerifyAccountEmailOrPhoneViewModel : FrontDoorNavigateViewModel() {

    @Inject
    internal lateinit var imydApp: ImydApp
    @Inject
    internal lateinit var tokenApi: TokenApi

    /**
     * Error text for the input field; it is written through setErrorMsg, which posts it, so it can
     * be set from any thread.
     */
    val inputError: MutableLiveData<String> = MutableLiveData()
    val isEnabled: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts false and is only ever raised, after a failed reply other than 300; nothing here
     * lowers it again.
     */
    val showHelp: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    val showEnterUsernameDialogLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun onCreate() {
        isEnabled.value = true
        showEnterUsernameDialogLiveData.value = false
    }

    /**
     * username is null on the first try; it is passed when the user retries after a 300 reply has
     * asked them to pick among several accounts.
     */
    fun verify(text: String, username: String? = null) {
        showEnterUsernameDialogLiveData.value = false
        isEnabled.value = false

        // 1. check if it's email or phone
        val isEmail = RegExUtils.isEmailValid(text)
        val phone: String?
        val email: String?
        if (isEmail) {
            email = text
            phone = null
        } else if (RegExUtils.isPhoneValid(text)) {
            email = null
            // Only the digits-filtered phone is sent and forwarded to the next screen, while an
            // email goes through exactly as typed.
            phone = text.filterToDigits()
        } else {
            setErrorMsg("Seems you entered a wrong phone or email")
            isEnabled.value = true
            // Invalid input never reaches the network; the early return keeps the API call from
            // running with both email and phone null.
            return
        }

        // check Internet connection
        if (!DeviceUtils.isInternetConn(imydApp)) {
            alertDialogLiveData.value = AlertDialogModel(
                    true,
                    "Something went wrong",
                    "The Internet connection appears to be offline.",
                    AlertDialogActionModel("OK")
            )
            isEnabled.value = true
            return
        }

        // 2. call check email or phone API
        tokenApi.getVerificationCode(phone, username, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    if (response.isSuccessful) {
                        if (response.code() == 200) {          // if only one account found
                            // 3. go to next screen with received verification_token and emailOrPhone
                            navigateToLiveData.value = NavigationModel(
                                    FrontDoorNavigator.VERIFY_ACCOUNT_CODE,
                                    Bundle().apply {
                                        // The token is the raw body text; a missing body gives an
                                        // empty string rather than null.
                                        putString("verification_token", response.body()?.string() ?: "")
                                        putString("verification_email", email)
                                        putString("verification_phone", phone)
                                        putString("verification_username", username)
                                    }
                            )
                            isEnabled.postValue(true)
                        } else {
                            IMLog.e(TAG, "getVerificationCode: Failed with code: ${response.code()}: ${response.message()}")
                            setErrorMsg("Failed. Please try again later.")
                        }
                    } else {
                        // Retrofit counts only 2xx as successful, so the multiple-accounts case
                        // lands here and only asks for a username, with no error or help prompt.
                        if (response.code() == 300) {          // multiple accounts linked to the email/phone
                            showEnterUsernameDialogLiveData.value = true
                            isEnabled.postValue(true)
                        } else if (response.code() == 404) {    // no user with email/phone OR no user with username
                            // Names the username when one was given, otherwise the email or phone
                            // as the user typed it.
                            setErrorMsg("Sorry, no users match ${username ?: text}")
                        } else {
                            handleError(response)
                        }
                    }
                    // Runs after every branch above, so 404 and any other failure code show help,
                    // but 300 does not.
                    if (!response.isSuccessful && response.code() != 300) {
                        showHelp.postValue(true)
                    }
                }, Consumer { e ->
                    IMLog.e(TAG, "Can't check phone or email", e)
                    setErrorMsg(e.message ?: "")
                })
    }

    private fun handleError(response: Response<ResponseBody>) {
        // A response body can be read only once, so it is kept in a local for both the parse and
        // the log.
        val errorBody: String? = response.errorBody()?.string()
        if (!errorBody.isNullOrEmpty()) {
            // Malformed JSON becomes null, which leaves inputError unchanged while the button is
            // still re-enabled below.
            val errorBodyJson = try { JSONObject(errorBody) } catch (e: JSONException) { null }
            if (errorBodyJson?.has("message") == true) {
                setErrorMsg(errorBodyJson.getString("message"))
            }
        }
        IMLog.e(TAG, "handleError: errorBody=$errorBody")
        isEnabled.postValue(true)
    }

    private fun setErrorMsg(msg: String) {
        IMLog.e(TAG, "setErrorMsg: msg=$msg")
        inputError.postValue(msg)       // show error msg and then enable the input and button
        isEnabled.postValue(true)
    }
}
