/*
 * Carries the same room fields as RoomEntity, except that admin is nullable and starts as null
 * instead of empty.
 */
package com.velsavio.dbprovider.entity

import java.util.Date

data class RoomOut(var name: String = "",
                   var description: String ="",
                   var naturalName: String = "",
                   var lastMessage: String ="",
                   var lastMsgTime: Date? = null,
                   var groupCreated: Date? = null,
                   var admin: String? = null)
