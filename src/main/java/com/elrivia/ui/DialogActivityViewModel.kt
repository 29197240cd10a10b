/*
 * Runs the logout use case in viewModelScope and reports it through two LiveData flags that
 * DialogActivity observes. The init block injects from the app component, so logoutUseCase is
 * ready once the view model exists.
 */
package com.elrivia.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ui.frontDoor.FrontDoorActivity
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LogoutUseCase

import javax.inject.Inject

import kotlinx.coroutines.launch

class DialogActivityViewModel : ViewModel() {

    @Inject
    internal lateinit var logoutUseCase: LogoutUseCase
    private val tag = javaClass.simpleName

    /**
     * Both flags start false, so a new observer sees no progress and no failure.
     */
    val logoutProgress = MutableLiveData<Boolean>().apply { value = false }
    val logoutDialog = MutableLiveData<Boolean>().apply { value = false }

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun doLogout(activity: DialogActivity) {
        viewModelScope.launch {
            try {
                // Setting value directly is allowed because viewModelScope runs on the main
                // thread.
                logoutProgress.value = true

                logoutUseCase.execute(Unit)

                logoutProgress.value = false

                // Navigation happens only after a successful logout. On failure the progress is
                // hidden and logoutDialog tells the user, whose OK closes this screen.
                FrontDoorActivity.startActivity(activity)
                activity.finish()

            } catch (e: Throwable) {
                // Any Throwable, from the use case or the navigation, ends up here.
                IMLog.e(tag, "doLogout: failed=${e.message}")
                logoutProgress.value = false
                logoutDialog.value = true
            }
        }
    }
}
