/*
 * Works with the parent long-click listener: after a long press, the next ACTION_UP is consumed
 * and the flag is cleared, so that release does not act as a click.
 */
package com.elrivia.app.ui.chat

import android.view.MotionEvent
import android.view.View

private class TextViewTouchListener(
  private val holder: ChatAdapter.TextViewHolder
) : View.OnTouchListener {

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_UP && holder.isLongClick) {
      holder.isLongClick = false
      return true
    }
    // Clearing the flag on ACTION_DOWN stops a flag left from an earlier gesture from swallowing
    // this gesture's release.
    if (event.action == MotionEvent.ACTION_DOWN) {
      holder.isLongClick = false
    }
    return v.onTouchEvent(event)
  }
}
