/*
 * Turns an optional page of messages into the message list paired with a flag saying whether this
 * is the last page.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Page
import com.velsavio.utils.Optional
import io.reactivex.functions.Function

internal object ConversationsManagerSearchTermsRecursive2 :
        Function<Optional<Page<Message>>, Pair<List<Message>, Boolean>> {
    override fun apply(it: Optional<Page<Message>>): Pair<List<Message>, Boolean> {
        return if (it.isPresent)
            Pair(it.get().content, it.get().last)
        else Pair(emptyList(), true)
    }

}
