/*
 * Converts a contact search result into StableContact entries for the activity's list. It reads
 * the current selection and the logged-in user from the watcher's activity on every call.
 */
package com.elrivia.app.ui.createChat

import com.velsavio.domain.model.contacts.ContactDetail
import io.reactivex.functions.Function

internal class ContactFilterFunction(private val watcher: SearchTextWatcher) : Function<List<ContactDetail>, List<CreateChatActivity.StableContact>> {
    override fun apply(it: List<ContactDetail>): List<CreateChatActivity.StableContact> {
        // Skip already selected contacts and the logged-in user, keep one entry per username.
        return it.filter {
            // distinctBy keeps the first contact of each duplicated username and drops the later
            // ones.
            !(watcher.activity.selectedContacts.contains(it) ||
                    it.username == watcher.activity.loggedUser)
        }.distinctBy { it.username }
            .map(CreateChatActivity::StableContact)
    }
}
