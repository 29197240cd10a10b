/*
 * Holds one chat message as a mutable data class: text, optional file attachment fields, delivery
 * events grouped by event type, sender, recipient jid and thread name. cloneAndReverse builds the
 * other party's copy of a message by copying every field, then replacing the id and swapping
 * sender and recipient.
 */
package com.velsavio.domain.model

import com.velsavio.domain.funcional.ImydJid
import java.util.Date

data class Message(var attachmentUid: String = "",
                   var currentUser: Boolean = false,
                   var delivery: MutableMap<EventType, MutableList<UserEvent>>? = null,
                   var file: Boolean = false,
                   var fileName: String = "",
                   var filePath: String = "",
                   var fileType: String = "",
                   var mimeType: String = "",
                   var messageId: String = "",
                   var sender: Sender? = null,
                   var text: String = "",
                   var auto: String? = null,
                   var threadName: String = "",

                   var timestamp: Date = Date(0),
                   var toJid: ImydJid = ImydJid.empty(),
                   var type: String = "",
                   var vers: Int = 0,

                   var delayedExtension: Delayed? = null) {
    /**
     * Data class copy is shallow, so the clone shares the delivery map, its lists and the
     * timestamp Date with this message.
     */
    private fun cloneMessage() = copy()

    // Copies this message under a new id with sender and recipient swapped.
    fun cloneAndReverse(newMessageId: String): Message {

        val cloneMessage = cloneMessage()
        cloneMessage.messageId = newMessageId
        cloneMessage.sender = Sender(toJid.name)

        // Reads this message's sender, not the clone's, which already holds the old recipient; a
        // null sender throws here.
        cloneMessage.toJid = ImydJid.createJid(sender!!.username, false)
        cloneMessage.currentUser = !currentUser

        return cloneMessage
    }

}
