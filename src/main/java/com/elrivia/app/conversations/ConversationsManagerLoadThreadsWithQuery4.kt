/*
 * Maps a list of messages to a fresh placeholder object and discards the list.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import io.reactivex.functions.Function

internal object ConversationsManagerLoadThreadsWithQuery4 :
        Function<List<Message>, Any> {
    override fun apply(it: List<Message>) = Any()


}
