/*
 * Holds one Boolean that is true only when the internet is reported available and battery
 * consumption is allowed; it starts as false. init must run first: it creates the connectivity and
 * power-mode managers, whose callbacks update the two flags and recompute the value. Reading the
 * value or adding a listener before init throws IllegalStateException.
 */
package com.velsavio.xmppclient.networking.utils

import android.app.Application
import com.velsavio.data.DataHolder
import com.velsavio.data.DefaultDataHolder
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.XmppService

/**
 * Also used by InternetAvailableListener in the same package.
 */
internal val TAG = XmppService.TAG + "." + SelfManagedInternetConnectionDataHolder::class.java.simpleName

object SelfManagedInternetConnectionDataHolder : DefaultDataHolder<Boolean>(false) {
    private var internetConnectionStatusManager: InternetConnectionStatusManager? = null
    private var powerModeChangeManager: PowerModeChangeManager? = null

    /**
     * Both flags start true, but the held value stays at its initial false until a callback calls
     * updateData.
     */
    internal var isInternetAvailable : Boolean = true

    private var isBatteryConsumptionAllowed : Boolean = true

    internal fun updateData(force: Boolean = false) {
        // For example, internet available while battery saving is on gives false.
        setData(isBatteryConsumptionAllowed && isInternetAvailable, force)
    }

    fun init(app: Application) {
        internetConnectionStatusManager = InternetConnectionStatusManager(app, InternetAvailableListener)
        powerModeChangeManager = PowerModeChangeManager(app, object : PowerModeChangeManager.BatterySavingListener {
            override fun onResumeBatteryConsumption() {
                handleData(true)
            }

            override fun onSaveBattery() {
                handleData(false)
            }

            // Power-mode changes recompute without force, unlike connectivity changes.
            private fun handleData(isNetworkAvailable : Boolean) {
                IMLog.e(TAG, "STATISTIC:BatterySavingListener: battery saving: isNetworkAvailable=$isNetworkAvailable")
                this@SelfManagedInternetConnectionDataHolder.isBatteryConsumptionAllowed = isNetworkAvailable
                updateData()
            }
        })
    }

    override fun addOnDataChangeListener(listener: DataHolder.OnDataChangeListener<Boolean>) {
        // Both managers are set only by init, so either being null means init has not run.
        if (internetConnectionStatusManager == null || powerModeChangeManager == null) {
            throw IllegalStateException("SelfManagedInternetConnectionDataHolder should be initialized before use")
        }
        super.addOnDataChangeListener(listener)
    }

    override fun getData(): Boolean? {
            if (internetConnectionStatusManager == null || powerModeChangeManager == null) {
                throw IllegalStateException("SelfManagedInternetConnectionDataHolder should be initialized before use")
            }
            return super.getData()
        }
}
