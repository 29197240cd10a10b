/*
 * Alert dialog state; DEFAULT is hidden and has no actions, so BasicFragment shows nothing for it.
 */
package com.elrivia.mvvm

data class AlertDialogModel(
  var isShown: Boolean = false,
  var title: String? = null,
  var message: String = "",
  val positiveAction: AlertDialogActionModel? = null,
  val negativeAction: AlertDialogActionModel? = null
) {
  companion object {
    val DEFAULT: AlertDialogModel = AlertDialogModel()
  }
}
