/*
 * Groups a username and user type with two nullable text properties.
 */
package com.velsavio.domain.model

import com.velsavio.domain.model.contacts.UserType

data class ContactFields(
    var username: String,
    val userType: UserType,
    var leftProperty: String?,
    var rightProperty: String?
)
