package com.elrivia.bus

/**
 * Tells that a room got a new name.
 */
class RoomNameChangedEventBus private constructor() : RxEventBus<RoomNameChangedEventBus.Payload>() {

    data class Payload(val roomJid: String, val roomName: String)

    companion object {
        private val instance = RoomNameChangedEventBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
