package com.velsavio.domain.model.contacts

/**
 * Links a jid to a local photo path. Both default to empty.
 */
data class ContactPicture(
    var jid: String = "",
    var pathToLocalPhoto: String = ""
)
