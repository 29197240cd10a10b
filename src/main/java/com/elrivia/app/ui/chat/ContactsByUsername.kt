/*
 * Rx function that indexes a contact list into a map keyed by each contact's username string.
 */
package com.elrivia.app.ui.chat

import com.velsavio.domain.model.contacts.ContactDetail

import io.reactivex.functions.Function

object ContactsByUsername : Function<List<ContactDetail>, Map<String, ContactDetail>> {
    override fun apply(contacts: List<ContactDetail>): Map<String, ContactDetail> {
        // On duplicate usernames, toMap keeps the last contact in list order.
        return contacts.map { it.username.toString() to it }.toMap()
    }
}
