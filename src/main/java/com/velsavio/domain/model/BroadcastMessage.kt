/*
 * Parses a JSON broadcast payload into a subject, a text and an attachment list, turning each
 * attachment object into a BroadcastMessageAttachment.
 */
package com.velsavio.domain.model

import org.json.JSONArray
import org.json.JSONObject

data class BroadcastMessage(
    val subject: String,
    val attachments: List<BroadcastMessageAttachment>,
    val text: String
) {
    companion object {
        fun map(message_text: String): BroadcastMessage {
            val json = JSONObject(message_text)
            val subject = json.getString("subject")
            val content = json.getJSONObject("content")
            // A missing attachments array gives an empty list, but a missing subject, content,
            // text or required attachment field makes org.json throw JSONException.
            val attachmentsObject = if (content.has("attachments"))
                content.getJSONArray("attachments")
            else
                JSONArray()
            // Only thumbnail is optional here; it becomes null when absent.
            val attachments =
                (0 until attachmentsObject.length()).map { attachmentsObject.getJSONObject(it) }
                    .map { atch ->
                        BroadcastMessageAttachment(
                            if (atch.has("thumbnail")) atch.getString("thumbnail") else null,
                            atch.getString("filePath"),
                            atch.getString("originalFileName"),
                            atch.getString("mime")
                        )
                    }
            val text = content.getString("text")
            return BroadcastMessage(subject, attachments, text)
        }
    }
}
