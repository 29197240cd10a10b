package com.velsavio.dbprovider.entity

/**
 * This model class stores contacts jid.
 */
data class ContactInRosterEntity(
    var jid: String = ""
)
