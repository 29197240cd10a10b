/*
 * Links a message id to its delivery state, starting at SENDING, and to the user event tied to it.
 */
package com.velsavio.domain.model

data class PendingDeliveryEvent(
    var messageId: String = "",
    var deliveryState: EventType = EventType.SENDING,
    var userEvent: UserEvent = UserEvent()
)
