/*
 * Copies pending delivery events between the domain model and their Room entity, one at a time or
 * as lists. Each direction copies the same three fields, messageId, deliveryState and userEvent,
 * by name, with no conversion or defaults.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.PendingDeliveryEventEntity
import com.velsavio.domain.model.PendingDeliveryEvent

fun pendingDeliveryEventToEntity(from: PendingDeliveryEvent) = PendingDeliveryEventEntity(
    messageId = from.messageId,
    deliveryState = from.deliveryState,
    userEvent = from.userEvent
)

fun pendingDeliveryEventFromEntity(from: PendingDeliveryEventEntity) = PendingDeliveryEvent(
    messageId = from.messageId,
    deliveryState = from.deliveryState,
    userEvent = from.userEvent
)

fun pendingDeliveryEventsToEntities(from: List<PendingDeliveryEvent>) = from.map { pendingDeliveryEventToEntity(it) }
fun pendingDeliveryEventsFromEntities(from: List<PendingDeliveryEventEntity>) = from.map { pendingDeliveryEventFromEntity(it) }
