/*
 * A single bus instance, made eagerly and reached through getInstance, whose Payload events each
 * hold a roomJid.
 */
package com.elrivia.bus

/**
 * Tells that a room was deleted.
 */
class GroupDeletedEventBus private constructor() : RxEventBus<GroupDeletedEventBus.Payload>() {

    data class Payload(val roomJid: String)

    companion object {
        private val instance = GroupDeletedEventBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
