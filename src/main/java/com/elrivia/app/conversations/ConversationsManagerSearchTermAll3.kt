/*
 * Used with flatMap, this turns a list of messages into an observable that emits each message in
 * list order; an empty list completes without items.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ConversationsManagerSearchTermAll3 : Function<List<Message>, ObservableSource<out Message>> {
    override fun apply(it: List<Message>) = Observable.fromIterable(it)

}
