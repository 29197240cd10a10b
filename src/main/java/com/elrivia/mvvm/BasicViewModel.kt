/*
 * Base view model that holds loading and alert state as LiveData, which BasicFragment renders;
 * both start at their hidden DEFAULT values. The lifecycle hooks are empty for subclasses to
 * override, except onStop and onCleared, which reset both streams.
 */
package com.elrivia.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BasicViewModel : ViewModel() {

  val TAG = this.javaClass.simpleName
  val loadingLiveData = MutableLiveData<LoadingModel>()
  val alertDialogLiveData = MutableLiveData<AlertDialogModel>()

  init {
    this.loadingLiveData.value = LoadingModel.DEFAULT
    this.alertDialogLiveData.value = AlertDialogModel.DEFAULT
  }

  open fun onAttach() {
  }

  open fun onCreate() {
  }

  open fun onStart() {
  }

  open fun onStop() {
    // This reset makes the fragment's observers close any open dialog or spinner, so overrides
    // need to call super.
    this.loadingLiveData.value = LoadingModel.DEFAULT
    this.alertDialogLiveData.value = AlertDialogModel.DEFAULT
  }

  open fun onDetach() {
  }

  override fun onCleared() {
    super.onCleared()

    this.loadingLiveData.value = LoadingModel.DEFAULT
    this.alertDialogLiveData.value = AlertDialogModel.DEFAULT
  }

  fun showAlertDialog(
    message: String,
    positiveAction: AlertDialogActionModel? = null,
    negativeAction: AlertDialogActionModel? = null
  ) {
    // The title is always Alert, and the fragment makes the dialog non-cancelable, so only its
    // buttons close it.
    this.alertDialogLiveData.value = AlertDialogModel(
      true,
      "Alert",
      message,
      positiveAction,
      negativeAction
    )
  }
}
