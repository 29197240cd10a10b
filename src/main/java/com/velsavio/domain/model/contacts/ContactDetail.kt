package com.velsavio.domain.model.contacts

/**
 * Holds a contact's profile fields. Every field has an empty or UNKNOWN default except mrn and
 * dob, which callers must always pass.
 */
data class ContactDetail(
    var email: String = "",
    var jobTitle: CharSequence = "",
    var displayName: CharSequence = "",
    var phone: String = "",
    var userType: UserType = UserType.UNKNOWN,
    var username: CharSequence = "",
    var zip: String = "",
    var hospitalName: CharSequence = "",
    var pathToLocalPhoto: String = "",
    var mrn: CharSequence,
    var dob: CharSequence
)
