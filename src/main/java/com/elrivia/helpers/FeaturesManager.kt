/*
 * Fetches the enabled-feature flags from the auth proxy and copies the telemed and EMR export
 * switches onto the current user in the user data holder. loadFeatures returns a stream that does
 * nothing until the caller subscribes. Parsing runs on the computation scheduler. Any failure
 * inside the parsing step is logged and swallowed, so the stream still emits Unit.
 */
package com.elrivia.helpers

import com.elrivia.app.DiComponentManager
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Named

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class FeaturesManager {

    @Inject
    internal lateinit var authProxyAdapter: AuthProxyAdapter

    @Inject
    @field:Named("USER")
    internal lateinit var userDataHolder: DataHolder<User>

    private val TAG = javaClass.simpleName

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun loadFeatures():Observable<Unit> {
        IMLog.i(TAG, "loadFeatures")
        return authProxyAdapter.enabledFeatures()
            .observeOn(Schedulers.computation())
            .doOnNext { result: ResponseResult<Response<ResponseBody>> ->
                try {
                    // A failed call or a non-2xx response leaves the user untouched, yet the
                    // stream still emits.
                    if (result.isFailed || !result.result.isSuccessful) {
                        IMLog.e(TAG, "loadFeatures: can't load enabledFeatures: ${result.throwable}")
                    } else {
                        val responseBody = result.result.body()
                        if (responseBody != null) {
                            // string() consumes the body, so it can be read only once.
                            val responseString = responseBody.string()
                            val respObj = JSONObject(responseString)
                            var isTelemedEnabled = false;
                            if (respObj.has("telemed")) {
                                // A value that is not a Boolean throws ClassCastException, which
                                // is caught below, and the user is then not updated.
                                isTelemedEnabled = respObj.get("telemed") as Boolean
                            }
                            // Only the key's presence counts, so {"emrIntegration": false} still
                            // enables export.
                            val isEmrExportEnabled = respObj.has("emrIntegration")

                            // The held user object is changed in place and then written back into
                            // the holder.
                            val user = userDataHolder.getData()

                            user.setTelemed(isTelemedEnabled)
                            user.setEmrExport(isEmrExportEnabled)
                            userDataHolder.setData(user, true)
                            IMLog.i(TAG, "loadFeatures: telemed: $isTelemedEnabled")
                        }
                    }
                } catch (e: Exception) {
                    IMLog.e(TAG, "loadFeatures: can't load enabledFeatures: $e")
                }
            }.doOnError { e ->
                IMLog.e(TAG, "loadFeatures: can't load enabledFeatures: $e")
            }.map { Unit }
    }

    companion object {

        private val lazyInstance: FeaturesManager by lazy { FeaturesManager() }

        @JvmStatic
        fun getInstance() = lazyInstance
    }
}
