/*
 * Turns a thread into one optional username per user, where a null username becomes empty; a
 * thread with null or no users still emits a single empty optional.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.utils.Optional

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object FetchContactsOneToOneMapper : Function<AbstractThread, ObservableSource<out Optional<String>>> {
    override fun apply(thread: AbstractThread): ObservableSource<out Optional<String>> {
        val users = thread.users
        return if (users?.size ?: 0 > 0) {
            Observable.fromIterable(thread.users?.map{it -> Optional.ofNullable(it.username)})
        } else {
            Observable.just(Optional.empty())
        }
    }
}
