/*
 * Runs two chat flows over the XMPP service and keeps the local repository in step with them.
 * Closing a one-to-one chat opens the chat and sends a fixed marker message. Only after a
 * successful send does it mark the local thread closed as accepted. Creating a conversation builds
 * a new room address, creates the multi-user chat, renames it and adds the partner as a member
 * through the proxy adapter. On success it stores the room, its two users and a room thread. A
 * failure at any stage is passed on as a failed ResponseResult and skips the later stages.
 */
package com.elrivia.helpers

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.UserAndAffiliation
import com.elrivia.staffModule.CommonClass
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.Type
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.packet.Message
import java.util.Date
import javax.inject.Inject
import javax.inject.Named

class ConversationHelper private constructor() {

    @Inject
    protected lateinit var app: ImydApp

    @Inject
    protected lateinit var repository: Repository

    @field:[Inject Named("USER")]
    protected lateinit var userDataHolder: DataHolder<User>

    internal val TAG = ConversationHelper::class.java.simpleName
    @Inject
    lateinit var proxyAdapter: AuthProxyAdapter;
    private var displayName: String? = null

    companion object {
        private var mInstance: ConversationHelper? = null

        @JvmStatic
        fun getInstance(): ConversationHelper {
                if (mInstance == null) {
                    mInstance = ConversationHelper()
                }
                return mInstance!!
            }
    }

    init {
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun closeOneToOneConversation(toJid: ImydJid): Observable<Boolean> {
        return app.xmppService.createChat(toJid.jid)
                .subscribeOn(Schedulers.io())
                .map {
                    // A failed createChat or a throwing send both emit false, and the doOnNext
                    // below then records nothing.
                    if (it.isFailed) {
                        IMLog.e(TAG, "createChat failed=${it.throwable}")
                        return@map false
                    }
                    val chat = it.result

                    val message = Message(chat.xmppAddressOfChatPartner, Message.Type.chat).apply {
                        stanzaId = CommonClass.getMessagePacketID()
                        body = "~\$^^xxx*xxx~\$^^"
                    }

                    try {
                        chat.send(message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@map false
                    }

                    return@map true
                }.doOnNext {
                    if (it) repository.closeOneToOneThread(getThreadNameForContacts(app.getUserName(), toJid.name), toJid.name, ClosingMode.ACCEPTED)
                }
    }

    fun createConversation(toJid: ImydJid): Observable<ResponseResult<Conversation>> {
        //data preparation
        val roomJid = createConversationJid()
        // Built when the method is called, not on subscription. For example, display name "Me" and
        // partner contact "Bob" give "Me, Bob". The same string is used as both the room name and
        // the thread name.
        val roomName = StringBuilder()
           .append(getDisplayName()).append(", ")
           .append(repository.getContactByUsername(toJid.name)?.name)
           .toString()

        return app.xmppService.getOrCreateMultiUserChat(roomJid)
                .flatMap { result ->
                    if (result.isFailed) {
                        IMLog.e(TAG, "createConversation failed=${result.throwable}")
                        return@flatMap Observable.just(ResponseResult.fromThrowable(result.throwable))
                    }

                    // Renaming only starts after the room exists. Its failure, like the create
                    // failure above, becomes a failed result, so neither addUserToRoom nor the
                    // repository writes run.
                    app.xmppService.changeGroupName(roomJid, roomName)
                            .flatMap { res ->
                                if (res.isFailed) {
                                    return@flatMap Observable.just(ResponseResult.fromThrowable(res.throwable))
                                }

                                proxyAdapter.addUserToRoom(roomJid.name, listOf(UserAndAffiliation("MEMBER",toJid.name)))
                                        .map {
                                            return@map ResponseResult.fromResult(Conversation(roomName, Type.ROOM, roomJid))
                                        }
                            }
                }.subscribeOn(Schedulers.io())
                .doOnNext {
                    // These side effects run in order for each successful emission: the room and
                    // its users first, then the thread record.
                    if (!it.isFailed) {
                        insertToRoomRepository(roomName, roomJid.name, toJid.name)
                    }
                }.doOnNext {
                    if (!it.isFailed) {
                        insertToAbstractThreadsRepository(roomName, roomJid.name, toJid.name, roomName)
                    }
                }
    }

    private fun getDisplayName(): String {
        if (displayName == null) {
            // Looked up once from the user's own contact and cached. If that contact is missing,
            // an empty string is cached instead, so later contact changes are not picked up.
            displayName = repository.getContactByUsername(userDataHolder.data.username)?.name ?: ""
        }
        return displayName!!
    }

    private fun createConversationJid(): ImydJid {
        // The room id is the username, an underscore and the current epoch milliseconds. For
        // example, user "u1" at 1234 ms gives "u1_1234".
        return ImydJid.createRoomJid(StringBuilder()
                .append(userDataHolder.data.username).append('_')
                .append(System.currentTimeMillis())
                .toString())
    }

    private fun insertToRoomRepository(roomName: String, roomJid: String, toJid: String) {
        repository.insertRooms(listOf(Room(roomJid, roomJid, roomName, "", null, Date())))

        // The current user is stored with flag true and the partner with false.
        repository.insertRoomUserAsync(roomJid, userDataHolder.data.username, true)
        repository.insertRoomUserAsync(roomJid, toJid, false)
    }

    private fun insertToAbstractThreadsRepository(roomName: String, roomJid: String, toJid: String, naturalName: String) {
        // The thread uses the room address as its id and naturalName as its title. Only the
        // partner is added as a thread user here.
        repository.insertThreadsAsync(listOf(AbstractThread(
                null, roomJid, ThreadType.ROOM, 0, naturalName, null, false, null)))
        repository.insertThreadUser(roomJid, toJid)
    }
}
