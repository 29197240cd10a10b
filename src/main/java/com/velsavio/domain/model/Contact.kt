/*
 * Holds a contact's profile details, roles and status flags as mutable fields. Every field has a
 * default, so callers can set only the ones they know.
 */
package com.velsavio.domain.model

import com.velsavio.domain.model.contacts.UserType

data class Contact(
    var admin: Boolean = false,
    var banned: Boolean = false,
    var designation: Designation? = null,
    var disabled: Boolean = false,
    var email: String = "",
    var firstName: String = "",
    var hospitals: List<Hospital>? = null,
    var inRoster: Boolean = false,
    var jobTitle: JobTitle? = null,
    var lastName: String = "",
    var loggedUser: Boolean = false,
    var member: Boolean = false,
    var name: String = "",
    var phone: String = "",
    var practiceType: PracticeType? = null,
    var userType: UserType? = UserType.UNKNOWN,
    var username: String = "",
    var zip: String = "",
    var mrn :String = "",
    var dob: String = ""

) {
    /**
     * Computed on each read rather than stored, so it follows later edits to firstName and
     * lastName. For example, "Ann" and "Lee" give "Ann Lee". The separate name field is not used
     * here.
     */
    val readableName: String
        get() = "$firstName $lastName"
}
