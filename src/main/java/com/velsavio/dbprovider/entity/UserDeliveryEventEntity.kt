/*
 * Ties a message id and delivery state, starting as SENDING, to a user event, and converts them to
 * UserDeliveryEvent.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.UserEvent

/**
 * userEvent has no default, so this class has no no-argument constructor.
 */
data class UserDeliveryEventEntity (
        var messageId: String = "",
        var deliveryState: EventType = EventType.SENDING,
        var userEvent: UserEvent
){
    fun toUserDeliveryEvent() = UserDeliveryEvent(messageId, deliveryState, userEvent)
}
