/*
 * Supplies the read-by screen with data. An injected AuthProxyAdapter fetches one message from the
 * server and stores it through the Repository. A Flowable built on the repository turns the room's
 * contacts into UserLastDeliveryEvent rows, each with a delivery state. Injection runs in init, so
 * the fields are set before any method can be called.
 */
package com.elrivia.app.ui.chat

import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.UserLastDeliveryEvent
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ReadByViewModel : ViewModel() {

    /* View model fields */
    @Inject
    lateinit var imydApp: ImydApp // the application object.
    val TAG = javaClass.simpleName

    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    protected lateinit var repository: Repository

    /**
     * dependency injection of the fields above
     */
    init {
        // Must run before any method; the lateinit fields throw if they are read before injection.
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
    }

    /**
     * [observeEventsByMessageIdAndRoomJid] observes the delivery events of a message and maps
     * the room contacts to their last delivery state
     */
    fun observeEventsByMessageIdAndRoomJid(roomName: String, messageId: String): Flowable<MutableList<UserLastDeliveryEvent>> {
        // Read once per call; a contact whose username equals it is marked SENDER instead of being
        // looked up.
        val myUsername = imydApp.userName

        return repository.observeEventsByMessageId(messageId)
                .switchMap {
                    repository.observeRoomContactsByRoomName(roomName)
                }
                .map {
                    it.map {
                        // For example, contacts A (the current user) and B (no stored status) give
                        // [A as SENDER, B as ACKNOWLEDGED].
                        UserLastDeliveryEvent(
                                it.contact.displayName.toString(),
                                if (it.contact.username.toString() == myUsername)
                                    EventType.SENDER
                                else
                                    getLastEventByUserAndMessageId(it.contact.username.toString(), messageId),
                                it.contact.username.toString(),
                                it.contact.pathToLocalPhoto
                        )
                    }.toMutableList()
                }
    }

    /** last stored status of the message for the user, [EventType.ACKNOWLEDGED] if none */
    private fun getLastEventByUserAndMessageId(userName: String, messageId: String): EventType {
        // Called synchronously for each contact inside the map step.
        return repository.getLastMessageStatus(messageId, userName) ?: EventType.ACKNOWLEDGED
    }

    /** fetches the message from the server and stores it with its events */
    fun fetchEventsDataFromServer(converstion: Conversation, messageId: String) {
        proxyAdapter
                .findLatestMessagesInRoom(
                        converstion.jid.name,
                        null,
                        1,
                        null,
                        messageId,
                        null
                )
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // All four checks must pass before body() is read; a failed wrapper, a missing
                    // result, a non-2xx response or an empty body takes the info-log branch.
                    if(!it.isFailed && it.result != null && it.result.isSuccessful && it.result.body() != null)
                        repository.insertOrUpdateMessages(it.result.body()!!.content)
                    else
                        IMLog.i(TAG, "can't fetch and store last message events: ${converstion.jid} $messageId ${it.throwable.message}")
                }, {
                    // Errors signalled by the stream itself, rather than carried in the result,
                    // are logged at error level and not retried.
                    IMLog.e(TAG, "can't fetch and store last message events: ${converstion.jid} $messageId ${it.message}", it)
                })
    }

}
