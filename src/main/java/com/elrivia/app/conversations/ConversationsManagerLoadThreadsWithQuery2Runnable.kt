/*
 * Writes query-result messages and threads to the repository, and is passed to runInTransaction so
 * both inserts are applied together.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Message

internal class ConversationsManagerLoadThreadsWithQuery2Runnable(val outer: ConversationsManagerLoadThreadsWithQuery2, val messages: List<Message>, val threads: List<AbstractThread>) : Runnable {
    override fun run() {
        outer.manager.repository.insertOrUpdateQueryMessages(messages)
        outer.manager.repository.insertOrUpdateQueryThreads(threads)
    }

}
