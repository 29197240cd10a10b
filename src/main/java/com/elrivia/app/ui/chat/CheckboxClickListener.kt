/*
 * Toggles a message's selection checkbox and mirrors the change in the adapter's set of checked
 * message ids.
 */
package com.elrivia.app.ui.chat

import android.view.View
import android.widget.CheckBox

private class CheckboxClickListener(
  private val holder: ChatAdapter.ViewHolder,
  private val checkbox: CheckBox,
  private val position: Int
) : View.OnClickListener {

  override fun onClick(v: View) {
    checkbox.isChecked = !checkbox.isChecked
    // The set is changed in place and assigned back so observers see the change; if checkedIds
    // holds null, the click only flips the box.
    val newSet = holder.adapter.checkedIds.value

    if (newSet != null) {
      if (checkbox.isChecked) {
        newSet.add(holder.adapter.messages[position].data.messageId)
      } else {
        newSet.remove(holder.adapter.messages[position].data.messageId)
      }
      holder.adapter.checkedIds.value = newSet
    }
  }
}
