/*
 * Maps an outgoing Smack message to the app's message model and records its send state. It writes
 * SENDING, stores the mapped message and then sends the stanza. A FAILED event follows if the send
 * reports failure or errors. The stored model is returned at once, without waiting for the send to
 * finish.
 */
package com.elrivia.app.ui.chat

import com.elrivia.app.utils.ConversationUtils
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message as IMXMessage

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import org.jivesoftware.smack.packet.Message

/**
 * Converts a new Xmpp [org.jivesoftware.smack.packet.Message] to IMX [com.velsavio.domain.model.Message],
 * stores it and sends it over the network.
 */
internal class SendMessageMapper(private val model: ChatViewModel, private val text: String) :
    Function<Message, IMXMessage> {

    override fun apply(message: Message): IMXMessage {
        val stanzaId = message.stanzaId
        // Delivery events are keyed by the stanza id, the same id the failure handlers below use.
        model.writeDeliveryEvent(stanzaId, model.conversation.jid, EventType.SENDING)
        val mappedMsg = ConversationUtils.mapXmppMessageToMessageModel(
            message, text, model.loggedUser, model.conversation, 2
        )
        // The message is inserted before sending, so it exists locally even when the send fails.
        model.conversationsManager.insertMessageWithThreadChecking(mappedMsg)
        // A successful send writes no event here. Only a failed result or an error marks the
        // message FAILED.
        model.app.xmppService.sendStanza(message)
            .subscribe(
                Consumer { result ->
                    if (result.isFailed) {
                        model.writeDeliveryEvent(
                            message.stanzaId,
                            model.conversation.jid,
                            EventType.FAILED
                        )
                    }
                },
                Consumer { model.writeDeliveryEvent(message.stanzaId, model.conversation.jid, EventType.FAILED) }
            )
        return mappedMsg
    }
}
