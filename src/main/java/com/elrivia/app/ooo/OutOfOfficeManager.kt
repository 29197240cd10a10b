/*
 * Keeps out-of-office settings consistent between the backend, a shared data holder and a single
 * exact alarm. Settings fetched or saved successfully are written to the out-of-office holder.
 * Changes to that holder or to the user holder run handleData, which sets an alarm for the
 * expiration date while out-of-office is active, or cancels it otherwise. The alarm fires
 * OutOfOfficeBroadcastReceiver, which refreshes from the backend again. Callers must call onCreate
 * to attach the listeners and onTerminate to detach them and cancel the alarm.
 */
package com.elrivia.app.ooo

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.model.OutOfOfficeMode
import com.elrivia.app.model.OutOfOfficeModel
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.data.DataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.Date

import javax.inject.Inject
import javax.inject.Named

import okhttp3.ResponseBody

import retrofit2.Response

class OutOfOfficeManager {

    private val tag = this::class.java.simpleName

    @Inject
    @field:Named("OUT_OF_OFFICE")
    protected lateinit var outOfOfficeDataHolder:DataHolder<OutOfOfficeModel>
    @Inject
    lateinit var imydApp: ImydApp
    @Inject
    internal lateinit var proxyAdapter:AuthProxyAdapter
    @Inject
    @field:Named("USER")
    lateinit var userDataHolder: DataHolder<User>

    /**
     * handleData compares the holder's model against this to skip unchanged models, and clear
     * resets it to null.
     */
    private var currModel:OutOfOfficeModel? = null

    private val userDataListener = object:DataHolder.DataChangeListenerAbs<User>() {
        override fun handleData(data:User, dataHolder:DataHolder<*>) {
            handleData()
        }
    }

    private val outOfOfficeListener = object:DataHolder.DataChangeListenerAbs<OutOfOfficeModel>() {
        override fun handleData(data:OutOfOfficeModel, dataHolder:DataHolder<*>) {
            // handleData runs before the emission, so the alarm is already updated when
            // subscribers react.
            handleData()
            statusChangedSubject.onNext(Unit)
        }
    }

    private lateinit var pi:PendingIntent

    /**
     * A BehaviorSubject replays its latest item, so the emission in init gives every new
     * subscriber an immediate signal.
     */
    val statusChangedSubject = BehaviorSubject.create<Unit>()

    init {
        statusChangedSubject.onNext(Unit)

        // This must run before the intent is built, because imydApp is injected here.
        DiComponentManager.getInstance().appComponent.inject(this)

        val intent = Intent(imydApp, OutOfOfficeBroadcastReceiver::class.java)
        // The same pi is used for both setExact and cancel, so cancelling removes exactly the
        // alarm that was scheduled.
        pi = PendingIntent.getBroadcast(imydApp, AppConstants.CHECK_OOO_NOTIFICATION_CODE, intent, 0)
    }

    fun onCreate() {
        userDataHolder.addOnDataChangeListener(userDataListener)
        outOfOfficeDataHolder.addOnDataChangeListener(outOfOfficeListener)
    }

    fun onTerminate() {
        cancelOooUpdate()
        userDataHolder.removeOnDataChangeListener(userDataListener)
        outOfOfficeDataHolder.removeOnDataChangeListener(outOfOfficeListener)
    }

    /**
     * This mirrors the check in handleData. An expiration equal to the current time still counts
     * as enabled, and a null expiration gives false.
     */
    fun isEnabled():Boolean {
        val authorized = userDataHolder.data != null
        val outOfOfficeModel = outOfOfficeDataHolder.data
        if (authorized &&
            outOfOfficeModel.mode != OutOfOfficeMode.DISABLED) {
            outOfOfficeModel.expirationDate?.let {
                if (!it.before(Date()))
                    return true
            }
        }
        return false
    }

    fun isSoundAllowed():Boolean {
        // Sound is allowed when out-of-office is off, or when it is on with notification sound
        // enabled.
        return !isEnabled() || isEnabledNotificationSound()
    }

    fun isEnabledNotificationSound():Boolean {
        // Throws NullPointerException if the holder has no data.
        return outOfOfficeDataHolder.data?.notificationSoundEnabled!!
    }

    fun clear() {
        outOfOfficeDataHolder.setData(OutOfOfficeModel(), true)
        currModel = null
    }

    @Deprecated("")
    fun refreshFromBackend():Observable<OutOfOfficeModel> {
        return refreshFromBackendNew()
    }

    @Deprecated("")
    fun refreshFromBackendAsync() {
        // The empty error handler keeps a failed fetch from reaching RxJava's default handling for
        // unhandled errors, and the result is discarded.
        refreshFromBackend().subscribe({}, {})
    }

    fun refreshFromBackendNew():Observable<OutOfOfficeModel> {
        // The mapping runs on the main thread, so the holder is updated there.
        return proxyAdapter.getOOOSettings()
                .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                if (response.isFailed || !response.result.isSuccessful) {
                    IMLog.e(tag, "oooSettings: error=${response.throwable.message}")
                    // Rethrowing ends the stream with this error, and doOnError below logs it a
                    // second time.
                    throw response.throwable
                }
                else {
                    // A null body ends the stream with an error.
                    response.result.body()!!.also {oooSettings ->
                        IMLog.i(tag, "oooSettings: expirationDate=${oooSettings.expirationDate}, mode=${oooSettings.mode}")
                        outOfOfficeDataHolder.setData(oooSettings, true)
                    }
                }
            }
            .doOnError {e ->
                IMLog.e(tag, "oooSettings: error=${e.message}")
            }
    }

    fun saveToBackend(outOfOfficeModel:OutOfOfficeModel):Observable<ResponseResult<Response<ResponseBody>>> {
        // Unlike a refresh, a failed response is passed through instead of thrown, so callers must
        // inspect it themselves.
        return proxyAdapter.putOOOSettings(outOfOfficeModel)
                .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {response ->
                if (response.isFailed || !response.result.isSuccessful) {
                    IMLog.e(tag, "putOOOSettings: error=${response.throwable.message}")
                }
                else {
                    // The holder is updated only after a successful save, which triggers
                    // rescheduling of the alarm.
                    outOfOfficeDataHolder.setData(outOfOfficeModel, true)
                }
            }.doOnError {e ->
                IMLog.e(tag, "putOOOSettings: error=${e.message}")
            }
    }

    /**
     * Checks run in order: with no user the alarm is cancelled, an unchanged model is skipped, an
     * active model with a future expiration is scheduled, and anything else is cancelled.
     */
    private fun handleData() {
        val authorized = userDataHolder.data != null
        val outOfOfficeModel = outOfOfficeDataHolder.data

        if (!authorized) {
            cancelOooUpdate()
            return
        }

        if (outOfOfficeModel == currModel) {
            // outOfOfficeModel not changed, nothing to do
            return
        }

        if (outOfOfficeModel.mode != OutOfOfficeMode.DISABLED) {
            outOfOfficeModel.expirationDate?.let {
                if (!it.before(Date())) {
                    scheduleOooUpdate(outOfOfficeModel)
                    return
                }
            }
        }
        cancelOooUpdate()
    }

    private fun scheduleOooUpdate(model:OutOfOfficeModel) {
        // Clears any pending alarm first, so at most one is outstanding.
        cancelOooUpdate()
        model.expirationDate?.let {
            IMLog.i(tag, "scheduleOooUpdate: expirationDate=${model.expirationDate}, mode=${model.mode}")
            val alarmManager = imydApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Converts the wall-clock expiration into an elapsed-realtime target. For example, an
            // expiration ten minutes ahead gives an offset of 600000 ms, so the alarm is set at
            // elapsedRealtime() plus 600000.
            val timeOffset = it.time - Date().time
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeOffset, pi)
        }
    }

    private fun cancelOooUpdate() {
        IMLog.i(tag, "cancelOooUpdate")
        (imydApp.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pi)
    }
}
