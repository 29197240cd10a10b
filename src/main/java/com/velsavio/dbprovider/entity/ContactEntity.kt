/*
 * Mutable record of one contact's profile text, status flags and user type, with no behaviour of
 * its own.
 */
package com.velsavio.dbprovider.entity

import com.velsavio.domain.model.contacts.UserType

/**
 * Every field has a default (empty string, false, UserType.UNKNOWN, or null for practiceTypeId),
 * so a no-argument instance exists, and generated equality compares all nineteen fields.
 */
data class ContactEntity(
    var admin: Boolean = false,
    var banned: Boolean = false,
    var designation: String = "",
    var disabled: Boolean = false,
    var email: String = "",
    var firstName: String = "",
    var inRoster: Boolean = false,
    var jobTitle: String = "",
    var lastName: String = "",
    var loggedUser: Boolean = false,
    var member: Boolean = false,
    var name: String = "",
    var phone: String = "",
    var practiceTypeId: Int? = null,
    var userType: UserType = UserType.UNKNOWN,
    var username: String = "",
    var zip: String = "",
    var mrn: String = "",
    var dob: String = ""
)
