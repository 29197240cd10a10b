/*
 * Lets a contact list through only when it holds at least one contact; empty lists are dropped.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact

import io.reactivex.functions.Predicate

internal object NonEmptyContactsFilter : Predicate<ArrayList<Contact>> {
    override fun test(it: ArrayList<Contact>) = !it.isEmpty()
}
