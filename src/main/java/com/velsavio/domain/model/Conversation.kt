package com.velsavio.domain.model

import com.velsavio.domain.funcional.ImydJid
import java.io.Serializable

/**
 * The chat a screen shows: its title, kind and address, and the message to open it at.
 */
data class Conversation(
    var name: String,
    var type: Type,
    val jid: ImydJid,
    var navigateToMsgId: String? = null
) : Serializable {

    val isOneToOne: Boolean
        get() = type == Type.ONE_TO_ONE

    val isRoom: Boolean
        get() = type == Type.ROOM
}
