/*
 * Declares the call-signalling contract: starting and answering calls, sending WebRTC payloads,
 * feeding in signals from XMPP or push, and reading back cached remote signals per call id. The
 * outgoingCallAllowed overloads return streams, so callers see the answer change.
 */
package com.elrivia.app.conversations

import androidx.appcompat.app.AppCompatActivity
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.WebRtcPayload
import io.reactivex.Observable

interface IVideoCallManager {
    fun makeCall(activity: AppCompatActivity, conversation: Conversation)
    fun sendAsync(payload: WebRtcPayload, conversation: Conversation)
    fun doAnswer(activity: AppCompatActivity, conversation: Conversation, payload: WebRtcPayload)
    fun outgoingCallAllowed(): Observable<Boolean>
    fun outgoingCallAllowed(conversation: Conversation): Observable<Boolean>
    fun outgoingCallAllowed(remoteUsername: String): Observable<Boolean>
    fun onXmppMessage(message: Message)
    fun onFcm(callId: String, isGroup: Boolean)
    val messageEmitter: Observable<Signal>
    /**
     * Each pair is (message id, cached signal).
     */
    fun getRemoteOffersByCallId(callId: String): List<Pair<String, Signal>>
    fun getRemoteIcesByCallId(callId: String): List<Pair<String, Signal>>
    fun setActiveCallId(callId: String)
}
