/*
 * Keeps conversation threads, rooms, room members and messages in the local Repository in step
 * with the server proxy and the XMPP service, mostly through RxJava chains that run on io or
 * computation schedulers. Thread lists, search results and message history are fetched page by
 * page: each page is stored or handed on, and the next page is concatenated only while the server
 * says more remain. Some in-memory state is shared between calls: closedThreads is fed by a
 * repository subscription opened at construction, currentLoadingPage and profileHelper's last
 * loaded page drive thread paging, loadedQueryThreads limits search depth, and leftRooms marks
 * rooms being left. clear() resets the paging and search state.
 */
package com.elrivia.app.conversations

import android.security.keystore.UserNotAuthenticatedException
import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.StatusBarNotificationManager
import com.elrivia.app.contacts.ContactsManager
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.elrivia.helpers.ANY_PAGE_NOT_LOADED_YET
import com.elrivia.helpers.FINAL_PAGE
import com.elrivia.helpers.ProfileHelper
import com.elrivia.networking.AuthProxyAdapter
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Page
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.RoomUser
import com.velsavio.domain.model.ThreadAndMessage
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.Type
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import com.velsavio.utils.extractNameFromJid
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.ConnectionStatus
import com.velsavio.xmppclient.networking.XmppHelper
import com.velsavio.xmppclient.networking.model.PresenceType
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject
import retrofit2.Response

/**
 * All the lateinit fields below are filled by the injection call in init, so nothing that touches
 * them may run before construction finishes.
 */
class ConversationsManager(private val xmppHelper: XmppHelper) {

    internal val TAG = javaClass.simpleName

    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    internal lateinit var repository: Repository

    @Inject
    protected lateinit var profileHelper: ProfileHelper

    @Inject
    internal lateinit var xmppConnectionStatusHolder: DataHolder<ConnectionStatus>

    @Inject
    protected lateinit var statusBarNotificationManager: StatusBarNotificationManager

    @Inject
    protected lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    internal lateinit var contactsManager: ContactsManager

    /**
     * Names of closed threads; null until the repository subscription in init first emits, and
     * while null no thread has its last message cleared in loadThreadsPage.
     */
    private var closedThreads: List<String>? = null

    /**
     * LinkedHashMap keeps insertion order; it is emptied at the start of every query search and by
     * clear(), and its size is what stops searchTermsRecursive at 200.
     */
    internal val loadedQueryThreads: MutableMap<String, AbstractThread?> = LinkedHashMap()
    /**
     * Index of the thread page whose request is in flight, or -1 when none is.
     */
    private var currentLoadingPage = -1

    /**
     * Registered on the connection status holder in init and kept for the manager's lifetime.
     */
    private val connStatusDataListener = ConnStatusDataListener(this)
    /**
     * Room names the user is leaving; every read and write goes through synchronized(leftRooms),
     * because leaveRoom's map step and clearIfLeftRoom can run on different threads.
     */
    private val leftRooms: MutableSet<String> = mutableSetOf()

    init {
        // Must come first: repository and the status holder are used on the next lines, and a
        // lateinit field read before injection throws UninitializedPropertyAccessException.
        DiComponentManager.getInstance().appComponent.inject(this)

        // The subscription stays open, so every emission replaces closedThreads with the new
        // names; on error only a log is written and the last list is kept.
        repository.observeClosedThreads()
            .subscribeOn(Schedulers.computation())
            .subscribe({ threads -> closedThreads = threads.map { it.name } },
                { ex -> IMLog.e(TAG, "init: can't load closed threads", ex) })

        xmppConnectionStatusHolder.addOnDataChangeListener(connStatusDataListener)
    }

    fun getRoomUsers(roomJid: ImydJid): Observable<List<RoomUser>> {
        // The repository read is deferred until subscription and then runs on an io thread.
        return Observable.fromCallable { repository.getRoomUsers(roomJid.name) }
            .subscribeOn(Schedulers.io())
    }

    fun observeOldestUnreadMessageInThread(threadName: String): Observable<ResponseResult<Response<String>>> {
        // The !! throws NullPointerException at call time, before any subscription, if the adapter
        // returns null.
        return proxyAdapter.findOldestUnread(threadName)!!
    }

    fun loadFirstThreadsPage(): Observable<List<AbstractThread>> {
        // The first page is requested only when no page has been recorded yet; otherwise one empty
        // list is emitted so callers still get an emission but nothing is refetched.
        if (profileHelper.lastLoadedPageForThreads == ANY_PAGE_NOT_LOADED_YET) {
            IMLog.i(TAG, "loadFirstThreadsPage")
            return loadThreadsPage(0)
        }

        IMLog.i(TAG, "loadFirstThreadsPage: skip loading first page, it's already loaded")
        return Observable.just(emptyList())
    }

    fun loadNextThreadsPage(): Observable<List<AbstractThread>> {
        val lastLoadedPage = profileHelper.lastLoadedPageForThreads
        // Once the last page has been stored as FINAL_PAGE, no further requests are made.
        if (lastLoadedPage == FINAL_PAGE) {
            IMLog.i(TAG, "loadNextThreadsPage: skip loading, last page is already loaded")
            return Observable.just(emptyList())
        }

        // For example, after pages 0 and 1 have loaded the stored value is 1, so page 2 is
        // requested.
        val pageToLoad = lastLoadedPage + 1
        IMLog.i(TAG, "loadNextThreadsPage: start loading next page: $pageToLoad")
        return loadThreadsPage(pageToLoad)
    }

    fun loadBroadcast(): Observable<Optional<AbstractThread>> {
        return proxyAdapter.findBroadcastThread()
            .map(ConversationsManagerLoadBroadcast1)
            .doOnNext { broadcast -> if (broadcast.isPresent) repository.insertThreads(listOf(broadcast.get())) }
    }

    private fun loadThreadsPage(page: Int): Observable<List<AbstractThread>> {
        // Guards against duplicate requests for the same page: a second call for an in-flight
        // index completes at once without items, while a different index simply replaces the
        // marker.
        if (currentLoadingPage == page) {
            IMLog.i(TAG, "loadThreadsPage: page index=$page already loading, skip")
            return Observable.empty()
        }

        IMLog.i(TAG, "loadThreadsPage: start loading page index=$page")
        currentLoadingPage = page

        // Step order matters: paging state is updated from the raw page before the items are
        // extracted, adjusted and stored.
        return proxyAdapter.findLatestThreads(page, AppConstants.DEFAULT_PAGE_SIZE)
            .map(ConversationsManagerLoadThreadsPage1)
            .doOnNext { pageOpt ->
                if (pageOpt.isPresent) {
                    val transfer = pageOpt.get()

                    // A last page sets FINAL_PAGE so loadNextThreadsPage stops; otherwise the page
                    // index is stored, so loading page 0 of several leads the next call to request
                    // page 1.
                    if (transfer.last) {IMLog.i(TAG, "findLatestThreads: last page is loaded")
                        profileHelper.lastLoadedPageForThreads = FINAL_PAGE
                    } else {
                        profileHelper.lastLoadedPageForThreads = page
                    }
                }

                // The in-flight marker is cleared once a response came back. It is also
                // cleared on error.
                currentLoadingPage = -1
            }
            .doOnError { currentLoadingPage = -1 }
            .map(ConversationsManagerLoadThreadsPage4)
            .map { items ->
                items.onEach { th ->
                    if (closedThreads?.contains(th.name) == true) {
                        // A closed thread keeps its entry but loses its last message preview
                        // before it is stored.
                        th.lastMessage = null
                    }
                }
            }
            .doOnNext {
                repository.insertThreads(it)
            }
    }

    fun loadThreadsWithQuery(query: String): Observable<Any> {
        IMLog.i(TAG, "loadThreadsWithQuery: query=\"$query\"")
        // Query threads, query messages and the in-memory map are emptied before the server search
        // starts, so results from an earlier query cannot mix with the new ones.
        return Observable.fromCallable {
            repository.deleteAllQueryThreads()
            repository.deleteAllQueryMessages()
            loadedQueryThreads.clear()
        }
            .subscribeOn(Schedulers.computation())
            .map(ConversationsManagerLoadThreadsWithQuery2(this, query))
            .flatMap {
                IMLog.i(TAG, "loadThreadsWithQuery: server query=\"$query\"")
                searchTermsRecursive(0, query)
            }
            .map { Any() }
    }

    /**
     * Searches page by page: after each page's messages, the next page is concatenated only if the
     * page step reported that not all threads were fetched and fewer than 200 query threads are
     * loaded. concatWith keeps pages in order and requests page n+1 only after page n has emitted,
     * so pages 0, 1, 2 and so on follow each other until either condition stops them.
     */
    private fun searchTermsRecursive(page: Int, query: String): Observable<List<Message>> {
        IMLog.i(TAG, "searchTermsRecursive: page index=$page, query=\"$query\"")
        return proxyAdapter.searchTerm(query, page, AppConstants.DEFAULT_PAGE_SIZE)
            .map(ConversationsManagerSearchTermsRecursive1)
            .map(ConversationsManagerSearchTermsRecursive2)
            .flatMap(ConversationsManagerSearchTermsRecursive3(this))
            .concatMap { (messages, fetchedAllThreads) ->
                if (!fetchedAllThreads && loadedQueryThreads.size < 200) {
                    Observable.just(messages).concatWith(searchTermsRecursive(page + 1, query))
                } else {
                    Observable.just(messages)
                }
            }
            .doOnNext {
                IMLog.i(TAG, "searchTermsRecursive: loadedQueryThreads size=${loadedQueryThreads.size}")
            }
    }

    internal fun fetchContactsForOneToOne(threads: List<AbstractThread>): Observable<List<String>> {
        // Collects the selected threads into one list, turns it into contact names and passes
        // those names to contactsManager.loadContacts, whose emissions become this method's
        // result.
        return Observable.fromIterable(threads)
            .filter(FetchContactsOneToOnePredicate)
            .flatMap(FetchContactsOneToOneMapper)
            .toList()
            .map(FetchContactsNamesMapper)
            .toObservable()
            .flatMap {
                contactsManager.loadContacts(it)
            }
    }

    internal fun fetchNewThreadsFromMessages(messages: List<Message>): Observable<List<AbstractThread>> {
        // Each message is mapped to zero or more thread emissions, gathered into a single list and
        // then filtered by PresentThreadsMapper; flatMap does not keep message order if the inner
        // sources are asynchronous.
        return Observable.fromIterable(messages)
            .flatMap(FetchNewThreadsFromMessagesFunction(this))
            .toList()
            .map(PresentThreadsMapper)
            .toObservable()
    }

    /**
     * A synchronous repository read that runs on the caller's thread.
     */
    internal fun getThreadsWithText(query: String): List<ThreadAndMessage> {
        return repository.getThreadsWithText(query)
    }

    /**
     * A synchronous repository read that runs on the caller's thread.
     */
    internal fun getThreadsByNames(names: List<String>): List<AbstractThread> {
        return repository.getThreadsByNames(names)
    }

    fun joinRoom(groupName: ImydJid) {
        // The subscription is not kept; a failed result is only logged and nothing is retried.
        imydApp.xmppService.getOrCreateMultiUserChat(groupName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> if (result.isFailed) IMLog.e(TAG, "joinRoom: failed=${result.throwable}") }
    }

    fun fetchRoomDetailAndMembersObservable(roomJid: ImydJid): Observable<Boolean> {
        // A failed room-info result becomes false; a successful one stores the room and its ROOM
        // thread, starts the member fetch and becomes true. The work runs on io through
        // subscribeOn.
        return imydApp.xmppService.getRoomInfoById(roomJid)
            .map { result ->
                if (result.isFailed) {
                    IMLog.e(TAG, "fetchRoomDetailAndMembersObservable:getRoomInfoById: failed=${result.throwable}")
                    false

                } else {
                    val roomJidString = roomJid.name
                    // The room's natural name stands in for the description when no subject is
                    // set.
                    val subject = result.result.subject ?: result.result.name
                    // groupCreated is the local time of this fetch, not a value taken from the
                    // server.
                    val now = Date()

                    val room = Room(
                        name = roomJidString,
                        description = subject,
                        naturalName = result.result.name,
                        groupCreated = now
                    )

                    repository.insertRooms(listOf(room))

                    // The room's unread count comes from the unread-thread map, or 0 when the room
                    // has no entry.
                    val unreadCnt = unreadMessagesInThreadsUpdateManager.unreadThreads[roomJidString] ?: 0
                    IMLog.i(TAG, "fetchRoomDetailAndMembersObservable: thread: $roomJidString unreadCount: $unreadCnt")

                    val thread = AbstractThread(
                        name = roomJidString,
                        type = ThreadType.ROOM,
                        unreadCount = unreadCnt,
                        naturalName = result.result.name
                    )
                    // The room is inserted synchronously, but the thread is inserted through the
                    // async repository call.
                    repository.insertThreadsAsync(listOf(thread))

                    // fetchGroupMembers subscribes on its own, so true is emitted without waiting
                    // for members to be stored.
                    fetchGroupMembers(roomJid)
                    true
                }
            }
            .subscribeOn(Schedulers.io())
    }

    fun updateRoomThreadMembers(roomJid: ImydJid): Observable<Unit> {
        // Turns every failure into a stream error, so doOnNext only sees successful bodies.
        return proxyAdapter.findRoomThread(roomJid.name)
            .observeOn(Schedulers.io())
            .map {
                if (it.isFailed) {
                    throw RuntimeException(it.throwable.message)
                } else if (!it.result.isSuccessful) {
                    // A 401 is handled on its own: the current user is removed from the room
                    // locally and UserNotAuthenticatedException is thrown; any other non-success
                    // code becomes a RuntimeException with the HTTP message.
                    if (it.result.code() != 401) {
                        throw RuntimeException(it.result?.message())
                    } else {
                        IMLog.i(TAG, "updateRoomThreadMembers: roomJid=${roomJid.name} is unauthorized")
                        removeFromChat(roomJid, ImydJid.createJid(imydApp.userName))
                        throw UserNotAuthenticatedException()
                    }
                } else {
                    it.result.body()
                }
            }
            .doOnError { ex ->
                IMLog.e(TAG, "updateRoomThreadMembers: roomJid=${roomJid.name}, failed=${ex.message}")
            }
            .doOnNext { th ->
                repository.insertThreads(listOf(th!!))
                IMLog.i(TAG, "updateRoomThreadMembers: roomJid=${roomJid.name}, hasPatient=${th.hasPatient}, members=${th.users?.map { it.username }}")
            }
            .map { }
    }

    fun updateRoomThreadMembersAsync(roomJid: ImydJid) {
        // The subscription is not kept; errors are only logged.
        updateRoomThreadMembers(roomJid)
            .subscribe(ConversationsManagerUpdateRoomThreadMembersAsync1,
                { ex -> IMLog.e(TAG, "updateRoomThreadMembersAsync: error=${ex.message}") })
    }

    fun observeConversationHasPatient(jid: String): Flowable<Boolean> {
        return repository.observeThreadHasPatient(jid)
    }

    fun fetchRoomDetailAndMembers(roomJid: ImydJid): Observable<Any> {
        return fetchRoomDetailAndMembersObservable(roomJid)
            .doOnError { ex -> IMLog.e(TAG, "fetchRoomDetailAndMembers: can't fetch room details or members", ex) }
            .observeOn(Schedulers.io())
            .flatMap {
                val threadName = roomJid.name
                // The two latest stored room messages are read; if any exist, newer messages are
                // fetched from the server after the last one in that list. Otherwise a single
                // empty string is emitted and nothing more is fetched.
                val lastMsgs = repository.getLastRoomMessages(threadName, 2)

                if (lastMsgs.isNotEmpty()) {
                    val afterMessageId = lastMsgs.last().messageId
                    loadLatestMessagesForThread(threadName, 0, Type.ROOM, afterMessageId = afterMessageId)
                } else {
                    Observable.just("")
                }
            }
    }

    fun fetchRoomDetailAndMembersAsync(roomJid: ImydJid) {
        fetchRoomDetailAndMembers(roomJid)
            .subscribe(ConversationsManagerFetchRoomDetailAndMembersAsyncD1,
                { ex -> IMLog.e(TAG, "fetchRoomDetailAndMembers: can't fetch latest messages", ex) })
    }

    fun searchTermAll(query: String, page: Int): Observable<List<Message>> {
        // Walks every search page in order and emits them all as one list only after the final
        // page. Each page item passes through ConversationsManagerSearchTermAll3 before toList
        // gathers them.
        return proxyAdapter.searchTerm(query, page, AppConstants.DEFAULT_PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map {
                if (it.isFailed) {
                    IMLog.e(TAG, "searchTermAll: can't search terms messages", it.throwable)
                } else if (it.result != null && it.result.body() != null && it.result.body()!!.content != null) {
                    return@map Optional.of(it.result.body()!!)
                } else {
                    IMLog.e(TAG, "searchTermAll: can't search terms messages, result is empty")
                }
                // Both a failed request and an empty body end up here, and the concatMap turns
                // that into an empty list, which also ends the recursion.
                return@map Optional.empty<Page<Message>>()
            }
            .concatMap { opt ->
                if (!opt.isPresent) {
                    Observable.just(emptyList<Message>())
                } else {
                    val loadedPage = opt.get()
                    // A last page ends the recursion; any other page is followed by the next one,
                    // and concatWith keeps them in order.
                    if (loadedPage.last) {
                        Observable.just(loadedPage.content)
                    } else {
                        Observable.just(loadedPage.content)
                            .concatWith(searchTermAll(query, page + 1))
                    }
                }
            }
            .flatMap(ConversationsManagerSearchTermAll3)
            .toList()
            .toObservable()
    }

    fun loadLatestMessagesForThread(jid: String,
                                    page: Int,
                                    threadType: Type,
                                    pageSize: Int = AppConstants.DEFAULT_PAGE_SIZE,
                                    beforeMsgId: String? = null,
                                    afterMessageId: String? = null,
                                    containingMsgId: String? = null): Observable<Any> {
        // UNDEFINED completes with no items, so nothing is stored and nothing is emitted for it.
        return when (threadType) {
            Type.BROADCAST -> {
                // A broadcast request needs the stored thread's hospId, so a thread missing from
                // the repository completes empty; a stored thread with a null hospId throws at the
                // !!.
                Observable.fromCallable { Optional.ofNullable(repository.getThreadByName(jid)) }
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        if (!it.isPresent) {
                            Observable.empty()
                        } else {
                            proxyAdapter.findLatestMessagesInBroadcast(it.get()!!.hospId!!.toString(),
                                page, pageSize, beforeMsgId, afterMessageId, containingMsgId)
                        }
                    }
            }
            Type.ROOM -> {
                // Room pages are requested with an ascending timestamp sort.
                proxyAdapter.findLatestMessagesInRoom(jid, page, pageSize, beforeMsgId, afterMessageId, containingMsgId, "timestamp,asc")
            }
            Type.ONE_TO_ONE -> {
                proxyAdapter.findLatestMessagesInOneToOne(jid, page, pageSize, beforeMsgId, afterMessageId, containingMsgId)
            }
            Type.UNDEFINED -> {
                Observable.empty()
            }
        }.map {
                // A failure or an empty body becomes an empty Optional, which emits one Any below
                // and stops paging.
                if (it.isFailed) {
                    IMLog.e(TAG, "loadLatestMessagesForThread: can't fetch latest messages", it.throwable)
                } else if (it.result != null && it.result.body() != null && it.result.body()!!.content != null) {
                    return@map Optional.ofNullable(it.result.body()!!)
                } else {
                    IMLog.e(TAG, "loadLatestMessagesForThread: can't fetch latest messages, result is empty")
                }
                return@map Optional.empty<Page<Message>>()
            }
            .observeOn(Schedulers.io())
            .doOnNext {
                if (it.isPresent) {
                    repository.insertOrUpdateMessages(it.get()!!.content)
                }
            }
            .concatMap { opt ->
                if (!opt.isPresent) {
                    Observable.just(Any())
                } else {
                    val loadedPage = opt.get()!!
                    if (loadedPage.last) {
                        Observable.just(Any())
                    } else {
                        // The next request uses page + 1 when there is no containingMsgId;
                        // otherwise it restarts at page 0 with containingMsgId as afterMessageId
                        // and no containingMsgId. For example, containingMsgId m1 on page 0 leads
                        // to page 0 after m1, then pages 1, 2 and so on after m1.
                        Observable.just(Any())
                            .concatWith(loadLatestMessagesForThread(jid,
                                if (containingMsgId == null) page + 1 else 0,
                                threadType,
                                pageSize,
                                beforeMsgId,
                                afterMessageId ?: containingMsgId))
                    }
                }
            }
    }

    /**
     * Fire-and-forget member sync: group users not in the fetched list are dropped, then each
     * member is added as a thread user and the whole list is stored as room users. A null body is
     * treated as an empty member list.
     */
    private fun fetchGroupMembers(roomJid: ImydJid) {
        val roomJidString = roomJid.name
        proxyAdapter.findAllParticipantsForRoom(roomJidString)
            .observeOn(Schedulers.io())
            .subscribe { result ->
                if (result.isFailed) {
                    IMLog.e(TAG, "getGroupMembers: failed: ${result.throwable.message}", result.throwable)
                } else {
                    val contacts = result.result.body() ?: emptyList()
                    repository.deleteGroupUsers(roomJidString, contacts)
                    val modified: MutableList<Contact> = mutableListOf()
                    for (contact in contacts) {
                        // The contacts from the response are changed in place, so the stored
                        // usernames are the names extracted from the JIDs.
                        contact.username = extractNameFromJid(contact.username)
                        modified.add(contact)
                        repository.insertThreadUser(roomJidString, contact.username)

                    }
                    repository.insertRoomUsersAsync(roomJidString, modified)
                }
            }
    }

    fun removeFromChat(mainRoomJid: ImydJid, memberJid: ImydJid) {
        val participantString = memberJid.name
        // The room is looked up on io, and the Optional, present or not, goes to the removal
        // consumer; only lookup errors are logged here.
        Single.fromCallable {
            Optional.ofNullable(repository.getRoomByRoomJid(mainRoomJid.name))
        }
            .subscribeOn(Schedulers.io())
            .subscribe(
                ConversationsManagerRemoveFromChat2(this, mainRoomJid, memberJid, participantString),
                { ex -> IMLog.e(TAG, "removeFromChat: can't fetch room by name", ex) })
    }

    fun changeGroupName(roomJid: ImydJid, groupName: String): Observable<Boolean> {
        // The local group name is written for every emission, whatever Boolean the mapper
        // produced.
        return imydApp.xmppService.changeGroupName(roomJid, groupName)
            .map(ChangeGroupNameMapper)
            .doOnNext {
                repository.updateGroupName(roomJid.name, groupName)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Deletes all local data for one room: group users (async), the room, its thread users, the
     * thread and its messages.
     */
    fun clearRoomAndThread(mainRoomJid: String) {
        repository.deleteGroupUsersAsync(mainRoomJid)
        repository.deleteRoom(mainRoomJid)
        repository.deleteThreadUsers(mainRoomJid)
        repository.deleteThread(mainRoomJid)
        repository.deleteAllMessagesByThreadName(mainRoomJid)
    }

    /**
     * Removes the member from both the room-user and thread-user tables so they stay consistent.
     */
    fun removeMember(roomJid: String, memberJid: String) {
        repository.deleteParticularMember(roomJid, memberJid)
        repository.deleteThreadUser(roomJid, memberJid)
    }

    /**
     * Adds the member to both the room-user and thread-user tables, mirroring removeMember.
     */
    fun addMember(roomJid: String, memberJid: String, admin: Boolean) {
        repository.insertRoomUserAsync(roomJid, memberJid, admin)
        repository.insertThreadUser(roomJid, memberJid)
    }

    /**
     * Derives the local thread name from the message type, looks the thread up on io and, only
     * when it is missing, fetches it from the server and stores it. The server lookups use
     * message.threadName, not the derived name.
     */
    private fun checkThreadAvailabilityInt(message: Message) {
        val threadName = when (message.type) {
            Type.ROOM.name         -> message.threadName
            // A one-to-one thread name is built from the sender and receiver pair that
            // buildThreadName returns.
            Type.ONE_TO_ONE.name   -> buildThreadName(message).let { (sender, receiver) ->
                getThreadNameForContacts(sender, receiver)
            }
            // For broadcasts this name is only used in log lines; the lookup below calls
            // getBroadcast instead.
            Type.BROADCAST.name    -> "broadcast"
            else                   -> ""
        }

        Observable.fromCallable {
            when (message.type) {
                Type.ROOM.name, Type.ONE_TO_ONE.name -> Optional.ofNullable(repository.getThreadByName(threadName))
                Type.BROADCAST.name                  -> Optional.ofNullable(repository.getBroadcast())
                else                                 -> { IMLog.e(TAG, "checkThreadAvailabilityInt: skip, undefined msg type=${message.type}")
                    Optional.ofNullable<AbstractThread>(null)
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A thread already stored ends the chain without items, so the server is queried
                // only for missing threads.
                if (!it.isPresent) {
                    when {
                        message.type == Type.ROOM.name       -> proxyAdapter.findRoomThread(message.threadName)
                        message.type == Type.ONE_TO_ONE.name -> proxyAdapter.findOneToOneThread(message.threadName)
                        message.type == Type.BROADCAST.name  -> proxyAdapter.findBroadcastThread()
                        else                                 -> { IMLog.e(TAG, "unsupported type=${message.type}")
                            Observable.empty()
                        }
                    }
                } else {
                    Observable.empty()
                }
            }
            .subscribe({
                // Failed calls and non-success responses are only logged; a successful body is
                // stored as a thread.
                if (it.isFailed) {
                    IMLog.e(TAG, "checkThreadAvailabilityInt: can't fetch thread from the server for thread name: $threadName", it.throwable)
                } else {
                    if (!it.result.isSuccessful) {
                        IMLog.w(TAG, "checkThreadAvailabilityInt: can't fetch thread from the server for thread name: $threadName, response: ${it.result.errorBody()?.string()}")
                    } else {
                        it.result.body()?.also { repository.insertThreads(listOf(it)) }
                    }
                }
            }, {
                IMLog.e(TAG, "checkThreadAvailabilityInt: can't fetch thread by name or fetch thread from the server for thread name: $threadName", it)
            })
    }

    fun insertMessageWithThreadChecking(message: Message) {
        // Messages whose version is in the skip list are neither checked nor stored. The thread
        // check is asynchronous while the insert is not, so the message can be stored before its
        // thread.
        if (!AppConstants.SKIP_TO_PERSIST_MESSAGE_VERSIONS.contains(message.vers)) {
            checkThreadAvailabilityInt(message)
            repository.insertOrUpdateMessage(message)
        }
    }

    /**
     * For a message sent by the current user, the pair is the sender's username (or an empty
     * string if there is none) and threadName; otherwise it is toJid's name and threadName.
     */
    private fun buildThreadName(message: Message): Pair<String, String> {
        return if (message.currentUser) {
            val sender = message.sender?.username ?: ""
            val receiver = message.threadName
            Pair(sender, receiver)
        } else {
            val sender = message.toJid.name
            val receiver = message.threadName
            Pair(sender, receiver)
        }
    }

    fun checkThreadAvailabilityForMessage(messageId: String) {
        // The stored message is read on io; if it is missing, nothing else happens.
        Observable.fromCallable { Optional.ofNullable(repository.getMessageByMessageId(messageId)) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isPresent) {
                    val message = it.get()!!
                    checkThreadAvailabilityInt(message)
                }
            }, {
                IMLog.e(TAG, "checkThreadAvailabilityForMessage: can't fetch message by messageId: $messageId", it)
            })
    }

    fun getWebRTCSignallingMessages(callId: String, isGroup: Boolean): Observable<List<Message>> {
        // V5 endpoint for group calls, V3 for one-to-one calls
        val messagesSource = if (isGroup) {
            proxyAdapter.getV5Messages(callId)
        } else {
            proxyAdapter.getV3Messages(callId)
        }
        return messagesSource.flatMap(ConversationsManagerGetWebRTCSignallingMessages1)
    }

    fun declineThroughApi(callId: String, isGroup: Boolean): Observable<Unit> {
        val declineSource = if (isGroup) {
            proxyAdapter.declineV5Call(callId)
        } else {
            proxyAdapter.declineV3Call(callId)
        }
        // A failed or non-success result is only logged and still emits Unit; only thrown errors
        // reach the subscriber as errors.
        return declineSource
            .doOnNext { result ->
                if (result.isFailed || !result.result.isSuccessful) {
                    val error = if (result.isFailed) {
                        result.throwable.message
                    } else {
                        "${result.result.code()}: ${result.result.message()}"
                    }
                    IMLog.e(TAG, "declineThroughApi: failed=$error")
                } else {
                    IMLog.i(TAG, "declineThroughApi: success")
                }
            }
            .doOnError { ex -> IMLog.e(TAG, "declineThroughApi: failed=$ex") }
            .map { }
    }

    /**
     * The room is marked as left before presence and the server call, so clearIfLeftRoom already
     * sees it while the request is in flight.
     */
    fun leaveRoom(roomJid: ImydJid, username: String, message: org.jivesoftware.smack.packet.Message): Observable<Unit> {
        synchronized(leftRooms) {
            leftRooms.add(roomJid.name)
        }

        imydApp.xmppService.sendPresenceNoCB(roomJid.jid, PresenceType.UNAVAILABLE)
        xmppHelper.sendCancelledStatus(
            xmppService = imydApp.xmppService,
            jid = roomJid,
            packetID = "1234")
        // On failure the mark is undone and an error is emitted; on success local room data is
        // cleared and the mark stays until clearIfLeftRoom consumes it.
        return proxyAdapter.removeUserFromRoom(roomJid.name, username)
            .map {
                if (it.isFailed || !it.result.isSuccessful) {
                    synchronized(leftRooms) {
                        leftRooms.remove(roomJid.name)
                    }
                    throw Exception()
                } else {
                    clearRoomAndThread(roomJid.name)
                }
            }
    }

    /**
     * Returns true once per marked room and removes the mark, so later calls return false until
     * the room is marked again.
     */
    fun clearIfLeftRoom(roomJid: ImydJid): Boolean {
        synchronized(leftRooms) {
            return leftRooms.remove(roomJid.name)
        }
    }

    /**
     * On a successful hide, the notification is cancelled and the thread and its messages are
     * deleted; the unread-threads refresh and notification check then run whatever the hide result
     * was.
     */
    fun hideAsync(threadName: String) {
        proxyAdapter.hideThread(threadName)
            .observeOn(Schedulers.io())
            .doOnNext {
                if (it.isFailed || !it.result.isSuccessful) {
                    IMLog.e(TAG, "hideAsync: thread=$threadName, err=${it.throwable?.message ?: it.result.message()}")
                } else {
                    // Only the notification of the first unread message, after sorting with
                    // ConversationsManagerHideAsync1SortedByDescending, is cancelled.
                    repository.getAllThreadUnreadMesages(threadName, imydApp.userName)
                            .sortedWith(ConversationsManagerHideAsync1SortedByDescending())
                            .firstOrNull()?.also { statusBarNotificationManager.cancelNewMsgNotification(it.messageId) }
                    repository.deleteThread(threadName)
                    repository.deleteAllMessagesByThreadName(threadName)
                }
            }
            .doOnError { ex -> IMLog.e(TAG, "hideAsync: thread=$threadName, err=${ex.message}") }
            .flatMap { unreadMessagesInThreadsUpdateManager.updateUnreadThreadsFromApiObservable() }
            .doOnNext { if (repository.getAllUnreadMessages(imydApp.userName).isEmpty()) {statusBarNotificationManager.cancelHaveUnreadMsgNotification() } }
            .map(ConversationsManagerHideAsync5)
            .onErrorReturn(ConversationsManagerHideAsync6)
            .subscribe()
    }

    /**
     * Resets only in-memory paging and search state; the closed-threads subscription stays open
     * and can fill closedThreads again, and leftRooms is not cleared.
     */
    fun clear() {
        closedThreads = null
        loadedQueryThreads.clear()
        currentLoadingPage = -1
    }
}
