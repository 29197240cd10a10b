/*
 * Holds a room's jid, display name and patient flag, all mutable with defaults.
 */
package com.velsavio.domain.model.contacts

data class RoomDetail(
    var jid: CharSequence = "",
    var displayName: CharSequence = "",
    var hasPatient: Boolean = false
)
