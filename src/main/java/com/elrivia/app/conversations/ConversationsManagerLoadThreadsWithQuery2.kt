/*
 * Searches the local store for threads whose text matches the query and saves the matching threads
 * and messages as query results. For each hit it collects a thread name and a message id, then
 * looks up threads and messages by those lists, and a Runnable writes both lists inside one
 * repository transaction.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.ThreadAndMessage
import com.velsavio.domain.model.ThreadType
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts
import io.reactivex.functions.Function

internal class ConversationsManagerLoadThreadsWithQuery2(val manager: ConversationsManager, val query: String)
    : Function<Unit, Unit> {
    override fun apply(it: Unit) {
        IMLog.i(manager.TAG, "loadThreadsWithQuery: local DB query=\"$query\"")
        val messages = manager.getThreadsWithText(query)

        val threadNameList = ArrayList<String>()  //ex) thread name
        val messageIdList = ArrayList<String>() //ex) message id
        for (i in messages) {
            val threadName = when (i.threadType) {
                // One-to-one names are rebuilt from the stored name and the current user's name
                // before the thread lookup.
                ThreadType.ONE_TO_ONE -> getThreadNameForContacts(i.threadName, manager.imydApp.userName)
                ThreadType.ROOM, ThreadType.BROADCAST -> i.threadName
            }
            threadNameList.add(threadName)
            messageIdList.add(i.messageId)
        }

        val threads = manager.getThreadsByNames(threadNameList)
        val newMessages = manager.repository.getMessagesByIds(messageIdList)
        manager.repository.runInTransaction(ConversationsManagerLoadThreadsWithQuery2Runnable(this, newMessages, threads))
    }

}
