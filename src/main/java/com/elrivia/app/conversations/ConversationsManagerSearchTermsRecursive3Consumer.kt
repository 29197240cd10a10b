/*
 * Runs as a side effect on the thread list passing through the stream, and stores the first found
 * messages and their fetched threads as query results within one repository transaction.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Message
import io.reactivex.functions.Consumer

internal class ConversationsManagerSearchTermsRecursive3Consumer(val outer: ConversationsManagerSearchTermsRecursive3, val foundMessages: List<Message>) : Consumer<List<AbstractThread>> {
    override fun accept(threads: List<AbstractThread>) {
        outer.manager.repository.runInTransaction {
            outer.manager.repository.insertOrUpdateQueryMessages(foundMessages)
            outer.manager.repository.insertOrUpdateQueryThreads(threads)
        }
    }

}
