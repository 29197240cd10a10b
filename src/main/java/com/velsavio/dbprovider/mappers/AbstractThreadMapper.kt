/*
 * Converts chat threads to their Room entity and back, one at a time or as lists, and a round trip
 * loses data.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.AbstractThreadEntity
import com.velsavio.domain.model.AbstractThread

/**
 * Only the last message's id is kept, and it is stored as an empty string when there is no last
 * message.
 */
fun threadToEntity(from: AbstractThread) = AbstractThreadEntity(
    lastMessageId = from.lastMessage?.messageId ?: "",
    name = from.name,
    type = from.type,
    unreadCount = from.unreadCount,
    naturalName = from.naturalName,
    hospId = from.hospId,
    hasPatient = from.hasPatient
)

/**
 * lastMessageId is never read here, and the two positional nulls leave those domain fields empty.
 * hasPatient comes before hospId in this argument order.
 */
fun threadFromEntity(from: AbstractThreadEntity) = AbstractThread(
    null,
    from.name,
    from.type,
    from.unreadCount,
    from.naturalName,
    null,
    from.hasPatient,
    from.hospId
)

fun threadsToEntities(from: List<AbstractThread>) = from.map { t -> threadToEntity(t) }
fun threadsFromEntities(from: List<AbstractThreadEntity>) = from.map { t -> threadFromEntity(t) }
