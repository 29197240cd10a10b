/*
 * Mutable chat room record with names, last message preview and time, creation time, members,
 * admin and optional password; the dates, members and password default to null rather than empty.
 */
package com.velsavio.domain.model

import java.util.Date

data class Room(
    var name: String = "",
    var description: String = "",
    var naturalName: String = "",
    var lastMessage: String = "",
    var lastMsgTime: Date? = null,
    var groupCreated: Date? = null,
    var users: List<Contact>? = null,
    var admin: String = "",
    var password: String? = null
)
