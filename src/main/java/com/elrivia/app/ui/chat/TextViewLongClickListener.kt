/*
 * A long press on a text message shows its quick actions anchored to the pressed view and consumes
 * the press.
 */
package com.elrivia.app.ui.chat

import android.view.View

private class TextViewLongClickListener(
  private val holder: ChatAdapter.TextViewHolder
) : View.OnLongClickListener {

  override fun onLongClick(v: View): Boolean {
    holder.showQuickActions(v)
    return true
  }
}
