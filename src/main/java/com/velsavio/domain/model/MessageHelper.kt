/*
 * Works out the thread key a message belongs to. Room and broadcast messages keep their stored
 * thread name; other messages use the sender's username, or the recipient jid's name when the
 * current user sent them.
 */
package com.velsavio.domain.model

import com.velsavio.domain.funcional.ImydJid

class MessageHelper {

    companion object {

        fun calculateThreadName(msg: Message): String {

            val thread = calculateThreadName(
                    msg.currentUser,
                    getSender(msg), msg.toJid, msg.type,
                    msg.threadName)

            return thread
        }

        /**
         * A missing sender yields an empty string, so a one-to-one message without a sender and
         * not from the current user gets an empty thread.
         */
        fun getSender(msg: Message) = msg.sender?.username ?: ""

        fun calculateThreadName(currentUser: Boolean,
                                fromJid: String,
                                toJid: ImydJid,
                                type: String, threadName:String): String {

            var thread = fromJid

            if (type == Type.ROOM.toString() || type == Type.BROADCAST.toString()) {
                thread = threadName

            } else if (currentUser) {
                thread = toJid.name
            }

            return thread
        }
    }
}
