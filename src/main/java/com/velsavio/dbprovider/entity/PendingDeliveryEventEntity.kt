/*
 * Records a message's delivery state, defaulting to SENDING, together with its user event.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.UserEvent

data class PendingDeliveryEventEntity(
    var messageId: String = "",
    var deliveryState: EventType = EventType.SENDING,
    var userEvent: UserEvent
)
