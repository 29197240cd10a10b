/*
 * Clears persisted state by logging the user out. Construction injects through the app component
 * and then builds the AuthHelper from the injected app.
 */
package com.elrivia.app.managers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.helpers.AuthHelper
import com.velsavio.interfaces.IPersistenceManager
import com.velsavio.logs.IMLog
import kotlinx.coroutines.rx2.openSubscription
import javax.inject.Inject

class PersistenceManager : IPersistenceManager {

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    internal lateinit var oldPersistenceManager: com.elrivia.app.utils.managers.PersistenceManager

    private val authHelper: AuthHelper

    init {
        DiComponentManager.getInstance().appComponent
                .inject(this)
        // Must follow inject, because imydApp is a lateinit property filled there.
        authHelper = AuthHelper.getInstance(imydApp)
    }

    private val tag = this::class.java.simpleName

    override suspend fun clear() {

        // receive suspends until the first item. It throws if the stream fails or ends with no
        // item.
        authHelper.doLogout().openSubscription().receive()
        IMLog.e(tag, "authHelper:doLogout")

    }
}
