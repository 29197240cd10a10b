package com.velsavio.domain.model

/**
 * Delivery and typing events of a message. A later event of higher priority supersedes an earlier
 * one; priority 0 events (failures, typing) stand outside that order.
 */
enum class EventType(val priority: Int, val readable: String) {
    SENDER(0, "Sender"),
    SENDING(1, "Sending"),
    FAILED(0, "Failed"),
    RETRYING(0, "Retrying"),
    COMPOSING(0, "Typing"),
    CANCELLED(0, "Cancelled"),
    DELIVERED(2, "Delivered"),
    NOTIFIED(3, "Notified"),
    EMAILED(3, "Emailed"),
    DISPLAYED(4, "Read"),
    ACKNOWLEDGED(5, "Acknowledged");

    /** The stored form, as the DAO queries compare it (e.g. 'DISPLAYED'). */
    fun toStringWithPriority(): String = name

    companion object {
        @JvmStatic
        fun fromStringToType(value: String): EventType = valueOf(value)
    }
}
