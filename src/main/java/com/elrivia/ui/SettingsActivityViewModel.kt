/*
 * Exposes a logout action whose progress and completion are published as LiveData flags for
 * observers. The use case is field-injected when the view model is created.
 */
package com.elrivia.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elrivia.app.DiComponentManager
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LogoutUseCase

import javax.inject.Inject

import kotlinx.coroutines.launch

class SettingsActivityViewModel : ViewModel() {
	private val TAG: String = javaClass.simpleName
	@Inject
	internal lateinit  var logoutUseCase : LogoutUseCase
	val logoutProgress = MutableLiveData(false)
	val logoutDialog = MutableLiveData(false)

	init {
		DiComponentManager.getInstance().appComponent.inject(this)
	}

	/**
	 * logoutProgress stays true for the duration of the call. logoutDialog becomes true only on
	 * success, while a failure just clears the progress flag.
	 */
	fun doLogout(){
		viewModelScope.launch {
			try {
				logoutProgress.value = true
				logoutUseCase.execute(Unit)
				logoutProgress.value = false
				logoutDialog.value = true
				IMLog.e(TAG, "doLogout")
			} catch (throwable: Throwable) {
				IMLog.e(TAG, "doLogout: failed=${throwable.message}")
				logoutProgress.value = false
			}
		}
	}
}
