/*
 * Passes a thread only when its type equals ThreadType.ONE_TO_ONE; every other thread type is
 * filtered out.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ThreadType

import io.reactivex.functions.Predicate

internal object FetchContactsOneToOnePredicate : Predicate<AbstractThread> {
    override fun test(thread: AbstractThread) = thread.type == ThreadType.ONE_TO_ONE
}
