/*
 * Runs the login flow for the front-door screen. It first validates the credentials and authorizes
 * them through AuthProxyAdapter, then posts them with Volley to a PHP service and parses the JSON
 * reply. Results reach the fragment through LiveData for button state, loading text, alert
 * dialogs, navigation and the fingerprint prompt. After a successful PHP reply, an optional
 * fingerprint confirmation comes before the reply fields are written to shared preferences, app
 * state and the XMPP service; then the after-login use case runs and HOME is requested. creds and
 * phpResponseJson are shared state: doLogin sets creds and the PHP reply sets phpResponseJson, and
 * the later steps read both.
 */
package com.elrivia.app.ui.frontDoor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.model.RememberMeWhenLoginModel
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.SharedPreferenceUtils
import com.elrivia.app.utils.managers.PersistenceManager
import com.elrivia.fingerprint.FingerprintHelper
import com.elrivia.mvvm.AlertDialogActionModel
import com.elrivia.mvvm.AlertDialogModel
import com.elrivia.mvvm.LoadingModel
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.ResponseModel
import com.elrivia.staffModule.CommonClass
import com.elrivia.staffModule.Constants_url
import com.elrivia.ui.R
import com.google.firebase.iid.FirebaseInstanceId
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.usecase.AfterLoginUseCase
import com.velsavio.xmppclient.networking.model.ResponseResult
import com.velsavio.xmppclient.networking.model.User
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONObject
import android.content.SharedPreferences

/**
 * Serves as the log tag and also as the Volley request tag that onCleared cancels.
 */
private val TAG = "login_tag"


class LoginFragmentViewModel : FrontDoorNavigateViewModel() {
    @Inject
    protected lateinit var afterLoginUseCase: AfterLoginUseCase
    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter
    @Inject
    protected lateinit var persistenceManager: PersistenceManager
    @Inject
    protected lateinit var rememberMeWhenLoginDataHolder: DataHolder<RememberMeWhenLoginModel>
    @Inject
    protected lateinit var app: ImydApp
    @Inject
    protected lateinit var fingerprintHelper: FingerprintHelper
    @Inject
    protected lateinit var outOfOfficeManager: OutOfOfficeManager

    /**
     * doLogin sets this false. doAfterAuthorize sets it back to true on every failure path and
     * after every PHP reply.
     */
    val loginButtonEnabledLiveData = MutableLiveData<Boolean>()
    val usernameLiveData = MutableLiveData<String>()
    val rememberMeEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Starts false, so the fragment's observer does nothing until the user answers Yes to the
     * fingerprint prompt.
     */
    val showFingerprintDialogLiveData = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Holds the last parsed PHP reply. updateXmppInformation reads its fields after the
     * fingerprint step, so it must remain set until then.
     */
    internal var phpResponseJson = JSONObject()
    internal lateinit var requestQueue: RequestQueue

    /**
     * Set by doLogin and read by every later step, including the Volley request body and the Retry
     * callbacks.
     */
    internal lateinit var creds: Credentials
    private var compositeDisposable = CompositeDisposable()

    /**
     * Looked up again on each access rather than cached.
     */
    private val sharedPrefs: SharedPreferences
        get() = SharedPreferenceUtils.getDefault(app)

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        // Creating the queue needs app, so this line must come after the injection above.
        requestQueue = Volley.newRequestQueue(app)

        loginButtonEnabledLiveData.value = true
        // Seeds the fragment's username and remember-me checkbox from the stored remember-me
        // model.
        usernameLiveData.value = rememberMeWhenLoginDataHolder.data.username
        rememberMeEnabledLiveData.value = rememberMeWhenLoginDataHolder.data.rememberEnabled
    }

    /**
     * Returns field errors synchronously. An empty map only means validation passed or the device
     * is offline; network outcomes are reported later through alert dialogs. The button is
     * disabled first, and each early return re-enables it through doAfterAuthorize.
     */
    fun doLogin(creds: Credentials): Map<InputType, String> {
        this.creds = creds
        loginButtonEnabledLiveData.value = false

        with(checkInputs(creds)) {
            if (isNotEmpty()) {
                IMLog.i(TAG, "doLogin: inputs are invalid")
                doAfterAuthorize()
                // Returns the error map itself so the fragment can mark the blank fields.
                return this
            }
        }
        if (DeviceUtils.isInternetConn(app).not()) {
            IMLog.i(TAG, "doLogin: no Internet connection")
            doAfterAuthorize()
            showAlertDialog(
                    app.resources.getString(R.string.NetConnectionMsg)
            )
            // Returns an empty map because this failure is shown as a dialog, not as a field
            // error.
            return emptyMap()
        }

        loadingLiveData.value = LoadingModel(true, "Login...")
        IMLog.i(TAG, "doLogin: username=${creds.username}")
        // Asynchronous: the outcome arrives on the main thread through the Consumers below.
        doSpringAuthorize()
        return emptyMap()
    }

    fun setRememberMeEnabled(enabled: Boolean) {
        rememberMeWhenLoginDataHolder.data.apply {
            rememberEnabled = enabled
            // The model is mutated and then assigned back through the holder, so the holder
            // receives the updated value.
            rememberMeWhenLoginDataHolder.data = this
        }
    }

    fun onForgetClicked() {
        navigateToLiveData.value = NavigationModel(FrontDoorNavigator.VERIFY_ACCOUNT_EMAIL_OR_PASSWORD)
    }

    fun onFingerprintAuthenticationCompleted(isSuccess: Boolean) {
        IMLog.i(TAG, "onFingerprintAuthenticationCompleted: isSuccess=$isSuccess")
        // Reset first so that a later resume does not reopen the scanner.
        showFingerprintDialogLiveData.value = false
        if (isSuccess) {
            // A successful scan records fingerprint_enabled and finishes the login. A failed scan
            // returns to the prompt, where the user can try again or choose No.
            sharedPrefs.edit().putBoolean("fingerprint_enabled", true).apply()
            savePhpSuccessfulResponseAndNavigateToNextScreen()
        } else {
            showFingerprintOrNavigateToNext()
        }
    }

    /**
     * Reports only empty fields, keyed by the field they belong to.
     */
    private fun checkInputs(creds: LoginFragmentViewModel.Credentials): Map<InputType, String> {
        val result = HashMap<InputType, String>()
        with(creds) {
            if (username.isEmpty()) {
                result[InputType.USERNAME] = "Please enter the Username first."
            }

            if (password.isEmpty()) {
                result[InputType.PASSWORD] = "Please enter the Password."
            }
        }
        return result
    }

    private fun doSpringAuthorize() {
        // Stored in compositeDisposable so that onCleared can drop the subscription.
        compositeDisposable.add(
                proxyAdapter.authorize(creds.username, creds.password)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(springAuthorizeSuccessAction(), springAuthorizeErrorAction())
        )
    }

    private fun springAuthorizeSuccessAction(): Consumer<ResponseResult<ResponseModel<String, String>>> {
        return Consumer { result ->
            when {
                // Three outcomes: a failure carried inside the result, an error body from the
                // server, or success. Success clears persisted data and continues to the PHP
                // login.
                result.isFailed -> {
                    IMLog.e(TAG, "doLogin: failed = ${result.throwable.message}")
                    doAfterAuthorize()
                    showAlertDialog("Connection failed. Please try again later")
                }
                result.result.isError -> {
                    IMLog.e(TAG, "doLogin: failed = ${result.result.erroResponse}")
                    doAfterAuthorize()
                    showAlertDialog(
                            message = result.result.erroResponse,
                            positiveAction = AlertDialogActionModel("OK")
                    )
                }
                else -> {
                    persistenceManager.clear()
                    doPhpAuthorization()
                }
            }
        }
    }

    /**
     * Handles errors emitted by the authorize stream itself. Retry calls doLogin again with the
     * same creds, starting over from validation.
     */
    private fun springAuthorizeErrorAction(): Consumer<Throwable> {
        return Consumer { e ->
            IMLog.e(TAG, "springAuthorizeErrorAction: Can't authorize", e)
            doAfterAuthorize()
            showAlertDialog(
                    message = "Cannot detect Internet connection",
                    positiveAction = AlertDialogActionModel(
                            text = "Retry",
                            callback = { doLogin(creds) }
                    ),
                    negativeAction = AlertDialogActionModel(
                            text = "Try Later"
                    )
            )
        }
    }

    private fun doPhpAuthorization() {
        IMLog.i(TAG, "doPhpAuthorization: username=${creds.username}")
        // count lives outside the callable, so the resubscription made by retry sees 1 instead of
        // 0.
        var count = 0
        compositeDisposable.add(
                Observable.fromCallable {
                    loadingLiveData.value = LoadingModel(true, if (count == 0) "Please wait..." else "Retrying...")
                    count++

                    return@fromCallable true
                }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap { phpBackgroundRequest() }
                        // one automatic retry; the loading text switches to "Retrying..." on it
                        .retry(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(phpAuthSuccessAction(), phpAuthErrorAction())
        )
    }

    private fun phpAuthSuccessAction(): Consumer<String> {
        return Consumer { response ->
            try {
                IMLog.i(TAG, "phpAuthSuccessAction: logged in username=${creds.username}")
                phpResponseJson = JSONObject(response)
                // getString throws when a key is missing, which sends the flow to the catch block
                // and its support-contact dialog.
                val errCode = phpResponseJson.getString("err-code")
                val message = phpResponseJson.getString("message")

                // "1" means the login was accepted. "400" shows the server message with an OK
                // button, and any other code shows it through a dialog model with no actions.
                if (errCode == "1") {
                    showFingerprintOrNavigateToNext()
                } else {
                    when {
                        errCode == "400" -> {
                            showAlertDialog(
                                    message = message,
                                    positiveAction = AlertDialogActionModel("OK")
                            )
                        }
                        else -> {
                            alertDialogLiveData.value = AlertDialogModel(true, "", message)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showAlertDialog(
                        message = "We are unable to log you in. Please contact our support team and we will help you resolve this issue.",
                        positiveAction = AlertDialogActionModel("OK", callback = { navigateToLiveData.value = NavigationModel(FrontDoorNavigator.WELCOME) })
                )
            }
            // Runs on every branch, including success, so the loading state and button reset even
            // while the fingerprint prompt is still open.
            doAfterAuthorize()
        }
    }

    /**
     * Reached when both the first PHP attempt and its retry have failed, or when the chain itself
     * errors before this consumer.
     */
    private fun phpAuthErrorAction(): Consumer<Throwable> {
        return Consumer { e ->
            IMLog.e(TAG, "phpAuthErrorAction: failed authorize", e)
            doAfterAuthorize()
            showAlertDialog(
                    message = "Cannot detect Internet connection",
                    positiveAction = AlertDialogActionModel(
                            text = "Retry",
                            callback = { doLogin(creds) }
                    ),
                    negativeAction = AlertDialogActionModel(
                            text = "Try Later"
                    )
            )
        }
    }

    /**
     * Called after a PHP login succeeds and again after a failed scan. Yes sets the flag the
     * fragment observes to open the scanner. No, or a device with no fingerprint configured,
     * completes the login directly.
     */
    internal fun showFingerprintOrNavigateToNext() {
        val isFingerprintEnabled = fingerprintHelper.isFingerprintConfigured()
        if (isFingerprintEnabled) {
            alertDialogLiveData.value = AlertDialogModel(
                    isShown = true,
                    title = "Touch ID",
                    message = "Use Touch ID to access CareLink?",
                    positiveAction = AlertDialogActionModel("Yes", callback = {
                        IMLog.i(TAG, "showFingerprintOrNavigateToNext: show fingerprint")
                        showFingerprintDialogLiveData.value = true
                    }),
                    negativeAction = AlertDialogActionModel("No", callback = {
                        savePhpSuccessfulResponseAndNavigateToNextScreen()
                    })
            )
        } else {
            savePhpSuccessfulResponseAndNavigateToNextScreen()
        }
    }

    private fun savePhpSuccessfulResponseAndNavigateToNextScreen() {
        val appState = app.appStateDataHolder.data
        appState.isPhpLogged = true
        app.appStateDataHolder.setData(appState, true)

        // Order matters: updateXmppInformation sets app.patientORPhysician, which the when block
        // below reads.
        updateXmppInformation()
        updateRememberMeWhenLogin()
        SecurityUtils.resetLastSession(app)

        app.xmppService.apply {
            // The XMPP service receives the same credentials that were used for the PHP login.
            setUser(User(creds.username, creds.password))
        }

        // Physician, Staff and Admin store 1 and Patient stores 2; any other type writes nothing.
        // Hospital admin types were already mapped to Staff in updateXmppInformation.
        when (app.patientORPhysician) {
            "Physician", "Staff", "Admin" -> {
                sharedPrefs.edit().putInt("pLogin", 1).apply()
            }
            "Patient" -> {
                sharedPrefs.edit().putInt("pLogin", 2).apply()
            }
        }

        // Navigation waits until the use case finishes inside viewModelScope, so clearing the view
        // model cancels both.
        viewModelScope.launch {
            afterLoginUseCase.execute(Unit)
            navigateToNextScreen()
        }
    }

    private fun navigateToNextScreen() {
        loadingLiveData.value = LoadingModel(true, "Loading history...")
        updateUI()
    }

    private fun updateRememberMeWhenLogin() {
        rememberMeWhenLoginDataHolder.data.apply {
            // Stores an empty username when remember-me is off, so the next visit starts with a
            // blank field.
            username = if (rememberEnabled) creds.username else ""
            rememberMeWhenLoginDataHolder.data = this
        }
    }

    private fun updateXmppInformation() {
        // Both hospital admin types become Staff with isAdmin true, and the comparison ignores
        // case. Any other value, such as "Patient", is stored unchanged.
        val userTypeFromPhp = phpResponseJson.getString("user_type")
        var patientOrPhysician: String
        var isAdmin = false
        if (userTypeFromPhp.equals("Hospital SuperAdmin", true) || userTypeFromPhp.equals("Hospital Admin", true)) {
            patientOrPhysician = "Staff"
            isAdmin = true
        } else {
            patientOrPhysician = userTypeFromPhp
        }

        val requiredConfig = phpResponseJson.getString("required_config")
        val timeInterval = phpResponseJson.getString("user_pin")
        val firstName = phpResponseJson.getString("name")
        val loginToken = phpResponseJson.getString("login_token")

        // All values go through one editor and are written together when apply runs.
        sharedPrefs.edit().run {
            putString("broad_cast_enable", phpResponseJson.getString("broad_cast_enable"))
            putString("required_configFromServer", requiredConfig)
            putString("pintimervalue", timeInterval)
            putString("PatientOrPhysician", patientOrPhysician)
            putBoolean("isAdmin", isAdmin)
            putString("userName", creds.username)
            putString("password", creds.password)
            putString("firstName", firstName)
            putString("login_token", loginToken)
        }.apply()

        app.patientORPhysician = patientOrPhysician
    }

    private fun updateUI() {
        IMLog.i(TAG, "updateUI: navigate to home screen")
        navigateToLiveData.value = NavigationModel(FrontDoorNavigator.HOME)
    }

    private fun phpBackgroundRequest(): Observable<String> {
        // Each subscription builds and enqueues a new request, so the retry in doPhpAuthorization
        // sends a second POST.
        return Observable.create { emitter ->
            val req = object : StringRequest(
                    Method.POST, Constants_url.URL + "service.php",
                    Response.Listener { response ->
                        emitter.onNext(response)
                    },
                    Response.ErrorListener { error ->
                        emitter.onError(error)
                    }
            ) {
                // Volley calls this when it sends the request, so the body reflects creds at that
                // moment, together with the FCM token and the device id.
                override fun getBody(): ByteArray {
                    return JSONObject().run {
                        put("method", "login")
                        put("isNew", "true")
                        put("user_name", creds.username)
                        put("password", creds.password)

                        put("token_type", "FCM")
                        put("device_token", FirebaseInstanceId.getInstance().token)

                        put("device_id", CommonClass(app).imei)
                        put("device_type", "Android")

                        return@run toString().toByteArray()
                    }
                }
            }
            req.tag = TAG
            requestQueue.add(req)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Hides the loading indicator and re-enables the login button; called on every failure path
     * and after each PHP reply.
     */
    internal fun doAfterAuthorize() {
        loadingLiveData.value = LoadingModel.DEFAULT
        loginButtonEnabledLiveData.value = true
    }

    data class Credentials(var username: String, var password: String)

    enum class NavigateToScreen {
        CONFIGURE_ACCOUNT,
        DEVICE_REGISTRATION,
        HOME
    }

    enum class InputType {
        USERNAME,
        PASSWORD
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending Volley requests by tag and drops the Rx subscriptions, so their
        // callbacks no longer reach this view model.
        requestQueue.cancelAll(TAG)
        compositeDisposable.clear()
        compositeDisposable = CompositeDisposable()
        loginButtonEnabledLiveData.value = true
    }
}
