/*
 * Converts chat rooms between the domain model and Room storage, writing RoomEntity rows and
 * reading either RoomEntity or RoomOut. The password is never written, and every read sets it to
 * null. A RoomOut with no admin reads back with an empty admin.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.RoomEntity
import com.velsavio.dbprovider.entity.RoomOut
import com.velsavio.domain.model.Room

fun roomToEntity(from: Room) = RoomEntity(
    name = from.name,
    admin = from.admin,
    description = from.description,
    naturalName = from.naturalName,
    lastMessage = from.lastMessage,
    lastMsgTime = from.lastMsgTime,
    groupCreated = from.groupCreated
)

//FIXME: quick fix for nullable
fun roomFromEntity(from: RoomOut?) = if (from != null) Room(
    name = from.name,
    admin = from.admin ?: "",
    description = from.description,
    naturalName = from.naturalName,
    lastMessage = from.lastMessage,
    lastMsgTime = from.lastMsgTime,
    groupCreated = from.groupCreated,
    password = null
) else null

/**
 * Null in gives null out, and here admin is copied as it is.
 */
fun roomFromEntity(from: RoomEntity?) = if (from != null) Room(
    name = from.name,
    admin = from.admin,
    description = from.description,
    naturalName = from.naturalName,
    lastMessage = from.lastMessage,
    lastMsgTime = from.lastMsgTime,
    groupCreated = from.groupCreated,
    password = null
) else null

fun roomsToEntities(from: List<Room>) = from.map { roomToEntity(it) }
/**
 * Non-null elements make each nullable overload return a Room, so !! only narrows the type.
 */
fun roomsFromOutEntities(from: List<RoomOut>) = from.map { roomFromEntity(it)!! }
fun roomsFromEntities(from: List<RoomEntity>) = from.map { roomFromEntity(it)!! }
