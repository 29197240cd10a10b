/*
 * Converts between the WebRTC library's IceCandidate and SessionDescription objects and the app's
 * WebRtcPayload signaling model. The toModel overloads and toModelVideo fill only the fields their
 * kind uses, set the numeric type code and leave the rest null. For incoming payloads, isIce and
 * isSessionDescription test the type. toIce and toSessionDescription then convert back and throw
 * IllegalArgumentException when given the wrong kind.
 */
package com.elrivia.webRtc

import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

object Mapper {

    private val TAG = javaClass.simpleName

    fun toModel(ice: IceCandidate, callId : String,toUsername: String?) : WebRtcPayload {
        // An ICE payload carries the candidate's sdp, line index and mid, and leaves the enabled
        // flag and the following field null.
        return WebRtcPayload(WebRtcPayload.Type.ICE.int, callId,
                ice.sdp, ice.sdpMLineIndex, ice.sdpMid, null, null,toUsername)
    }

    fun toModelVideo(enabled: Boolean,callId : String): WebRtcPayload {
        // A video-config payload carries only the call id and the enabled flag.
        return WebRtcPayload(WebRtcPayload.Type.VIDEO_CONFIG.int, callId,
                null, null, null, enabled, null,null)
    }

    fun toModel(sd: SessionDescription, callId : String,toUsername: String?) : WebRtcPayload {
        // Session types other than offer and answer are logged and mapped to NONE, but a payload
        // is still returned.
        val type: WebRtcPayload.Type = when (sd.type) {
            SessionDescription.Type.OFFER -> WebRtcPayload.Type.OFFER
            SessionDescription.Type.ANSWER -> WebRtcPayload.Type.ANSWER
            else -> {
                IMLog.e(TAG, "toModel: unsupported type=${sd.type}")
                WebRtcPayload.Type.NONE
            }
        }
        return WebRtcPayload(type.int, callId, sd.description, null, null, null, null,toUsername)
    }

    fun isIce(payload: WebRtcPayload) : Boolean {
        return payload.enumType == WebRtcPayload.Type.ICE
    }
    fun toIce(payload: WebRtcPayload) : IceCandidate{
        if (!isIce(payload)) throw IllegalArgumentException("Is not ICE, payload=$payload")
        // Each of these fields is forced non-null, so an ICE payload missing any of them throws
        // NullPointerException.
        return IceCandidate(payload.sdpMid!!, payload.sdpMLineIndex!!,
                payload.sdp!!)
    }

    fun isVideoEnabled(payload: WebRtcPayload) : Boolean {
        // A payload without the flag counts as video disabled.
        return payload.isEnabled ?: false
    }

    fun isSessionDescription(payload: WebRtcPayload) : Boolean {
        return payload.enumType == WebRtcPayload.Type.OFFER || payload.enumType == WebRtcPayload.Type.ANSWER
    }
    fun toSessionDescription(payload: WebRtcPayload) : SessionDescription {
        if (!isSessionDescription(payload)) throw IllegalArgumentException("Is not SessionDescription, payload=$payload")
        return SessionDescription(
                when (payload.enumType) {
                    WebRtcPayload.Type.OFFER -> SessionDescription.Type.OFFER
                    WebRtcPayload.Type.ANSWER -> SessionDescription.Type.ANSWER
                    else -> null
                } ?: throw IllegalArgumentException("undefined session description type=${payload.enumType}"),
                payload.sdp!!)
    }
}
