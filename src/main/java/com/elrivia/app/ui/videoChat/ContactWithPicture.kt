package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact
import io.reactivex.functions.Function

/**
 * Pairs the contact with the local path of its picture, from the (username, path) pair the
 * avatar helper emits.
 */
class ContactWithPicture(private val contact: Contact) : Function<Pair<String, String>, Pair<Contact, String?>> {
    override fun apply(usernameAndPath: Pair<String, String>): Pair<Contact, String?> =
        Pair(contact, usernameAndPath.second)
}
