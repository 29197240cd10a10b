/*
 * Handles a click on a user list row by passing the row binding's stableContact to the activity's
 * addContact.
 */
package com.elrivia.app.ui.createChat

import com.elrivia.ui.databinding.UserListItemBinding
import com.github.nitrico.lastadapter.Holder

internal class ChipClickHandler(private val activity: CreateChatActivity) : Function1<Holder<UserListItemBinding>, Unit> {
    override fun invoke(it: Holder<UserListItemBinding>) {
        activity.addContact(it.binding.stableContact)
    }
}
