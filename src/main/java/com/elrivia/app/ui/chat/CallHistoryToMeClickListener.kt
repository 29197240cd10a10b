/*
 * Forwards a click on a call-history entry straight to the adapter's call callback, the same for
 * every message.
 */
package com.elrivia.app.ui.chat

import android.view.View

private class CallHistoryToMeClickListener(
  private val history: ChatAdapter.CallHistory,
  private val message: ChatAdapter.DecoratedMessage
) : View.OnClickListener {

  override fun onClick(v: View) {
    history.adapter.onCallClickedCallback()
  }
}
