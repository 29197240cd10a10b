/*
 * A long press on a file message shows the delete-and-forward quick actions when that menu exists,
 * and consumes the press.
 */
package com.elrivia.app.ui.chat

import android.view.View

private class FileToMeLongClickListener(
  private val holder: ChatAdapter.FileToMeHolder
) : View.OnLongClickListener {

  override fun onLongClick(v: View): Boolean {
    holder.adapter.quickActions["Delete&Forward"]?.show(v)
    return true
  }
}
