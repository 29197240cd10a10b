/*
 * Opens a broadcast attachment when its view is clicked, passing the adapter the message id, the
 * major MIME type and the file name.
 */
package com.elrivia.app.ui.chat

import android.view.View
import com.velsavio.domain.model.BroadcastMessageAttachment

private class BroadcastAttachmentClickListener1(
  private val attachment: BroadcastMessageAttachment,
  private val broadcasts: ChatAdapter.Broadcasts,
  private val message: ChatAdapter.DecoratedMessage
) : View.OnClickListener {

  override fun onClick(v: View) {
    // The type is the text before the first slash, so "image/png" gives "image"; a MIME string
    // with no slash is passed whole.
    broadcasts.adapter.openFile(
        ChatAdapter.Attachment(
            msgId = message.data.messageId,
            type = attachment.mime.split("/").first(),
            filePath = attachment.fileName
        )
    )
  }
}
