/*
 * Wraps a Kotlin lambda as an RxJava Function and calls it on apply.
 */
package com.elrivia.app.conversations

import io.reactivex.functions.Function

internal class ConversationsManagerSamFunction0<T : Any, R : Any>(private val function: (T) -> R) : Function<T, R> {
    override fun apply(p0: T): R = function(p0)
}
