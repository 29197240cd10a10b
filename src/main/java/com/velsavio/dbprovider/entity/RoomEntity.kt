/*
 * Holds a room's record in mutable fields; every default is an empty string or null date, allowing
 * a no-argument constructor.
 */
package com.velsavio.dbprovider.entity

import java.util.Date

data class RoomEntity(var name: String = "",
                      var description: String ="",
                      var naturalName: String = "",
                      var lastMessage: String ="",
                      var lastMsgTime: Date? = null,
                      var groupCreated: Date? = null,
                      var admin: String = "")
