/*
 * A tap on a text message only dismisses the adapter's open bubbles.
 */
package com.elrivia.app.ui.chat

import android.view.View

private class TextViewClickListener(
  private val holder: ChatAdapter.TextViewHolder
) : View.OnClickListener {

  override fun onClick(v: View) {
    holder.adapter.clearAllBubbles()
  }
}
