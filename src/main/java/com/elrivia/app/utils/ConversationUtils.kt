/*
 * Turns thread names and outgoing Smack messages into the app's own naming and Message model.
 */
package com.elrivia.app.utils

import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.MessageHelper
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.DateTimeUtils

object ConversationUtils {

    private const val TAG = "UTILS"

    /**
     * Splits on underscores and drops the first part equal to the user: "alice_bob" with "alice"
     * gives "bob"; a name with no other part throws IndexOutOfBoundsException.
     */
    fun extractNameFromThreadName(threadName: String, loggedUsername: String): String {
        val splitNames = threadName.split("_").toMutableList()
        splitNames.remove(loggedUsername)
        return splitNames[0]
    }

    fun mapXmppMessageToMessageModel(message: org.jivesoftware.smack.packet.Message, text: String, loggedUser: String, conversation: Conversation, vers: Int): Message {
        val model = Message()
        // Marked as the logged user's own message, with an empty delivery map.
        model.currentUser = true
        model.delivery = HashMap()
        model.messageId = message.stanzaId
        model.sender = Sender(loggedUser)
        model.text = text
        model.toJid = conversation.jid
        // The stanza's thread field is read as a timestamp in this pattern, not as a thread id.
        model.timestamp = DateTimeUtils.getDateFromRequiredTimestamp(
                message.thread, "yyyy-MM-dd HH:mm:ss.S Z"
        )
        model.type = conversation.type.toString()

        when (conversation.type) {
            Type.ONE_TO_ONE -> {
                model.threadName = ""
            }
            Type.ROOM -> {
                model.threadName = conversation.jid.name
            }
            Type.BROADCAST -> {
                model.threadName = conversation.jid.name
            }
            else -> {
                IMLog.e(TAG, "undefined conversation type=" + conversation.type)
                model.threadName = ""
            }
        }
        // The per-type value above is written first because calculateThreadName receives the whole
        // model; its result then replaces that value.
        model.threadName = MessageHelper.calculateThreadName(model)
        model.vers = vers
        return model
    }
}
