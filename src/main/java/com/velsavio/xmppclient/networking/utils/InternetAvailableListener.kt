/*
 * Receives connectivity changes, stores the flag in SelfManagedInternetConnectionDataHolder and
 * recomputes its value with force set to true.
 */
package com.velsavio.xmppclient.networking.utils

import com.velsavio.logs.IMLog

internal object InternetAvailableListener: InternetConnectionStatusManager.InternetStatusListener {
    override fun onStatusChanged(isAvailable: Boolean) {
        IMLog.e(TAG, "STATISTIC:InternetStatusListener: isAvailable=$isAvailable")
        SelfManagedInternetConnectionDataHolder.isInternetAvailable = isAvailable
        SelfManagedInternetConnectionDataHolder.updateData(true)
    }
}
