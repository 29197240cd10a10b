/*
 * Returns the given contact list itself, only retyped as an Iterable of contacts.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact

import io.reactivex.functions.Function

internal object ContactsIterableMapper : Function<ArrayList<Contact>, Iterable<Contact>> {
    override fun apply(it: ArrayList<Contact>) = it

}
