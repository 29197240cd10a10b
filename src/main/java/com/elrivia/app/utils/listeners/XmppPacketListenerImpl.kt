/*
 * Turns callbacks from the XMPP client into repository writes, app broadcasts, dialogs and
 * status-bar notifications. These callbacks cover incoming one-to-one, group and broadcast
 * messages, delivery events, presence, invitations and group membership changes. The three message
 * callbacks move their work onto a four-thread pool and all funnel into handleOnMessageReceived.
 * That method shifts the timestamp by the server offset, routes by marker text, message id and
 * version, stores the message, decides how to notify, and ends by sending a delivered receipt.
 * Group renames are buffered and written in one batch. Membership changes go through
 * ConversationsManager, and user-facing alerts go through showAlert.
 */
package com.elrivia.app.utils.listeners

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.security.keystore.UserNotAuthenticatedException
import android.text.TextUtils

import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.alarmNotification.StatusBarNotificationManager
import com.elrivia.app.contacts.ContactsManager
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.conversations.VideoCallManager
import com.elrivia.app.ui.chat.ChatActivity
import com.elrivia.app.ui.chat.GroupChatActivity
import com.elrivia.app.ui.inbox.InboxActivity
import com.elrivia.app.utils.managers.SyncServerTimeManager
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.elrivia.bus.GroupDeletedEventBus
import com.elrivia.bus.RoomNameChangedEventBus
import com.elrivia.helpers.FcmReceivedMessagesHelper
import com.elrivia.helpers.MessagesHelper
import com.elrivia.staffModule.HomeActivity
import com.elrivia.staffModule.PendingRequestsActivity
import com.elrivia.ui.DialogActivity
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.funcional.ImydJid.Companion.createJid
import com.velsavio.domain.funcional.ImydJid.Companion.createRoomJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.RoomUser
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.UnreadMessageCounter
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.UserEvent
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.rx.DebouncedBufferedOperations
import com.velsavio.utils.extractNameFromJid
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.XmppHelper
import com.velsavio.xmppclient.networking.XmppPacketListener
import com.velsavio.xmppclient.networking.XmppService
import com.velsavio.xmppclient.networking.extension.EventExtension
import com.velsavio.xmppclient.networking.model.PresenceType

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.schedulers.RxThreadFactory
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.Executors

import javax.inject.Inject
import javax.inject.Named

import org.json.JSONException
import org.json.JSONObject

/**
 * Every lateinit field is filled by the init block during construction, so the callbacks below can
 * use them as soon as the instance exists.
 */
class XmppPacketListenerImpl : XmppPacketListener {

    private val TAG = XmppPacketListenerImpl::class.java.simpleName

    @Inject
    internal lateinit var repository: Repository
    @Inject
    internal lateinit var contactsManager: ContactsManager
    @Inject
    internal lateinit var conversationsManager: ConversationsManager
    @Inject
    internal lateinit var statusBarNotificationManager: StatusBarNotificationManager
    @Inject
    internal lateinit var videoCallManager: VideoCallManager
    @Inject
    internal lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager
    @Inject
    @field:Named("UNREAD_MESSAGE_COUNTER")
    internal lateinit var unreadMsgCounterDataHolder: DataHolder<UnreadMessageCounter>
    @Inject
    internal lateinit var conversationDataHolder: DataHolder<Conversation>
    @Inject
    internal lateinit var xmppHelper: XmppHelper
    @Inject
    internal lateinit var xmppService: XmppService
    @Inject
    internal lateinit var syncServerTimeManager: SyncServerTimeManager
    @Inject
    internal lateinit var app: ImydApp

    /**
     * Four fixed worker threads run message handling, so up to four messages are processed at the
     * same time. Messages submitted in one order may finish in another, which means
     * handleOnMessageReceived and everything it calls can run concurrently for different messages.
     */
    private val messageHandlerScheduler = Schedulers.from(Executors.newFixedThreadPool(4, RxThreadFactory("message_handler")))

    /**
     * The consumer receives the accumulated map of room jid to new name filled by
     * onGroupNameChanged. Only when the repository reports that the whole batch was written is one
     * RoomNameChangedEventBus payload posted per entry; if the write fails, no listener hears
     * about any of the renames.
     */
    private val changeGroupNameBuffOperations = DebouncedBufferedOperations<String, String>(Consumer { groupNameBuffer ->
        IMLog.i(TAG, "changeGroupNameBuffOperations: groupNameBuffer size=" + groupNameBuffer.size)
        if (repository.updateGroupNames(groupNameBuffer)) {
            IMLog.i(TAG, "changeGroupNameBuffOperations: update successful, send broadcast")
            groupNameBuffer.entries.forEach { entry ->
                RoomNameChangedEventBus.getInstance().post(RoomNameChangedEventBus.Payload(entry.key, entry.value))
            }
        }
    })

    /**
     * Injection happens here, before any callback can run, because every field above except the
     * scheduler and buffer is lateinit and would throw if read first.
     */
    init{
        val appComponent = DiComponentManager.getInstance().appComponent
        appComponent.inject(this)
    }

    /**
     * If any argument is null the event is dropped without being stored. Otherwise the stored
     * event records the bare name from fromJid and the local receive time, not a server time.
     */
    override fun onEventReceived(messageId: String?, eventType: EventType?, fromJid: String?) {
        IMLog.i(TAG, "onEventReceived: message id=$messageId, type=$eventType, fromJid=$fromJid")
        if (messageId == null || eventType == null || fromJid == null) return
        repository.insertUserDeliveryEvent(UserDeliveryEvent(messageId, eventType, UserEvent(createJid(fromJid).name, Date())))

        // Only ACKNOWLEDGED events also make ConversationsManager check the thread for that
        // message; DELIVERED or DISPLAYED events are only stored.
        if (eventType == EventType.ACKNOWLEDGED) {
            conversationsManager.checkThreadAvailabilityForMessage(messageId)
        }
    }

    /**
     * The caller returns at once, because the action is subscribed on messageHandlerScheduler. Any
     * exception from handleOnMessageReceived reaches the error consumer and is only logged with
     * the message id, so one failing message does not stop later ones.
     */
    override fun onChatMessageReceived(msg: Message) {
        Completable
                .fromAction {
                    IMLog.i(TAG, "onChatMessageReceived: id=${msg.messageId}, from=${msg.sender!!.username}")
                    this.handleOnMessageReceived(msg)
                }
                .subscribeOn(messageHandlerScheduler)
                .subscribe({
                    IMLog.i(TAG, "onChatMessageReceived: finished id=${msg.messageId}")
                }, { e -> IMLog.e(TAG, "onChatMessageReceived: error=${e.message}, msgId=${msg.messageId}", e) })
    }

    /**
     * Same pattern as onChatMessageReceived; group messages take the same path through
     * handleOnMessageReceived and are told apart there by msg.type.
     */
    override fun onGroupMessageReceived(msg: Message) {
        Completable
                .fromAction {
                    IMLog.i(TAG, "onGroupMessageReceived: id=${msg.messageId}, from=${msg.sender!!.username}")
                    this.handleOnMessageReceived(msg)
                }
                .subscribeOn(messageHandlerScheduler)
                .subscribe({
                    IMLog.i(TAG, "onGroupMessageReceived: finished id=${msg.messageId}")
                }, { e -> IMLog.e(TAG, "onGroupMessageReceived: error=${e.message}, msgId=${msg.messageId}", e) })
    }

    /**
     * Same pattern again; broadcast messages are also routed by msg.type inside
     * handleOnMessageReceived.
     */
    override fun onBroadcastMessageReceived(msg: Message) {
        Completable
                .fromAction {
                    IMLog.i(TAG, "onBroadcastMessageReceived: id=${msg.messageId}, thread=${msg.threadName}, from=${msg.sender!!.username}")
                    this.handleOnMessageReceived(msg)
                }
                .subscribeOn(messageHandlerScheduler)
                .subscribe({
                    IMLog.i(TAG, "onBroadcastMessageReceived: finished id=${msg.messageId}")
                }, { e -> IMLog.e(TAG, "onBroadcastMessageReceived: error=${e.message}, msgId=${msg.messageId}", e) })
    }

    /**
     * Null values are dropped. The rename is queued into changeGroupNameBuffOperations instead of
     * being written here, so a burst of renames becomes one repository call.
     */
    override fun onGroupNameChanged(roomJid: String?, name: String?) {
        if (roomJid == null || name == null) return
        changeGroupNameBuffOperations.add(roomJid, name)
    }

    /**
     * The room is read on an io thread before clearRoomAndThread runs, so its admin and natural
     * name come from the stored record. The subscriber also runs on that io thread, so showAlert
     * is called from it.
     */
    override fun onGroupDeleted(roomJid: ImydJid) {
        IMLog.i(TAG, "onGroupDeleted: roomJid=$roomJid")
        Single
                .fromCallable { Optional.ofNullable(repository.getRoomByRoomJid(roomJid.name)) }
                .subscribeOn(Schedulers.io())
                .subscribe({ room ->
                    conversationsManager.clearRoomAndThread(roomJid.name)
                    // The alert appears only when the room was known locally and its admin is not
                    // the current user. For example, if "alice" is the admin and "bob" receives
                    // the event, bob is alerted; alice gets no alert. The deleted-group event
                    // below is posted in every successful case, even when the room was not found.
                    if (room.isPresent && room.get().admin != app.userName) {
                        showAlert("Group ${room.get().naturalName} has been deleted by group admin.")
                    }

                    IMLog.i(TAG, "deleted from group: roomJid=" + roomJid.name)
                    GroupDeletedEventBus.getInstance().post(GroupDeletedEventBus.Payload(roomJid.name))
                }, { e ->
                    IMLog.e(TAG, "can't find room by name", e)
                })
    }

    /**
     * Only the presence of a body matters here. With a body, NEW_MSG_CHAT_ACTION is broadcast with
     * empty for_not_sent and jid extras; msgId and fromFullJid are only logged. Without a body,
     * nothing happens.
     */
    override fun onErrorMessageReceived(hasBody: Boolean, msgId: String?, fromFullJid: String?) {
        IMLog.i(TAG, "onErrorMessageReceived: msgId=$msgId, fromJid=$fromFullJid")
        if (hasBody) {
            val intent = Intent("NEW_MSG_CHAT_ACTION")
            intent.putExtra("for_not_sent", "")
            intent.putExtra("jid", "")
            app.sendBroadcast(intent)
        }
    }

    /**
     * This overload ignores its arguments apart from logging and asks the application to reset its
     * connection-related UI.
     */
    override fun onErrorMessageReceived(msgId: String?, fromJid: String?) {
        IMLog.i(TAG, "onErrorMessageReceived: msgId=$msgId, fromJid=$fromJid")
        app.resetConUpdateUI()
    }

    /**
     * Only isComposing chooses the branch. A composing message broadcasts the participant's jid
     * for the typing indicator, and any other extended message broadcasts a plain cancel with no
     * jid, so listeners must clear the indicator regardless of sender.
     */
    override fun onExtendedChatMessageReceived(participantFullJid: String, fromFullJid: String?, msgId: String?, isGroupChat: Boolean, isComposing: Boolean, hasBody: Boolean) {
        IMLog.i(TAG, "onExtendedChatMessageReceived: msgId=$msgId, fromJid=$fromFullJid")

        if (isComposing) {
            val jid = ImydJid(participantFullJid)
            val composingIntent = Intent("EVENT_NOTIFICATION_COMPOSING_INTENT")
            composingIntent.putExtra("COMPOSING_JID", jid)
            app.sendBroadcast(composingIntent)
            IMLog.i(TAG, "Composing typing , $msgId")
        } else {
            val cancelIntent = Intent("EVENT_NOTIFICATION_CANCEL_INTENT")
            app.sendBroadcast(cancelIntent)
        }
    }

    /**
     * The room is joined first, and then its details and members are fetched asynchronously, so
     * this method returns before the member list is up to date.
     */
    override fun onInvitationReceived(roomAddress: ImydJid) {
        IMLog.i(TAG, "onInvitationReceived: roomAddress=$roomAddress")

        conversationsManager.joinRoom(roomAddress)
        conversationsManager.fetchRoomDetailAndMembersAsync(roomAddress)
    }

    /**
     * Only subscribe requests are handled. Physician and Staff users are checked through
     * sentAddFriendOrNot: a true result raises an add-contact notification, and anything else
     * auto-accepts with SUBSCRIBED. Patient users always auto-accept. Any other role value leaves
     * the request unanswered.
     */
    override fun onPresenceReceived(fromFullJid: String, isSubscribePresenceType: Boolean, isLoadAvatar: Boolean) {
        if (!isSubscribePresenceType) return

        // The resource part is stripped before use, e.g. "alice@host/phone" becomes "alice@host";
        // a jid without "/" is used unchanged.
        var bareJid = fromFullJid
        if (fromFullJid.contains("/")) {
            bareJid = fromFullJid.split("/".toRegex())[0]
        }

        if (app.patientORPhysician == "Physician" || app.patientORPhysician == "Staff") {
            app.sentAddFriendOrNot(bareJid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        if (result == true) {
                            notifyUserForAddNewRoster(ImydJid(bareJid).name)
                        } else {
                            app.xmppService.sendPresenceNoCB(bareJid, PresenceType.SUBSCRIBED)
                        }
                    })
        } else if (app.patientORPhysician == "Patient") {
            app.xmppService.sendPresenceNoCB(bareJid, PresenceType.SUBSCRIBED)
        }
    }

    /**
     * For an archive, the thread name is read and the room is cleared on an io thread. The alert
     * and deleted-group event then run on the main thread, but only if the thread existed. For an
     * un-archive, the room details are fetched first and the thread name is read after the fetch
     * emits, so the alert uses the stored name.
     */
    override fun onUnArchiveReceived(roomJid: ImydJid, isArchived: Boolean) {
        IMLog.i(TAG, "onUnArchiveReceived: jid=${roomJid.name}, isArchived=$isArchived")

        if (isArchived) {
            Observable
                    .fromCallable { Optional.ofNullable(repository.getThreadByName(roomJid.name)?.naturalName) }
                    .doOnNext { roomName ->
                        if (roomName.isPresent) {
                            conversationsManager.clearRoomAndThread(roomJid.name)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ roomName ->
                        if (roomName.isPresent) {
                            showAlert("Group ${roomName.get()} has been archived.")
                            GroupDeletedEventBus.getInstance().post(GroupDeletedEventBus.Payload(roomJid.name))
                        }
                    }, { e ->
                        IMLog.e(TAG, "can't find room by name", e)
                    })
        } else {
            // No error consumer is given on this chain, so a failing fetch skips the alert
            // entirely.
            conversationsManager.fetchRoomDetailAndMembers(roomJid)
                    .map { Optional.ofNullable(repository.getThreadByName(roomJid.name)?.naturalName) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ roomName ->
                        if (roomName.isPresent) {
                            showAlert("Group ${roomName.get()} has been un-archived.")
                        }
                    })
        }
    }

    /**
     * Runs synchronously on the calling thread, and the repository is queried directly. When the
     * room is not stored, its raw jid is used as the name in the alert.
     */
    override fun onEventExtensionReceived(eventExtension: EventExtension) {
        IMLog.i(TAG, "onEventExtensionReceived: jid=" + eventExtension.jid)

        val room = repository.getRoomByRoomJid(eventExtension.roomJid)
        val actualRoomName = room?.naturalName ?: eventExtension.roomJid

        val jid = ImydJid(eventExtension.roomJid)
        val user = ImydJid(eventExtension.jid)

        // The event type decides the action. For "removed" of the current user, an alert is shown
        // unless the stored room user is already marked removed, and removeFromChat runs either
        // way. For "removed" of someone else, only the member entry is dropped. "add" delegates to
        // onMemberAdded as a non-admin. Any other type is ignored.
        val removed = eventExtension.eventType == "removed"
        if (removed) {
            if (user.name == this.app.userName) {
                val roomUser = this.repository.getRoomUser(eventExtension.roomJid, user.name)
                if (roomUser != null && roomUser.removed) {
                    IMLog.e(TAG, "onEventExtensionReceived: user ${user.name} is already marked as removed in ${eventExtension.roomJid}, skipping show dialog")
                } else {
                    showAlert("You have been removed from the group \"$actualRoomName\" by the group admin.")
                }
                conversationsManager.removeFromChat(jid, user)
            } else
                conversationsManager.removeMember(jid.name, user.name)
        } else if (eventExtension.eventType == "add")
            this.onMemberAdded(jid, user, false)
    }

    override fun onMemberRemoved(roomJid: ImydJid, userJid: ImydJid) {
        // When the room isn't found in the DB, the room jid is shown instead of its name

        val room = repository.getRoomByRoomJid(roomJid.name)
        val actualRoomName = room?.naturalName ?: roomJid.name

        // This branch applies when the current user was removed. If clearIfLeftRoom returns true,
        // the user is treated as having left on their own and no alert is shown. In both cases
        // removeFromChat then runs, so the chat is torn down even when the alert is skipped.
        if (userJid.name == this.app.userName) {
            val roomUser = this.repository.getRoomUser(roomJid.name, userJid.name)
            if (roomUser != null && roomUser.removed) {
                IMLog.e(TAG, "onMemberRemoved: user ${userJid.name} is already marked as removed in ${roomJid.name}, skipping show dialog")
            } else {
                if (!this.conversationsManager.clearIfLeftRoom(roomJid)) {
                    showAlert("You have been removed from the group \"$actualRoomName\" by the group admin.")
                }
            }
            conversationsManager.removeFromChat(roomJid, userJid)
        } else {
            // Removal of another member only updates membership; no alert is shown.
            conversationsManager.removeMember(roomJid.name, userJid.name)
        }
    }

    /**
     * The user is added to contacts if missing before the membership is written, so the member
     * always has a contact entry behind it.
     */
    override fun onMemberAdded(roomJid: ImydJid, userJid: ImydJid, isAdmin: Boolean) {
        this.contactsManager.addUserIfNotExists(userJid.name)
        this.conversationsManager.addMember(roomJid.name, userJid.name, isAdmin)
    }

    /**
     * A UserNotAuthenticatedException from the member update is treated as the current user having
     * been removed and goes through the onMemberRemoved path. Every other error is swallowed
     * silently.
     */
    override fun updateRoomMembers(roomJid: ImydJid) {
        conversationsManager.updateRoomThreadMembers(roomJid)
                .subscribe(
                        {},
                        { e ->
                            if (e is UserNotAuthenticatedException) {
                                onMemberRemoved(roomJid, createJid(app.userName))
                            }
                        }
                )
    }

    /**
     * If the cached room user is already an admin, nothing is written and no alert is shown, so a
     * repeated promotion is not announced twice. Otherwise the room user is updated and the thread
     * is read; when the thread is missing, the update still happens but the alert is skipped.
     */
    override fun onMemberPromoted(roomJid: ImydJid, userJid: ImydJid) {
        conversationsManager.getRoomUsers(roomJid)
                .map { users ->
                    val user = users.firstOrNull { it.username == userJid.name }
                    IMLog.i(TAG, "onMemberPromoted: roomJid: $roomJid, cached user isAdmin=${user?.admin}")
                    if (user != null && user.admin) {
                        Optional.empty<AbstractThread>()
                    } else {
                        repository.updateRoomUser(RoomUser(userJid.name, roomJid.name, true, false))
                        Optional.ofNullable(repository.getThreadByName(roomJid.name))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { thread ->
                    if (thread.isPresent) {
                        IMLog.i(TAG, "onMemberPromoted: roomJid: $roomJid, notify user about promotion")
                        showAlert("You have been promoted to Group Admin in group ${thread.get().naturalName}")
                    }
                }
                .subscribe()
    }

    /**
     * There are three cases. If the cached user exists and is not an admin, nothing happens. If
     * the cached user is an admin but marked removed, the record is rewritten but no alert is
     * shown. If the user is missing from the cache or is an active admin, the record is rewritten
     * and an alert is shown when the thread exists.
     */
    override fun onMemberDemoted(roomJid: ImydJid, userJid: ImydJid) {
        conversationsManager.getRoomUsers(roomJid)
                .map { users ->
                    val user = users.firstOrNull { it.username == userJid.name }
                    IMLog.i(TAG, "onMemberDemoted: roomJid: $roomJid, cached user isAdmin=${user?.admin} isRemoved=${user?.removed}")

                    if (user != null && !user.admin) {
                        Optional.empty<AbstractThread>()
                    } else {
                        repository.updateRoomUser(RoomUser(userJid.name, roomJid.name, false, false))

                        if (user != null && user.removed) {
                            Optional.empty<AbstractThread>()
                        } else {
                            Optional.ofNullable(repository.getThreadByName(roomJid.name))
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { thread ->
                    if (thread.isPresent) {
                        IMLog.i(TAG, "onMemberDemoted: roomJid: $roomJid, notify user about demotion")
                        showAlert("You have been demoted to Group Member in group ${thread.get().naturalName}")
                    }
                }
                .subscribe()
    }

    /**
     * Works in a fixed order. First a call-history copy is re-attributed to the real caller, then
     * the timestamp is shifted and the sender's contact name is resolved. The message is then
     * routed, and finally the delivered receipt is sent. It mutates msg in place, so later steps
     * see the corrected sender and timestamp.
     */
    private fun handleOnMessageReceived(msg: Message) {
        val type: Type
        var toJid: String
        var senderJid = msg.sender?.username ?: ""

        IMLog.i(TAG, "handleOnMessageReceived: msgId=${msg.messageId}, senderJid=$senderJid")

        // A call-history message sent by the current user is recast as incoming from the caller
        // named in its JSON "callerJid". This lets it be stored and notified like a received
        // message. If the text is not valid JSON or lacks that key, the message stays attributed
        // to the current user.
        if (msg.currentUser && (AppConstants.GROUP_CALL_HISTORY_MESSAGE_VERSION == msg.vers || AppConstants.CALL_HISTORY_MESSAGE_VERSION == msg.vers)) {
            try {
                val json = JSONObject(msg.text)
                val actualCallerJid = json.getString("callerJid")
                val actualSenderJid = ImydJid.createJid(actualCallerJid).name
                IMLog.i(TAG, "handleOnMessageReceived: msgId=${msg.messageId}, update senderJid=($senderJid->$actualSenderJid) for history msg")
                msg.currentUser = false
                msg.sender = Sender(actualSenderJid)
                senderJid = actualSenderJid
            } catch (e: JSONException) {
                IMLog.e(TAG, "handleOnMessageReceived: msgId=${msg.messageId}, failed to parse JSON: err=${e.message}")
            }
        }

        // Runs before the message is stored, so the stored and displayed time is the server time
        // corrected by the device offset.
        syncMessageTimestampWithDeviceTime(msg)

        // Stays empty when there is no sender or no matching contact, which makes notification
        // bodies read "From: " with no name.
        var senderNameFromContact = ""
        if (!TextUtils.isEmpty(senderJid)) {
            senderNameFromContact = this.repository.getContactNameByUsername(senderJid) ?: ""
        }

        // The checks run in priority order. The closing marker text comes first and matches
        // anywhere in the text. Next come the room delete id and the remove-request id, then call
        // versions 3 and 5, then the storable versions. A message that matches none of these is
        // neither stored nor notified, but still gets the delivered receipt at the end.
        if (msg.text.contains("~$^^xxx*xxx~$^^")) {
            this.processClosingChatMessage(msg, senderJid, senderNameFromContact)
        } else if (Type.ROOM.name == msg.type && msg.messageId == "IMYOURDOC_DELETE") {
            //this is used for Room Delete
            roomDeletedNotification("Group Deleted", "$senderNameFromContact deleted by admin.", msg.threadName, false)
        } else if (Type.ROOM.name == msg.type && msg.messageId == "REMOVE_REQUEST") {
            // remove request sent by a room member
            conversationsManager.removeFromChat(ImydJid.createRoomJid(msg.threadName), createJid(senderJid))
        } else if (msg.vers == 3 || msg.vers == 5) {
            // call message: pass it to VideoCallManager and send the displayed receipt
            this.videoCallManager.onXmppMessage(msg)
            // Call messages get a displayed receipt here as well as the delivered receipt sent at
            // the end of the method.
            this.sendDisplayedNotification(msg)
        } else if (msg.vers <= 2 || msg.vers == AppConstants.CALL_HISTORY_MESSAGE_VERSION || msg.vers == AppConstants.GROUP_CALL_HISTORY_MESSAGE_VERSION || msg.vers == AppConstants.BROADCAST_MESSAGE_VERSION) {
            // This branch covers versions up to 2 plus the call-history and broadcast versions.
            // These are stored whether they came from the current user or not.
            IMLog.i(TAG, "handleOnMessageReceived: insertMessageWithThreadChecking, msgId=${msg.messageId}")
            this.conversationsManager.insertMessageWithThreadChecking(msg)

            // Messages still flagged as the current user's, after the call-history rewrite above,
            // are stored only: they get no unread update and no notification.
            if (msg.currentUser) {
                IMLog.i(TAG, "handleOnMessageReceived: Skip, message for user: ${msg.toJid.name}, msgId=${msg.messageId}")
            } else {
                unreadMessagesInThreadsUpdateManager.onNewMessageReceived(msg)

                // Type.valueOf throws if msg.type does not name a Type constant. The exception
                // escapes to the error consumer of the callback, so the delivered receipt at the
                // end is not sent.
                type = Type.valueOf(msg.type)
                // The conversation key is the sender for one-to-one messages and the thread name
                // for room and broadcast messages; it is compared with the open chat and used to
                // build the tap target.
                toJid = senderJid

                when (type) {
                    Type.ROOM, Type.BROADCAST -> toJid = msg.threadName
                    else -> {
                    }
                }

                // The second and third components of the open conversation are its type and jid.
                // If the user is already viewing the chat this message belongs to, no notification
                // is posted. For example, with room "r1" open, a ROOM message for thread "r1" only
                // plays a sound, and only when it was sent after the connection was established.
                val (_, curType, curJid) = this.conversationDataHolder.data
                if (curType != Type.UNDEFINED && curType.name == msg.type && curJid.name == toJid) {
                    IMLog.d(TAG, "skip showing notification for new msgId=" + msg.messageId + ". We are already on chat screen=" + toJid)

                    if (MessagesHelper.getInstance().isMessageSendAfterConnection(msg)) {
                        val helper = NotificationHelper.getInstance()
                        helper.playNotificationSound(this.app)
                    } else {
                        IMLog.i(TAG, "handleOnMessageReceived: skip playing: delayed notification, id=${msg.messageId}")
                    }
                } else {
                    // These are the defaults for one-to-one messages. A room message replaces them
                    // with the room's natural name, but only when the room is stored. A broadcast
                    // uses the broadcast string resource for both the title and the conversation
                    // name.
                    var contentTitle = "You have secure message waiting."
                    var contentBody = "From: $senderNameFromContact"
                    var receiverNameFromContact = senderNameFromContact
                    when (type) {
                        Type.ROOM -> {
                            val room = repository.getRoomByRoomJid(msg.threadName)
                            if (room != null) {
                                contentTitle = room.naturalName
                                receiverNameFromContact = room.naturalName
                                contentBody = "$senderNameFromContact: You have secure message waiting."
                            }
                        }
                        Type.BROADCAST -> {
                            contentTitle = this.app.getString(com.elrivia.ui.R.string.broadcast_message)
                            receiverNameFromContact = contentTitle
                            contentBody = "You have secure message waiting."
                        }
                        else -> {}
                    }

                    // Messages sent after the connection came up get a full notification that
                    // carries the unread count for the group or single-chat bucket. Older messages
                    // produce one throttled unread-summary notification instead, unless
                    // FcmReceivedMessagesHelper held the id. In that case removeMsgId consumes the
                    // id and no summary is sent.
                    if (MessagesHelper.getInstance().isMessageSendAfterConnection(msg)) {
                        IMLog.i(TAG, "handleOnMessageReceived: send new msg notification: type=$type, msgId=${msg.messageId}")

                        val messagesCount: Int?
                        when (type) {
                            Type.ROOM, Type.BROADCAST -> messagesCount = unreadMsgCounterDataHolder.data.groupChatMessages
                            else -> messagesCount = unreadMsgCounterDataHolder.data.singleChatMessages
                        }

                        // File messages get a fixed title and a file-specific body. Group and
                        // broadcast file messages therefore drop the room or broadcast title
                        // chosen above.
                        if (msg.file) {
                            notifyNewMsgNotification("IM Your Doc", "You have received file from $senderNameFromContact", receiverNameFromContact, toJid, type, msg.messageId, messagesCount)
                        } else {
                            notifyNewMsgNotification(contentTitle, contentBody, receiverNameFromContact, toJid, type, msg.messageId, messagesCount)
                        }
                    } else if (!FcmReceivedMessagesHelper.getInstance().removeMsgId(msg.messageId)) {
                        IMLog.i(TAG, "handleOnMessageReceived: first msg after connection. Send has unread messages: type=$curType, msgId=${msg.messageId}")
                        this.notifyHasUnreadMessages()
                    }
                }
            }
        }
        // This is reached by every routing branch that finishes without throwing, including
        // closing, delete, remove-request and call messages, so the sender always gets a delivered
        // receipt for them.
        sendDeliveredNotification(msg, false)
    }

    /**
     * Adds the offset in seconds to the message time, e.g. 12:00:00 with an offset of -30 becomes
     * 11:59:30. A zero offset leaves the time unchanged.
     */
    private fun syncMessageTimestampWithDeviceTime(msg: Message) {
        val msgDate = msg.timestamp
        val calendar = Calendar.getInstance()
        calendar.time = msgDate
        calendar.add(Calendar.SECOND, syncServerTimeManager.secondsOffset)

        msg.timestamp = calendar.time
    }

    /**
     * The emitted value is the mode read before any write. A thread still in UNKNOWN is moved to
     * NOTIFIED in the repository on a computation thread, and the UI step runs only for that
     * UNKNOWN value. Once NOTIFIED is stored, later closing messages for the same thread change
     * nothing.
     */
    private fun processClosingChatMessage(msg: Message, senderJid: String, senderName: String) {
        IMLog.i(TAG, "processClosingChatMessage: msgId=${msg.messageId}, fromJid=$senderJid")

        val threadName = extractNameFromJid(msg.threadName)

        Observable.fromCallable { repository.getThreadMode(threadName) }
            .doOnNext { currentState ->
                if (currentState == ClosingMode.UNKNOWN) {
                    if (msg.type == "ROOM") {
                        repository.closeRoomThread(threadName, ClosingMode.NOTIFIED)
                    } else {
                        // A one-to-one closing message without a sender skips the repository
                        // write, but the UI step below still runs because it depends only on the
                        // mode that was read.
                        if (msg.sender != null) {
                            repository.closeOneToOneThread(getThreadNameForContacts(msg.sender!!.username, msg.toJid.name), threadName, ClosingMode.NOTIFIED)
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ prevThreadMode ->
                if (prevThreadMode == ClosingMode.UNKNOWN) {
                    // If the user is not currently in this thread, a close notification is posted;
                    // other message types get none. If the user is in the thread,
                    // CLOSE_CHAT_ACTION is broadcast with the thread jid so the open screen can
                    // react. Text equal to the marker gives the closed-by-sender wording; text
                    // merely containing it gives the inactivity wording.
                    if (extractNameFromJid(this.app.chattingUser) != threadName) {
                        val notificationMessage = if (msg.text == "~$^^xxx*xxx~$^^") "This conversation was closed by $senderName. Please go to new conversation section to start conversation again." else "This conversation was closed by the system due to 1 hour of inactivity"
                        if (msg.type == Type.ROOM.name) {
                            this.notifyCloseGroupChat(notificationMessage, msg.threadName)
                        } else if (msg.type == Type.ONE_TO_ONE.name) {
                            this.notifyCloseChat(notificationMessage, msg.threadName)
                        }
                    } else {
                        val closeIntent = Intent("CLOSE_CHAT_ACTION")
                        closeIntent.putExtra("jid", msg.threadName)
                        this.app.sendBroadcast(closeIntent)
                    }
                }
            }, { e -> IMLog.e(TAG, "Can't check is thread closed", e) })
    }

    /**
     * Shows a dialog when the app is in the foreground and a status-bar notification when it is
     * not. The dialog is started from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK. Every background alert uses the same notification id.
     */
    private fun showAlert(message: String) {
        if (this.app.isAppForeground) {
            val intent = Intent(this.app, DialogActivity::class.java)
            intent.putExtra(DialogActivity.MESSAGE_ARG, message)
            intent.putExtra(DialogActivity.POSITIVE_BUTTON_ARG, "OK")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.app.startActivity(intent)
        } else {
            val instance = NotificationHelper.getInstance()
            val title = this.app.getString(com.elrivia.ui.R.string.app_name)
            instance.sendNotification(this.app, title, message, null, 2222, true, null)
        }
    }

    /**
     * The contact is looked up off the main thread, and the notification is built on the main
     * thread. Tapping it rebuilds the back stack Home then Inbox then ChatActivity, with
     * close_chat set and a one-to-one Conversation whose name is empty when the contact is
     * unknown.
     */
    private fun notifyCloseChat(messageBody: String, threadName: String) {
        Observable
            .fromCallable { Optional.ofNullable(repository.getContactByUsername(extractNameFromJid(threadName))) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contact ->
                val resultPendingIntent: PendingIntent
                val stackBuilder = TaskStackBuilder.create(this.app)
                stackBuilder.addNextIntentWithParentStack(Intent(this.app, HomeActivity::class.java))
                stackBuilder.addNextIntentWithParentStack(Intent(this.app, InboxActivity::class.java))
                val resultIntent = Intent(this.app, ChatActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                resultIntent.putExtra("close_chat", true)

                resultIntent.putExtra(
                        "conversation",
                        Conversation(
                                if (contact.isPresent) contact.get().readableName else "",
                                Type.ONE_TO_ONE,
                                createJid(threadName),
                                null
                        )
                )
                val random = Random()
                // nextInt(15) returns 0 to 14, so the request code falls between 65 and 79.
                val requestCode = random.nextInt(15) + 65
                stackBuilder.addNextIntent(resultIntent)
                resultPendingIntent = stackBuilder.getPendingIntent(requestCode, 0)
                NotificationHelper.getInstance().sendNotification(app, "Close Chat Session", messageBody, resultPendingIntent, 3002, true, true, null)
            }, { e -> IMLog.e(TAG, "Can't fetch contact from DB by username", e) })
    }

    /**
     * Mirrors notifyCloseChat for rooms: the room is looked up, GroupChatActivity is the target,
     * and a room jid is built from the thread name. It reuses the same notification id as the
     * one-to-one close notification.
     */
    private fun notifyCloseGroupChat(messageBody: String, threadName: String) {
        Observable
                .fromCallable { Optional.ofNullable(repository.getRoomByRoomJid(extractNameFromJid(threadName))) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ room ->
                    val resultPendingIntent: PendingIntent
                    val stackBuilder = TaskStackBuilder.create(this.app)
                    stackBuilder.addNextIntentWithParentStack(Intent(this.app, HomeActivity::class.java))
                    stackBuilder.addNextIntentWithParentStack(Intent(this.app, InboxActivity::class.java))
                    val resultIntent = Intent(this.app, GroupChatActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    resultIntent.putExtra("close_chat", true)

                    resultIntent.putExtra(
                            "conversation",
                            Conversation(
                                    if (room.isPresent) room.get().naturalName else "",
                                    Type.ROOM,
                                    createRoomJid(threadName),
                                    null
                            )
                    )
                    val random = Random()
                    // Same 65 to 79 request-code range as in notifyCloseChat.
                    val requestCode = random.nextInt(15) + 65
                    stackBuilder.addNextIntent(resultIntent)
                    resultPendingIntent = stackBuilder.getPendingIntent(requestCode, 0)
                    NotificationHelper.getInstance().sendNotification(app, "Close Chat Session", messageBody, resultPendingIntent, 3002, true, true, null)
                }, { e -> IMLog.e(TAG, "Can't fetch contact from DB by username", e) })
    }

    /**
     * The displayed receipt goes to the message's sender and names the current user as the reader.
     */
    private fun sendDisplayedNotification(msg: Message) {
        val msgFromSender = msg.sender?.username ?: ""
        val sender = ImydJid.createJid(msgFromSender)

        this.xmppHelper.sendEventNotification(this.xmppService, sender, this.app.userName, msg.messageId, EventType.DISPLAYED, false)
    }

    /**
     * The delivered receipt is built the same way as the displayed one, with DELIVERED as the
     * event type.
     */
    private fun sendDeliveredNotification(msg: Message, check: Boolean) {
        val msgFromSender = msg.sender?.username ?: ""
        val sender = ImydJid.createJid(msgFromSender)
        this.xmppHelper.sendEventNotification(this.xmppService, sender, this.app.userName, msg.messageId, EventType.DELIVERED, false)
    }

    /**
     * Tapping opens PendingRequestsActivity on top of its declared parent stack, with the
     * requester's name as an extra.
     */
    private fun notifyUserForAddNewRoster(name: String) {
        var resultPendingIntent: PendingIntent? = null

        val stackBuilder = TaskStackBuilder.create(app)
        val resultIntent = Intent(app, PendingRequestsActivity::class.java)
        stackBuilder.addParentStack(PendingRequestsActivity::class.java)
        resultIntent.putExtra("name", name)
        resultIntent.putExtra("ADD_NEW_ROSTER_NOTIFY", 0)
        stackBuilder.addNextIntent(resultIntent)
        // Request code 0 with FLAG_UPDATE_CURRENT means a newer request reuses the existing
        // PendingIntent and replaces its extras, so the name carried is the latest one.
        resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        IMLog.i(TAG, "notifyUserForAddNewRoster: name=$name")

        NotificationHelper.getInstance().sendNotification(
                app,
                "Add New Contact",
                "Please see account setting option",
                resultPendingIntent,
                0,
                true,
                null
        )
    }

    /**
     * The resource part of the jid is dropped before the notification id is derived. Tapping the
     * notification opens InboxActivity on its parent stack.
     */
    private fun roomDeletedNotification(title: String, content_ntf: String, jid: String, removed: Boolean) {
        val userJid = jid.split("/".toRegex())[0]
        val resultIntent = Intent(app, InboxActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(app)
        stackBuilder.addParentStack(InboxActivity::class.java)
        stackBuilder.addNextIntent(resultIntent)
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        // notification id is taken from the second half of the room id (without its last character)
        val roomId = userJid.split("@".toRegex())[0].split("_".toRegex())[1]
        // Worked example for "grp_12345678@host": the part after "_" is "12345678", length 8, so
        // substring(4, 7) gives "567" and the notification id is 567. Integer.valueOf throws if
        // that slice is not numeric.
        val idPart = roomId.substring(roomId.length / 2, roomId.length - 1)
        val notificationId = Integer.valueOf(idPart)
        NotificationHelper.getInstance().sendNotification(app, title, content_ntf, resultPendingIntent, notificationId, true, null)
    }

    /**
     * The back stack is always Home then Inbox. ROOM and ONE_TO_ONE messages add the matching chat
     * screen with a Conversation built from fullJid and the type, while broadcasts land on the
     * inbox.
     */
    private fun notifyNewMsgNotification(title: String, content_ntf: String, conversationName: String, fullJid: String, type: Type, msgId: String, messagesCount: Int?) {
        val stackBuilder = TaskStackBuilder.create(this.app)
        stackBuilder.addNextIntentWithParentStack(Intent(this.app, HomeActivity::class.java))
        stackBuilder.addNextIntentWithParentStack(Intent(this.app, InboxActivity::class.java))

        when (type) {
            Type.ROOM, Type.ONE_TO_ONE -> {
                val cls = if (type == Type.ROOM) GroupChatActivity::class.java else ChatActivity::class.java
                val conversationIntent = Intent(this.app, cls)
                conversationIntent.putExtra("conversation", Conversation(conversationName, type, createJid(fullJid, type), null))
                stackBuilder.addNextIntentWithParentStack(conversationIntent)
            }
            else -> {
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes notifications with equal intents share one
        // PendingIntent, and each new message refreshes its extras.
        val pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        // The throttled notification manager is called on the main thread. ROOM and BROADCAST
        // messages are sent as the group kind, so they share its handling and counter.
        Completable
            .fromAction { statusBarNotificationManager.sendNewMsgNotificationThrottled((type == Type.ROOM || type == Type.BROADCAST), title, content_ntf, pi, msgId, messagesCount) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Posts the unread summary on the main thread, using the total unread count across all
     * conversations rather than a per-type count.
     */
    private fun notifyHasUnreadMessages() {
        Completable
                .fromAction {
                    statusBarNotificationManager.sendHaveUnreadMsgNotificationThrottled(
                            "You have secure message waiting.",
                            "",
                            true,
                            unreadMsgCounterDataHolder.data.totalMessages(),
                            true
                    )
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }
}
