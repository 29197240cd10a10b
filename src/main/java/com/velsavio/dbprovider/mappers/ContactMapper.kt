/*
 * Converts contacts between the domain model and their Room entity, one at a time or per list.
 * Each nested type collapses to a single column, so parts of it do not survive a round trip.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.ContactEntity
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Designation
import com.velsavio.domain.model.JobTitle
import com.velsavio.domain.model.PracticeType
import com.velsavio.domain.model.contacts.UserType

/**
 * Designation and job title keep only their name, which is empty when absent, and practice type
 * keeps only its id. A missing user type becomes UNKNOWN.
 */
fun contactToEntity(from: Contact) = ContactEntity(
    admin = from.admin,
    designation = from.designation?.name ?: "",
    disabled = from.disabled,
    email = from.email,
    firstName = from.firstName,
    inRoster = from.inRoster,
    jobTitle = from.jobTitle?.name ?: "",
    lastName = from.lastName,
    name = from.name,
    phone = from.phone,
    loggedUser = from.loggedUser,
    member = from.member,
    practiceTypeId = from.practiceType?.id,
    userType = from.userType ?: UserType.UNKNOWN,
    username = from.username,
    zip = from.zip,
    mrn = from.mrn,
    dob = from.dob,
    banned = from.banned
)

/**
 * Nested types are rebuilt with id 0 from the stored name, so a null job title comes back as
 * JobTitle(0, ""), never as null. The seventh argument is always null.
 */
fun contactFromEntity(from: ContactEntity): Contact {
    return Contact(
        from.admin,
        from.banned,
        Designation(0, from.designation),
        from.disabled,
        from.email,
        from.firstName,
        null,
        from.inRoster,
        JobTitle(0, from.jobTitle),
        from.lastName,
        from.loggedUser,
        from.member,
        from.name,
        from.phone,
        PracticeType(from.practiceTypeId),
        from.userType,
        from.username,
        from.zip,
        from.mrn,
        from.dob
    )
}

fun contactsToEntities(from: List<Contact>) = from.map { c -> contactToEntity(c) }
fun contactsFromEntities(from: List<ContactEntity>) = from.map { contactFromEntity(it) }
