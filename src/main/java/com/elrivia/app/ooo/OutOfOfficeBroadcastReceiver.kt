/*
 * Each time it receives a broadcast, it injects its manager field and starts an out-of-office
 * settings refresh without waiting for the result.
 */
package com.elrivia.app.ooo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.elrivia.app.DiComponentManager
import com.velsavio.logs.IMLog

import javax.inject.Inject

class OutOfOfficeBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var outOfOfficeManager: OutOfOfficeManager

    private val tag = this::class.java.simpleName

    override fun onReceive(context:Context, intent:Intent) {
        IMLog.i(tag, "onReceive")
        // The system creates receivers, so the field stays unset until this call, and it must come
        // before the next line.
        DiComponentManager.getInstance().appComponent.inject(this)
        outOfOfficeManager.refreshFromBackendAsync()
    }
}
