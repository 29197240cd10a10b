/*
 * Runs the logout use case in the view model scope and reports completion through finishSelf,
 * whether the logout succeeded or failed.
 */
package com.elrivia.staffModule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.NotificationHelper
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LogoutUseCase
import javax.inject.Inject
import kotlinx.coroutines.launch

class PushLogoutActivityViewModel : ViewModel() {

    init {
        // Injection in init fills the lateinit fields below; since they have no initializers,
        // these values are not overwritten afterwards.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    @Inject internal lateinit var logoutUseCase: LogoutUseCase

    @Inject internal lateinit var app: ImydApp

    val finishSelf = MutableLiveData<Unit?>()

    fun doLogout(message: String) {
        viewModelScope.launch {
            try {
                logoutUseCase.execute(Unit)
                // The force-logout notification is shown only after a successful logout.
                NotificationHelper.getInstance().showForceLogout(app, message)
                finishSelf.postValue(Unit)
            } catch (t: Throwable) {
                IMLog.e("PushLogout", "logout usecase failed: error=${t.message}")
                t.printStackTrace()
                // Failures still post, so an observing activity finishes instead of staying open.
                finishSelf.postValue(Unit)
            }
        }
    }

}
