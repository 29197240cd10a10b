/*
 * Drops empty optionals and keeps each username once, in first-seen order: [a, empty, b, a] gives
 * [a, b].
 */
package com.elrivia.app.conversations

import com.velsavio.utils.Optional

import io.reactivex.functions.Function

internal object FetchContactsNamesMapper : Function<List<Optional<String>>, List<String>> {
    override fun apply(optionals: List<Optional<String>>) =
            optionals.filter { it.isPresent }.map { it.get() }.distinct()

}
