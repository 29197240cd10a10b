/*
 * Refreshes settings from suspend functions by waiting on Rx streams: the feature list, and the
 * out-of-office setting whose manager is injected through the app component at construction.
 */
package com.elrivia.app.managers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.helpers.FeaturesManager
import com.velsavio.interfaces.ISettingsManager
import com.velsavio.logs.IMLog
import kotlinx.coroutines.rx2.openSubscription
import javax.inject.Inject

class SettingsManager : ISettingsManager {
    @Inject
    protected lateinit var outOfOfficeManager: OutOfOfficeManager


    init {
        // Fills outOfOfficeManager. Until this runs, reading that lateinit property throws
        // UninitializedPropertyAccessException.
        DiComponentManager.getInstance().appComponent
                .inject(this)
    }

    private val tag = this::class.java.simpleName


    override suspend fun updateFeatures() {
        // Suspends until loadFeatures emits its first item. receive throws if the stream fails or
        // ends empty.
        FeaturesManager.getInstance().loadFeatures().openSubscription().receive()
        IMLog.e(tag, "updateFeatures: updated")
    }


    override suspend fun updateOooSetting() {
        val model = outOfOfficeManager.refreshFromBackendNew().openSubscription().receive()
        IMLog.e(tag, "updateOooSetting: model=$model")
    }

    override suspend fun clear() {
    }
}
