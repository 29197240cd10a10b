/*
 * Tracks WebRTC call signalling for chats and turns incoming signals into call screens. Signals
 * arrive through onXmppMessage, onFcm or locally sent end-call payloads. A start-call signal
 * triggers a replay of the call's stored signalling messages. Every message then passes through
 * the synchronized onMessage, which drops duplicates, foreign call ids and the user's own
 * messages. Accepted signals are cached by message id, emitted on messageEmitter and stored in the
 * conversation before start or end handling opens the incoming-call UI or broadcasts a close. The
 * signal cache, the ended call ids and the on-call flag are shared state, and the on-call flag
 * also drives the outgoingCallAllowed streams.
 */
package com.elrivia.app.conversations

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.elrivia.app.ImydApp
import com.elrivia.app.contacts.ContactsManager
import com.elrivia.app.ooo.OutOfOfficeManager
import com.elrivia.app.ui.videoChat.IncomingCallActivity
import com.elrivia.app.ui.videoChat.VideoCallActivity
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.models.User
import com.elrivia.staffModule.AllPermissionCheckActivity
import com.elrivia.ui.R
import com.elrivia.webRtc.IncomingCallService
import com.elrivia.webRtc.SignalSender
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.Type.BROADCAST
import com.velsavio.domain.model.Type.ONE_TO_ONE
import com.velsavio.domain.model.Type.ROOM
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.UUID

import org.json.JSONObject

private const val TAG = "TESTING:MNG"

/**
 * Because && binds tighter than ||, this reads as an OFFER in a one-to-one thread, or any
 * GROUP_OFFER. Type.valueOf throws IllegalArgumentException when the message type string names no
 * Type constant.
 */
private fun Message.isStartCall(payload: WebRtcPayload): Boolean {
    return payload.enumType == WebRtcPayload.Type.OFFER && Type.valueOf(type) == Type.ONE_TO_ONE
            || payload.enumType == WebRtcPayload.Type.GROUP_OFFER
}

private fun Message.isEndCall(payload: WebRtcPayload): Boolean {
    return Type.valueOf(type).isEndCall(payload)
}

/**
 * A plain DECLINE ends a call only in one-to-one threads, while GROUP_DECLINE ends it whatever the
 * type. sendAsync uses this with the conversation type before any message exists.
 */
private fun Type.isEndCall(payload: WebRtcPayload): Boolean {
    return payload.enumType == WebRtcPayload.Type.DECLINE && this == Type.ONE_TO_ONE
            || payload.enumType == WebRtcPayload.Type.GROUP_DECLINE
}

/**
 * If any payload reports isDecline, the list shrinks to just the first such message, so [offer,
 * ice, decline] becomes [decline] and a finished call is not replayed as ringing. Otherwise the
 * list is returned unchanged.
 */
private fun List<Message>.filterOutIfHasDecline(): List<Message> {
    return firstOrNull { it.extractPayload().isDecline() }?.let {
        listOf(it)
    } ?: this
}

// The payload may be wrapped in a "content" object
private fun Message.extractPayload(): WebRtcPayload {
    // The text must be valid JSON or JSONObject throws JSONException. When there is no content
    // key, the outer object is parsed as is.
    var json = JSONObject(text)
    if (json.has("content")) {
        json = json.getJSONObject("content")
    }
    return WebRtcPayload.fromString(json.toString())
}

class VideoCallManager(
    private val app: ImydApp,
    private val conversationsManager: ConversationsManager,
    private val contactsManager: ContactsManager,
    private val repository: Repository,
    private val sender: SignalSender,
    private val userDataHolder: DataHolder<User>,
    private val oooManager: OutOfOfficeManager): IVideoCallManager {

    /**
     * CLOSE_ACTION carries the ended call id under CALL_ID_KEY. CANCEL_RINGING_ACTION is broadcast
     * just before an answered call's screen opens.
     */
    companion object {
        const val CLOSE_ACTION = "VideoCall.close"
        const val CANCEL_RINGING_ACTION = "VideoCall.cancel"
        const val CALL_ID_KEY = "call_id"
    }

    /**
     * A PublishSubject reaches only current subscribers. Signals emitted earlier can still be read
     * from cachedSignals through the two getRemote methods until their call ends.
     */
    private val _messageEmitter = PublishSubject.create<Signal>()
    /**
     * Call ids that have ended, whose payloads isAcceptable rejects. Nothing here removes entries,
     * so an ended id stays rejected for this manager's lifetime.
     */
    private val cancelledIds = HashSet<String>()
    /**
     * Seeded with false so that value!! in the user-data listener is never null. It is true while
     * setActiveCallId holds a non-empty id.
     */
    private var isOnCallEmitter = BehaviorSubject.create<Boolean>().apply { onNext(false) }

    private val cachedSignals = HashMap<String, Signal>()


    override val messageEmitter: Observable<Signal>
        get() = _messageEmitter

    /**
     * Conversations that are not one-to-one only need the user to be off a call with telemedicine
     * allowed. One-to-one conversations go through the roster-aware overload with the jid name.
     */
    override fun outgoingCallAllowed(conversation: Conversation): Observable<Boolean> {
        return when {
            !conversation.isOneToOne -> isOnCallEmitter.map { !it && userDataHolder.data?.isTelemedAllowed ?: false }
            conversation.isRoom -> Observable.just(true)
            else -> outgoingCallAllowed(conversation.jid.name)
        }
    }

    /**
     * combineLatest waits for both sources and then re-emits whenever the roster lookup (run on
     * the io scheduler) or the on-call flag emits. The result is true only when the user is off a
     * call, the remote user is in the roster, telemedicine is allowed and the app user is not a
     * patient.
     */
    override fun outgoingCallAllowed(remoteUsername: String): Observable<Boolean> {
        return Observable.combineLatest(
            contactsManager.isContactInRoster(remoteUsername).subscribeOn(Schedulers.io()).toObservable(),
            isOnCallEmitter,
            BiFunction<Boolean, Boolean, Boolean> { isInRoster, isOnCall -> !isOnCall && isInRoster && (userDataHolder.data?.isTelemedAllowed ?: false) && !app.isPatient
        })
    }

    /**
     * The same check without the roster. User data is read inside map, so a user-data change shows
     * up only when isOnCallEmitter emits again.
     */
    override fun outgoingCallAllowed(): Observable<Boolean> {
        return isOnCallEmitter.map { !it && (userDataHolder.data?.isTelemedAllowed ?: false) && !app.isPatient }
    }

    /**
     * Re-emits the current on-call value on every user-data change, so each outgoingCallAllowed
     * stream re-reads isTelemedAllowed.
     */
    init {
        userDataHolder.addOnDataChangeListener(object : DataHolder.DataChangeListenerAbs<User>() {
            override fun handleData(data: User?, dataHolder: DataHolder<*>) {
                isOnCallEmitter.onNext(isOnCallEmitter.value!!)
            }
        })
    }

    /**
     * Runs a locally built message straight through onMessage on the io scheduler, skipping the
     * backend fetch. The text wraps the payload under content so extractPayload reads it like a
     * received message, and the sender is the current user.
     */
    fun testOnXmppMessage(payload: WebRtcPayload, conversation: Conversation) {
        Completable.fromCallable {
            val message = Message()
            message.sender = Sender(app.userName)
            message.text = JSONObject().apply { put("content", JSONObject(payload.toJsonString())) }.toString()
            message.type = conversation.type.name
            onMessage(message, payload)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * A push carries only a call id, so the call state is rebuilt from the stored signalling
     * messages. Failures are only logged.
     */
    override fun onFcm(callId: String, isGroup: Boolean) {
        IMLog.e("TESTING:MNG", "onFcm: callId=${callId}, isGroup=${isGroup}")
        updateStateFromBackend(callId, isGroup).subscribe({}, {
            IMLog.e("TESTING:MNG", "onFcm: failed: callId=${callId}, error=${it.message}")
        })
    }

    override fun onXmppMessage(message: Message) {
        // Parsing here and the callId!! below run on the calling thread, outside the Rx chain.
        // Their exceptions therefore go to the caller, not to the subscribe error handler.
        val payload = message.extractPayload()
        IMLog.e("TESTING:MNG", "onXmppMessage: thread=${message.threadName}, from=${message.sender?.username}, type=${payload.enumType}, toUsername=${payload.toUsername}, callId=${payload.callId}, msgId=${message.messageId}")
        // A start-call signal is not handled directly. Instead the call's stored history is
        // fetched and replayed, with isGroup true only for ROOM threads.
        val completable = if (message.isStartCall(payload)) {
            updateStateFromBackend(payload.callId!!, isGroup = message.type == ROOM.name)
        } else Completable.fromCallable { onMessage(message, payload) }
        completable.subscribeOn(Schedulers.io()).subscribe({}, {
            IMLog.e("TESTING:MNG", "onXmppMessage: failed: msgId=${message.messageId}, error=${it.message}")
        })
    }

    override fun sendAsync(payload: WebRtcPayload, conversation: Conversation) {
        IMLog.e("TESTING:MNG", "send: thread=${conversation.jid.name}, from=${app.userName}, type=${payload.enumType}, toUsername=${payload.toUsername}, callId=${payload.callId}, payload=$payload")
        // An outgoing end-call payload also goes through the local path so this device ends the
        // call itself. End-call messages skip the own-sender check in onMessage.
        if (conversation.type.isEndCall(payload)) {
            testOnXmppMessage(payload, conversation)
        }
        sender.sendAsync(payload, conversation)
    }

    override fun makeCall(activity: AppCompatActivity, conversation: Conversation)  {
        // Without VOIP permissions the permission screen opens and no call starts. The user must
        // call again after granting.
        if (!DeviceUtils.hasFeaturePermissions(activity, DeviceUtils.FeaturePermissions.VOIP)) {
            activity.startActivity(AllPermissionCheckActivity.createIntent(activity,
                    null, DeviceUtils.FeaturePermissions.VOIP))
            return
        } else {
            // Each outgoing call gets a fresh random UUID as its call id.
            val callId = UUID.randomUUID().toString()
            activity.startActivity(VideoCallActivity.newIntent(activity, conversation, callId, isOutgoing = true))
        }
    }

    override fun doAnswer(activity: AppCompatActivity, conversation: Conversation, payload: WebRtcPayload) {
        // Stops the ringing before the call screen opens. payload.callId!! throws if the answered
        // payload has no call id.
        activity.sendBroadcast(Intent(CANCEL_RINGING_ACTION))
        activity.startActivity(VideoCallActivity.newIntent(activity, conversation, payload.callId!!, false, payload))
    }

    override fun setActiveCallId(callId: String) {
        // An empty id means no active call. For example, handleEndCall passes "" to clear the
        // flag.
        isOnCallEmitter.onNext(callId.isNotEmpty())
    }

    /**
     * Returns (message id, signal) pairs of the cached ICE signals for the call. The order is
     * HashMap iteration order, not arrival order.
     */
    @Synchronized
    override fun getRemoteIcesByCallId(callId: String): List<Pair<String, Signal>> {
        return cachedSignals
            .filterValues { it.payload.callId == callId }
            .filterValues { it.payload.enumType == WebRtcPayload.Type.ICE }
            .map { Pair(it.key, it.value) }
    }

    /**
     * Only OFFER payloads match here. GROUP_OFFER signals are not returned.
     */
    @Synchronized
    override fun getRemoteOffersByCallId(callId: String): List<Pair<String, Signal>> {
        return cachedSignals
            .filterValues { it.payload.callId == callId }
            .filterValues { it.payload.enumType == WebRtcPayload.Type.OFFER }
            .map { Pair(it.key, it.value) }
    }

    /**
     * A failed fetch becomes an empty list, so nothing is handled and the Completable still
     * completes. Messages replay oldest first, so a message with timestamp 5 is handled before one
     * with 9.
     */
    private fun updateStateFromBackend(callId: String, isGroup: Boolean): Completable {
        return getSignallingMessages(callId, isGroup = isGroup)
            .doOnNext { IMLog.e("TESTING:MNG", "getSignallingMessages: callId=${callId}, isGroup=${isGroup}, messages=${it.sortedBy { msg -> msg.timestamp }.map { msg -> msg.extractPayload().enumType }}") }
            .onErrorReturn { emptyList() }
            .map { it.filterOutIfHasDecline() }
            .map { it.sortedBy { message -> message.timestamp } }
            .doOnNext { it.forEach { message -> onMessage(message) } }
            .ignoreElements()
    }

    private fun onMessage(message: Message) {
        onMessage(message, message.extractPayload())
    }

    @Synchronized
    private fun onMessage(message: Message, payload: WebRtcPayload) {
        IMLog.e("TESTING:MNG", "onMessage: thread=${message.threadName}, from=${message.sender?.username}, type=${payload.enumType}, toUsername=${payload.toUsername}, callId=${payload.callId}, msgId=${message.messageId}")
        when {
            message.isEndCall(payload) -> handle(message, payload)
            message.isMsgCached() -> IMLog.e("TESTING:MNG", "onMessage: skip cached: msgId=${message.messageId}")
            !payload.isAcceptable() -> IMLog.e("TESTING:MNG", "onMessage: skip not acceptable: msgId=${message.messageId}")
            message.currentUser -> IMLog.e("TESTING:MNG", "onMessage: skip when I'm sender: msgId=${message.messageId}")
            else -> handle(message, payload)
        }
    }

    private fun handle(message: Message, payload: WebRtcPayload) {
        // Caching, emitting and storing happen before the start/end branch, so they still happen
        // when handleStartCall returns early.
        cacheAndNotify(message, payload)
        conversationsManager.insertMessageWithThreadChecking(message)
        when {
            message.isStartCall(payload) -> handleStartCall(message, payload)
            message.isEndCall(payload) -> handleEndCall(message, payload)
        }
    }

    private fun handleStartCall(message: Message, payload: WebRtcPayload) {
        // When out-of-office mutes sound, no ringing UI starts and the active call id stays unset,
        // though handle has already cached and stored the signal.
        if (!oooManager.isSoundAllowed()) {
            IMLog.i("TESTING:MNG", "handleStartCall: skip, ooo enabled, callId=${payload.callId}")
            return
        }
        val sendUsername = message.sender?.username ?: ""
        val type = Type.valueOf(message.type)
        // Broadcast threads get a fixed string title. A missing name becomes an empty title in the
        // Conversation below.
        val name = when (type) {
            ONE_TO_ONE -> repository.getContactNameByUsername(sendUsername)
            ROOM -> repository.getThreadByName(message.threadName)?.naturalName
            BROADCAST -> app.getString(R.string.broadcast_message)
            else -> null
        }
        // Any type other than ONE_TO_ONE or ROOM throws here, BROADCAST included.
        val jid = when (type) {
            ONE_TO_ONE -> ImydJid.createJid(sendUsername)
            ROOM -> ImydJid.createRoomJid(message.threadName)
            else -> throw UnsupportedOperationException("unsupported type=$type")
        }

        val conversation = Conversation(name ?: "", type, jid, null)
        // Marks the user as on a call, which turns every outgoingCallAllowed stream false.
        setActiveCallId(payload.callId ?: "")

        IncomingCallService.startService(app, conversation, payload)
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK makes
        // the incoming-call screen replace the existing task.
        app.startActivity(IncomingCallActivity.newIntent(app, conversation, payload).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        IMLog.i("TESTING:MNG", "start foreground service for callId=${payload.callId}")
    }

    private fun handleEndCall(message: Message, payload: WebRtcPayload) {
        val callId = payload.callId!!
        // Recording the id first makes isAcceptable reject late signals of this call, such as ICE
        // candidates that arrive after the decline.
        cancelledIds.add(callId)
        setActiveCallId("")
        app.sendBroadcast(Intent(CLOSE_ACTION).putExtra(CALL_ID_KEY, callId))
        IMLog.i("TESTING:MNG", "stop foreground service for callId=${payload.callId}")

        // Drops every cached signal of this call, the offer included, so getCachedStartCall no
        // longer pins acceptance to this call id.
        removeFromCache(callId)
    }

    private fun cacheAndNotify(message: Message, payload: WebRtcPayload) {
        // message.sender!! throws when the message has no sender.
        val signal = Signal(message.sender!!.username, payload, message.messageId)
        cachedSignals[message.messageId] = signal
        _messageEmitter.onNext(signal)
    }

    private fun removeFromCache(id: String) {
        val toRemove = cachedSignals.filterValues { it.payload.callId == id }
        toRemove.keys.forEach { cachedSignals.remove(it) }
    }

    private fun Message.isMsgCached() = cachedSignals.containsKey(messageId)


    // Without a cached start call every non-cancelled call is accepted
    private fun WebRtcPayload.isAcceptable() = when {
        // For example, with a cached offer for call a, an ICE signal for call b is rejected and
        // one for call a passes.
        callId in cancelledIds -> false
        else -> getCachedStartCall()?.let { it.callId == callId } ?: true
    }

    private fun getCachedStartCall(): WebRtcPayload? {
        val cachedValues = cachedSignals.values
        // GROUP_OFFER wins over OFFER. Among several signals of one kind, HashMap iteration order
        // decides.
        return (cachedValues.firstOrNull { it.payload.enumType == WebRtcPayload.Type.GROUP_OFFER }
                ?: cachedValues.firstOrNull { it.payload.enumType == WebRtcPayload.Type.OFFER }
               )?.payload
    }

    private fun getSignallingMessages(callId: String, isGroup: Boolean): Observable<List<Message>> {
        return conversationsManager.getWebRTCSignallingMessages(callId, isGroup)
    }

}
