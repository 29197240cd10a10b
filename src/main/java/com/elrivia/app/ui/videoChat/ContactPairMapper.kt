/*
 * Turns each string pair into a pair of this mapper's fixed contact and the pair's second string,
 * dropping the first.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact

import io.reactivex.functions.Function

import kotlin.Pair

internal class ContactPairMapper(private val contact: Contact) : Function<Pair<String, String>, Pair<Contact, String>> {
    override fun apply(it: Pair<String, String>) = Pair(contact, it.second)

}
