/*
 * Pairs a contact with an admin flag, which defaults to false, and turns both unchanged into the
 * domain RoomContact.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.RoomContact
import com.velsavio.domain.model.contacts.ContactDetail

data class RoomContactEntity(
        var admin: Boolean = false,
        var contact: ContactDetail
) {
    fun toRoomContact(): RoomContact {
        return RoomContact(admin, contact)
    }
}
