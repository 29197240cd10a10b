/*
 * Shows quick actions anchored to the pressed view's parent and sets isLongClick so the touch
 * listener swallows the release that follows.
 */
package com.elrivia.app.ui.chat

import android.view.View

private class TextViewParentLongClickListener(
  private val holder: ChatAdapter.TextViewHolder
) : View.OnLongClickListener {

  override fun onLongClick(v: View): Boolean {
    holder.isLongClick = true
    holder.showQuickActions(v.parent as View)
    return true
  }
}
