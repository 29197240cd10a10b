/*
 * Holds one user's room membership flags and converts them to the domain RoomUser.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.RoomUser

data class RoomUserEntity(
        var username: String = "",
        var roomName: String ="",
        var admin: Boolean = false,
        var removed: Boolean = false) {
    /**
     * Fields are passed by position, so reordering either class could silently swap the two
     * strings or the two flags.
     */
    fun toRoomUser() = RoomUser(username, roomName, admin, removed)
}
