/*
 * Unwraps optional threads, keeping the present ones in their order: [t1, empty, t2] gives [t1,
 * t2]; duplicates are kept.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.utils.Optional

import io.reactivex.functions.Function

internal object PresentThreadsMapper : Function<List<Optional<AbstractThread>>, List<AbstractThread>> {
    override fun apply(optionals: List<Optional<AbstractThread>>): List<AbstractThread> {
        return optionals.filter { it.isPresent }.map { it.get() }
    }

}
