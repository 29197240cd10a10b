/*
 * Button label plus the callback that BasicFragment runs after dismissing the dialog.
 */
package com.elrivia.mvvm

data class AlertDialogActionModel(
  var text: String = "",
  var callback: () -> Unit = {}
)
