/*
 * Handles a tap on a file message by first dismissing any open bubbles, then asking the adapter to
 * open the holder's file.
 */
package com.elrivia.app.ui.chat

import android.view.View

internal class FileToMeClickListener(
  private val holder: ChatAdapter.FileToMeHolder
) : View.OnClickListener {

  override fun onClick(v: View) {
    holder.adapter.clearAllBubbles()

    if (holder.msg != null) {
      holder.adapter.openFile(ChatAdapter.Attachment(
          msgId = holder.msg!!.messageId,
          type = holder.msg!!.fileType,
          filePath = holder.msg!!.filePath
      ))
    }
  }
}
