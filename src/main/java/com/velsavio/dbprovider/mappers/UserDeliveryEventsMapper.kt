/*
 * Copies user delivery events between the domain model and their Room entity, one at a time or as
 * lists. Both directions copy messageId, deliveryState and userEvent by name, so the same set of
 * fields is read and written.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.UserDeliveryEventEntity
import com.velsavio.domain.model.UserDeliveryEvent

fun userDeliveryEventToEntity(from: UserDeliveryEvent) = UserDeliveryEventEntity(
    messageId = from.messageId,
    deliveryState = from.deliveryState,
    userEvent = from.userEvent
)

fun userDeliveryEventFromEntity(from: UserDeliveryEventEntity) = UserDeliveryEvent(
    messageId = from.messageId,
    deliveryState = from.deliveryState,
    userEvent = from.userEvent
)

fun userDeliveryEventsToEntities(from: List<UserDeliveryEvent>) = from.map { userDeliveryEventToEntity(it) }
fun userDeliveryEventsFromEntities(from: List<UserDeliveryEventEntity>) = from.map { userDeliveryEventFromEntity(it) }
