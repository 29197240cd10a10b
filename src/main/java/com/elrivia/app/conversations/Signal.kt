/*
 * Pairs a received WebRTC payload with its sender and message id.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.WebRtcPayload

data class Signal(val sender: String, val payload: WebRtcPayload, val msgId: String)
