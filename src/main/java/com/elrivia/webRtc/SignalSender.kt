/*
 * Sends one WebRTC signaling payload over XMPP and records it as a local message. sendAsync builds
 * the stanza and stores a message built from it and the payload's JSON. It then hands the stanza
 * to the XMPP service to send. The chain runs on the io scheduler and returns nothing to the
 * caller, and errors are only logged.
 */
package com.elrivia.webRtc

import com.elrivia.app.ImydApp
import com.elrivia.app.utils.ConversationUtils
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.networking.XmppHelper
import com.velsavio.xmppclient.networking.XmppService

import io.reactivex.schedulers.Schedulers

class SignalSender(
    private val service: XmppService, private val helper: XmppHelper, private val app: ImydApp, private val repository: Repository
) {

    fun sendAsync(payload: WebRtcPayload, conversation: Conversation) {
        helper.prepareCallSignalingMessage(
                ImydJid.createJid(app.userName).jid, conversation.jid.jid, payload, conversation.type)
            .doOnSuccess { stanza ->
                val body = payload.toJsonString()
                val messageModel = ConversationUtils.mapXmppMessageToMessageModel(
                    stanza, body,
                    app.userName, conversation,
                    if (conversation.isOneToOne) 3 else 5
                )
                // The message is stored before the send is subscribed, so it stays saved even if
                // sending then fails.
                repository.insertOrUpdateMessage(messageModel)
            }
            .flatMapObservable { stanza -> service.sendStanza(stanza) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { error -> IMLog.e("SignalSender", "sendAsync: failed", error) })
    }
}
