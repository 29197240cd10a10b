/*
 * Rx success handler for sending a file message. It checks the returned result and either marks
 * the message FAILED in the current conversation or hands it to the XMPP helper for a delivery
 * check over the app's XMPP service.
 */
package com.elrivia.app.ui.chat

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.functions.Consumer

import org.jivesoftware.smack.chat2.Chat

class FileUploadSuccessConsumer(
    private val url: JsonElement,
    private val loggedUserJid: ImydJid,
    private val model: ChatViewModel,
    private val body: JsonObject,
    private val msgNew: Message,
    private val chat: Chat
) : Consumer<ResponseResult<Boolean>> {

    override fun accept(result: ResponseResult<Boolean>) {
        // A result that arrives normally can still carry isFailed, and it is recorded the same way
        // as a thrown error in FileUploadFailureConsumer.
        if (result.isFailed) {
            model.writeDeliveryEvent(msgNew.messageId, model.conversation.jid, EventType.FAILED)
        } else {
            model.xmppHelper.scheduleDeliveryCheck(model.app.xmppService, msgNew, 0)
        }
    }
}
