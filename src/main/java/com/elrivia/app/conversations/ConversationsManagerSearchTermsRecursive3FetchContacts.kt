/*
 * Loads contacts for one-to-one threads and then reads them back from the contacts manager as a
 * list.
 */
package com.elrivia.app.conversations

import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Contact
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ConversationsManagerSearchTermsRecursive3FetchContacts(val outer: ConversationsManagerSearchTermsRecursive3) : Function<List<AbstractThread>, ObservableSource<List<Contact>>> {
    override fun apply(it: List<AbstractThread>): ObservableSource<List<Contact>> {
        // Inside the lambda, it is the value emitted by the fetch, not the thread list, and
        // getContacts turns it into the emitted contact list.
        return outer.manager.fetchContactsForOneToOne(it).map(ConversationsManagerSamFunction0 { outer.manager.contactsManager.getContacts(it) })
    }

}
