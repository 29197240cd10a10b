/*
 * Maps any error to an empty contact list, so a failed member load yields no contacts instead of
 * an error.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact

import io.reactivex.functions.Function

internal object LoadMembersErrorFallback : Function<Throwable, List<Contact>> {
    override fun apply(it: Throwable): List<Contact> = listOf()
}
