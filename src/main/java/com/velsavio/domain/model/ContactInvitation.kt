/*
 * Wraps an optional contact with a nullable status and timestamp, all null by default.
 */
package com.velsavio.domain.model

data class ContactInvitation(
    var contact: Contact? = null,
    var status: String? = null,
    var timestamp: String? = null
)
