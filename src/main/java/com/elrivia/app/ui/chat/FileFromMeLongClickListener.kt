/*
 * On a long press of a file message, shows a quick-action menu chosen by message status and
 * conversation type, and always consumes the press.
 */
package com.elrivia.app.ui.chat

import android.view.View
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Type

private class FileFromMeLongClickListener(
  private val holder: ChatAdapter.FileFromMeHolder
) : View.OnLongClickListener {

  override fun onLongClick(v: View): Boolean {
    val failedAndSending = arrayOf(EventType.FAILED, EventType.SENDING)

    // Failed or sending messages get resend and delete; otherwise one-to-one chats offer delete
    // and forward, rooms add read-by, and other or null types show nothing. A null message falls
    // to the type check.
    if (failedAndSending.contains(holder.msg?.lastStatus)) {
      holder.adapter.quickActions["Resend&Delete"]?.show(v)
    } else {
      when (holder.adapter.conversation?.type) {
        Type.ONE_TO_ONE -> holder.adapter.quickActions["Delete&Forward"]?.show(v)

        Type.ROOM -> holder.adapter.quickActions["Delete&Forward&readBy"]?.show(v)
        else -> Unit
      }
    }

    return true
  }
}
