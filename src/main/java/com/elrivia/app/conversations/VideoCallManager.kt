package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.WebRtcPayload
import org.json.JSONObject

private const val TAG = "TESTING:MNG"

/**
 * A plain OFFER starts a call only in a ONE_TO_ONE message, while GROUP_OFFER always does.
 */
private fun isStartCall(message: Message, payload: WebRtcPayload): Boolean {
    return payload.enumType == WebRtcPayload.Type.OFFER && Type.valueOf(message.type) == Type.ONE_TO_ONE
            || payload.enumType == WebRtcPayload.Type.GROUP_OFFER
}

private fun isEndCall(message: Message, payload: WebRtcPayload): Boolean {
    // Type.valueOf throws IllegalArgumentException for an unknown message type string.
    return isEndCall(Type.valueOf(message.type), payload)
}

private fun isEndCall(type: Type, payload: WebRtcPayload): Boolean {
    return payload.enumType == WebRtcPayload.Type.DECLINE && type == Type.ONE_TO_ONE
            || payload.enumType == WebRtcPayload.Type.GROUP_DECLINE
}

/**
 * Returns only the first decline when one exists, otherwise the list unchanged.
 */
private fun filterOutIfHasDecline(list: List<Message>): List<Message> {
    return list.firstOrNull { extractPayload(it).isDecline() }?.let {
        listOf(it)
    } ?: list
}

// The payload may be wrapped in a "content" object
private fun extractPayload(message: Message): WebRtcPayload {
    var json = JSONObject(message.text)
    if (json.has("content")) {
        json = json.getJSONObject("content")
    }
    return WebRtcPayload.fromString(json.toString())
}
