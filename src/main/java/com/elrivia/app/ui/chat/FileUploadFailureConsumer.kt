/*
 * Rx error handler for sending a file message. It logs the throwable under the view model's tag
 * and records a FAILED delivery event for that message's id in the current conversation's jid.
 */
package com.elrivia.app.ui.chat

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.logs.IMLog

import io.reactivex.functions.Consumer

import org.jivesoftware.smack.chat2.Chat

class FileUploadFailureConsumer(
    private val url: JsonElement,
    private val loggedUserJid: ImydJid,
    private val model: ChatViewModel,
    private val body: JsonObject,
    private val msgNew: Message,
    private val chat: Chat
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        IMLog.e(model.TAG, "Can't send file message by xmpp", e)
        model.writeDeliveryEvent(msgNew.messageId, model.conversation.jid, EventType.FAILED)
    }
}
