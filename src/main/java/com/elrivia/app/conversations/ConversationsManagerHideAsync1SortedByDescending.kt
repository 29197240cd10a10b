/*
 * Orders messages newest first by comparing their timestamps in reverse.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import java.util.Comparator

class ConversationsManagerHideAsync1SortedByDescending : Comparator<Message> {
    /**
     * Arguments are swapped, so timestamp 200 sorts before 100.
     */
    override fun compare(a: Message, b: Message) = compareValues(b.timestamp, a.timestamp)

}
