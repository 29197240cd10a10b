/*
 * Discards the loaded contacts and returns the search page pair captured at construction, so
 * loading contacts only delays the result.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Message
import io.reactivex.functions.Function

internal class ConversationsManagerSearchTermsRecursive3Result(val result: Pair<List<Message>, Boolean>) : Function<List<Contact>, Pair<List<Message>, Boolean>> {
    override fun apply(it: List<Contact>): Pair<List<Message>, Boolean> {
        return result
    }

}
