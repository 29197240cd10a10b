/*
 * Logs the user out in response to a push. Each execute call builds a new instance whose init
 * block launches one coroutine on the main dispatcher. That coroutine marks the logout as coming
 * from a push, runs the logout use case, shows a notification and reopens the front door screen,
 * in that order.
 */
package com.elrivia.helpers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.ui.frontDoor.FrontDoorActivity
import com.elrivia.app.utils.SharedPreferenceUtils
import com.elrivia.ui.R
import com.velsavio.usecase.LogoutUseCase

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForceLogoutService private constructor() {

    @Inject
    internal lateinit var app: ImydApp


    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    @Inject
    internal lateinit var logoutUseCase: LogoutUseCase

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
        coroutineScope.launch {
            setFlagLogoutFromPush()
            logoutUseCase.execute(Unit)
            NotificationHelper.getInstance().
            showForceLogout(app, app.getString(R.string.logged_out_notification_msg))
            startApp()
        }
    }

    private fun setFlagLogoutFromPush(){
        val myPrefs = SharedPreferenceUtils.getDefault(app)
        myPrefs.edit().apply {
            putBoolean("is_force_logout", true)
        }.apply()
    }

    private fun startApp(){
        FrontDoorActivity.startActivity(app)
    }

    companion object {
        fun execute() {
            // The instance is not kept; its init block does all the work.
            ForceLogoutService()
        }
    }


}
