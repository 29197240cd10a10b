/*
 * Takes one page of search hits and keeps the first message of each thread. It fetches the threads
 * for those messages, stores them, loads one-to-one contacts, and then re-emits the page
 * unchanged.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.Message
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ConversationsManagerSearchTermsRecursive3(val manager: ConversationsManager) : Function<Pair<List<Message>, Boolean>, ObservableSource<Pair<List<Message>, Boolean>>> {
    override fun apply(result: Pair<List<Message>, Boolean>): ObservableSource<Pair<List<Message>, Boolean>> {
        val foundMessages = result.first
        val threadsSet: MutableSet<String> = mutableSetOf() //Set = list unique value   //ex) Thread Name
        val foundMessageList: MutableList<Message> = mutableListOf()      //first found message of each thread
        for (message in foundMessages) {
            // Set.add returns false for a name already seen, so for hits A1, B1, A2 only A1 and B1
            // are kept.
            if (threadsSet.add(message.threadName)) {   //except duplicate thread name
                foundMessageList.add(message)
            }
        }
        // The original pair, not the filtered list, is emitted after the contacts load, so the
        // caller still sees every hit and the last-page flag.
        return manager.fetchNewThreadsFromMessages(foundMessageList)
                .doOnNext(ConversationsManagerSearchTermsRecursive3Consumer(this, foundMessageList))
                .flatMap(ConversationsManagerSearchTermsRecursive3FetchContacts(this))
                .map(ConversationsManagerSearchTermsRecursive3Result(result))
    }

}
