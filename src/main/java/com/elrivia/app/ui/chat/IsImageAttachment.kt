/*
 * Tells whether an attachment is an image by checking that the part of its MIME type before the
 * first slash is "image".
 */
package com.elrivia.app.ui.chat

import com.velsavio.domain.model.BroadcastMessageAttachment

internal object IsImageAttachment : (BroadcastMessageAttachment) -> Boolean {

  override fun invoke(attachment: BroadcastMessageAttachment): Boolean =
      attachment.mime.split("/").first() == "image"
}
