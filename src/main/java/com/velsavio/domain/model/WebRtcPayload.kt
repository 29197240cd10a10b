/*
 * Holds one call-signalling message and converts it to and from JSON with Gson. The message kind
 * is stored as a raw Int in `type`, and the nested `Type` enum reads it back through `fromInt`.
 * The companion factories build the decline, group and media-toggle messages, and fill only the
 * fields each kind needs. All other fields stay null.
 */
package com.velsavio.domain.model

import com.google.gson.Gson
import java.io.Serializable

data class WebRtcPayload(
    var type: Int,
    var callId: String? = null,
    val sdp: String? = null,
    val sdpMLineIndex: Int? = null,
    val sdpMid: String? = null,
    val isEnabled: Boolean? = null,
    val isMuted: Boolean? = null,
    val toUsername: String? = null
) : Serializable {
    /**
     * Each constant carries the Int used on the wire. NONE uses Integer.MIN_VALUE, so it matches
     * only that exact value.
     */
    enum class Type(private val index: Int) {
        NONE(Integer.MIN_VALUE),
        DECLINE(0),
        OFFER(1),
        ANSWER(2),
        ICE(3),
        VIDEO_CONFIG(4),
        AUDIO_CONFIG(5),
        GROUP_DECLINE(10),
        GROUP_OFFER(11);

        val int: Int
            get() = index

        companion object {
            /**
             * Scans the constants in order and returns null for any unmatched Int, for example 7,
             * so every isX check below is false for it.
             */
            fun fromInt(index: Int): Type? {
                for (type in values()) {
                    if (type.index == index) {
                        return type
                    }
                }
                return null
            }
        }
    }

    /**
     * Has no backing field, so Gson writes only the raw `type` and not this value.
     */
    val enumType: Type?
        get() = Type.fromInt(type)

    /**
     * Gives the same text as toJsonString, and builds a new Gson on each call.
     */
    override fun toString(): String = Gson().toJson(this)
    fun toJsonString(): String = Gson().toJson(this)

    fun isDecline(): Boolean = enumType == Type.DECLINE
    fun isOffer(): Boolean = enumType == Type.OFFER
    fun isGroupOffer(): Boolean = enumType == Type.GROUP_OFFER
    fun isGroupDecline(): Boolean = enumType == Type.GROUP_DECLINE

    companion object {
        /**
         * Not every constructor parameter has a default, so Gson fills fields without running the
         * constructor. Text with no type field gives 0, which reads as DECLINE.
         */
        fun fromString(txt: String): WebRtcPayload {
            return Gson().fromJson(txt, WebRtcPayload::class.java)
        }

        fun getDecline(callId: String, toUsername: String?) = WebRtcPayload(
            type = Type.DECLINE.int,
            callId = callId,
            toUsername = toUsername
        )

        fun getGroupOffer(callId: String) = WebRtcPayload(
            type = Type.GROUP_OFFER.int,
            callId = callId
        )

        fun getGroupDecline(callId: String) = WebRtcPayload(
            type = Type.GROUP_DECLINE.int,
            callId = callId
        )

        fun getVideoConfig(isEnabled: Boolean, callId: String) = WebRtcPayload(
            type = Type.VIDEO_CONFIG.int,
            callId = callId,
            isEnabled = isEnabled
        )

        fun getAudioConfig(isMuted: Boolean, callId: String) = WebRtcPayload(
            type = Type.AUDIO_CONFIG.int,
            callId = callId,
            isMuted = isMuted
        )
    }
}
