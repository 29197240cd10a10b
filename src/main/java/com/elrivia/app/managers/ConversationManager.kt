/*
 * Exposes conversation, room, thread and message loading as suspend functions by bridging RxJava
 * Observables from the auth proxy adapter, the older conversations manager and the unread-threads
 * updater into coroutines. Most methods open a subscription and wait for only the first emitted
 * value. Server responses pass through Mapper.mapResponse into Optional values. Rooms, room
 * members, contacts and message pages are written into the shared Repository before results are
 * returned.
 */
package com.elrivia.app.managers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.elrivia.helpers.ServerErrorException
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.Mapper
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Page
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.Type
import com.velsavio.domain.repository.Repository
import com.velsavio.interfaces.IConversationsManager
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitFirstOrNull
import kotlinx.coroutines.rx2.openSubscription
import retrofit2.Response

class ConversationManager : IConversationsManager {
    /**
     * Gates per-room debug logging in saveRoomsToRepository; while false, only the insert runs.
     */
    private var DEBUG = false
    private val tag = javaClass.simpleName

    @Inject
    internal lateinit var oldConversationManager: ConversationsManager
    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter
    @Inject
    internal lateinit var repository: Repository
    @Inject
    protected lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    init {
        // Injection runs during construction, so the lateinit fields are set before any method can
        // touch them; reading one unset would throw UninitializedPropertyAccessException.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override suspend fun loadAllRooms(): List<Room> {
        IMLog.e(tag,"loadAllRooms")
        // The error callback logs and throws ServerErrorException, which fails the stream, so
        // receive() rethrows it to the caller. doOnNext stores the rooms before the value is
        // received, and an empty Optional yields an empty list.
        return proxyAdapter.findAllRoomsForUser()
                .map { t -> Mapper.mapResponse(t) { message, _ ->
                    IMLog.e(tag, "loadAllRooms: error: $message")
                    throw ServerErrorException(message)
                } }
                .doOnNext { joins -> saveRoomsToRepository(joins.orElse(null)) }
                .doOnError { e -> IMLog.e(tag,"loadAllRooms: error=${e.message}") }
                .openSubscription()
                .receive()
                .orElse(null) ?: emptyList()
    }

    override suspend fun loadUnreadThreads(){
        // Waits for the first emission and ignores its value; the log then reads the state that
        // the updater holds.
        unreadMessagesInThreadsUpdateManager.updateUnreadThreadsFromApiObservable()
            .openSubscription()
            .receive()
        IMLog.e(tag, "loadUnreadThreads: loaded=${unreadMessagesInThreadsUpdateManager.unreadThreads}")
    }

    override suspend fun loadThreadsFirstPage(): List<AbstractThread> {
        IMLog.e(tag, "loadThreadsFirstPage")
        // The older manager tracks paging, so this call and loadThreadsNextPage should run in
        // order: first page, then next pages.
        return oldConversationManager.loadFirstThreadsPage()
            .openSubscription()
            .receive()
    }

    override suspend fun loadThreadsNextPage(): List<AbstractThread> {
        IMLog.e(tag, "loadThreadsNextPage")
        return oldConversationManager.loadNextThreadsPage()
            .openSubscription()
            .receive()
    }

    override suspend fun loadBroadcast(): AbstractThread? {
        IMLog.e(tag, "loadBroadcast")
        // An empty Optional from the older manager becomes null.
        return oldConversationManager.loadBroadcast()
            .openSubscription()
            .receive()
            .run { if(isPresent) get() else null }
    }

    override suspend fun updateRoomThread(threadName: String) {
        // The thread name is turned into a room JID before the members are refreshed.
        oldConversationManager.updateRoomThreadMembers(ImydJid.createRoomJid(threadName))
            .openSubscription()
            .receive()
    }

    override suspend fun getRoomNames(): List<String> {
        return repository.getAllRoomNames()
    }

    override suspend fun clear() {

    }

    override suspend fun getQueryThreads(query: String): List<AbstractThread> {
        TODO("not implemented")
    }

    override suspend fun loadQueryThreads(query: String) {
        oldConversationManager.loadThreadsWithQuery(query)
            .openSubscription()
            .receive()
    }

    override suspend fun updateRoomMembers(roomName: String): List<Contact> {
        // Mapper.mapResponse is called without an error callback here, unlike in loadAllRooms.
        val usersOpt = proxyAdapter.findAllParticipantsForRoom(roomName)
            .map { t -> Mapper.mapResponse(t) }
            .openSubscription()
            .receive()
        if (usersOpt.isPresent) {
            val users = usersOpt.get()
            // Deleting group users, inserting room users and inserting contacts run in one
            // transaction, so the three writes apply together. When the Optional is empty, the
            // repository is left untouched.
            repository.runInTransaction {
                repository.deleteGroupUsers(roomName, users)
                repository.insertRoomUsersAsync(roomName, users)
                repository.insertContacts(users)
            }
        }
        return usersOpt.orElse(null) ?: emptyList()
    }

    override suspend fun loadMessagesAndCheckIfHaveMore(conversation: Conversation, lastMsgId: String?): Boolean {
        // Chooses the request by conversation type. Each branch passes lastMsgId as the paging
        // cursor and leaves the other filters null.
        val method: Observable<ResponseResult<Response<Page<Message>>>> = when (conversation!!.type) {
            Type.ONE_TO_ONE -> {
                proxyAdapter.findLatestMessagesInOneToOne(
                    conversation.jid.name,
                    null,
                    null,
                    lastMsgId,
                    null
                )
            }
            Type.ROOM -> {
                // The room request alone passes an explicit sort, newest first by timestamp.
                proxyAdapter.findLatestMessagesInRoom(
                    conversation.jid.name,
                    null,
                    null,
                    lastMsgId,
                    null,
                    "timestamp,desc"
                )
            }
            Type.BROADCAST -> {
                // The stored thread is read on the IO scheduler. Its hospId, not the JID name,
                // identifies the broadcast to the proxy.
                Observable.fromCallable { Optional.ofNullable(repository.getThreadByName(conversation.jid.name)) }
                    .subscribeOn(Schedulers.io())
                    .flatMap { thread ->
                        if (thread.isPresent) {
                            proxyAdapter.findLatestMessagesInBroadcast(
                                thread.get()!!.hospId!!.toString(),
                                null,
                                null,
                                lastMsgId,
                                null,
                                null
                            )
                        } else {
                            Observable.empty()
                        }
                    }
            }
            Type.UNDEFINED -> {
                Observable.empty()
            }
        }
        // Only the first emitted page is used. A source that completes empty (UNDEFINED, or a
        // broadcast with no stored thread) has nothing more to load.
        val opt = method
            .map { Mapper.mapResponse(it) }
            .awaitFirstOrNull() ?: return false
        // Only a present page with non-null content is stored. An empty Optional skips storage but
        // still reaches the return below.
        opt.orElse(null)?.content?.run {
            repository.insertOrUpdateMessages(this)
        }
        // Returns whether more pages remain. last=false gives true, last=true gives false, and a
        // missing page (null != true) also gives true.
        return opt.orElse(null)?.last != true
    }

    override suspend fun loadV3Messages(callId: String): List<Message> {
        TODO("not implemented")
    }

    override suspend fun hasBroadcast(): Boolean {
        // The repository check runs on the IO dispatcher rather than the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            repository.hasBroadcast()
        }
    }

    /**
     * A null list, as passed when the mapped Optional is empty, is skipped without writing.
     */
    private fun saveRoomsToRepository(rooms: List<Room>?){
        if (rooms != null) {
            if (DEBUG) rooms.forEach {
                IMLog.d(tag, "saveRoomsToRepository: $it")
            }
            repository.insertRooms(rooms)
        }
    }
}
