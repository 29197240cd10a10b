/*
 * Builds outgoing XMPP stanzas with a JSON body, sends them through XmppService and records
 * delivery status in the repository. After a send succeeds, a timer chain waits 30 seconds, asks
 * the repository whether the message still needs acknowledgement, and resends until the attempt
 * limit, then marks it FAILED. Receipt notifications are sent only when the stored last status
 * differs; failed notifications are stored as pending events, and checkPendingDeliveries replays
 * them. Room delete, close and leave send the given stanza plus a CANCELLED event, then update
 * local data and report through the two callback interfaces.
 */
package com.velsavio.xmppclient.networking

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.PendingDeliveryEvent
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.UserEvent
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.DateTimeUtils
import com.velsavio.xmppclient.XmppConstants
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.StringUtils
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager
import org.json.JSONObject
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException

/**
 * Seconds the timer waits before each acknowledgement check in scheduleDeliveryCheck.
 */
val DELIVERY_CHECK_DELAY = 30L

class XmppHelper(
    val repository: Repository,
    val callback: CallbackInterface
) {
    val TAG: String = javaClass.simpleName

    /**
     * Resend limit. The first check uses retry 0, so a message is resent at most three times and
     * marked FAILED on the fourth unacknowledged check.
     */
    val ATTEMPTS = 3
    /**
     * Must be assigned before deleteChat or leaveChat reaches it; reading an unassigned lateinit
     * property throws.
     */
    lateinit var onRoomRemovedCallback: OnRoomRemovedCallback

    /**
     * The limit counts the trimmed text, so 2001 characters after trimming yields an error Single;
     * the untrimmed text goes into the body.
     */
    fun prepareTextMessage(fromJid: String, toJid: String, msgText: String, chatType: Type): Single<Message> {
        return if (msgText.trim().length > 2000) {
            Single.error(Exception("This message is too long. Please shorten it to less than 2000 characters and try again."))
        } else prepareMessageInternal(fromJid, toJid, msgText, chatType, XmppConstants.MessageType.TEXT)
    }

    fun prepareCallSignalingMessage(fromJid: String, toJid: String, payload: WebRtcPayload, chatType: Type):
            Single<Message> {
        // Only ONE_TO_ONE uses WEB_RTC; every other chat type uses the group variant.
        val type = if (chatType == Type.ONE_TO_ONE) XmppConstants.MessageType.WEB_RTC else XmppConstants.MessageType.GROUP_WEB_RTC
        // The payload is passed as a JSONObject, so it nests as an object under "content" rather
        // than as an escaped string.
        return prepareMessageInternal(fromJid, toJid, JSONObject(payload.toJsonString()), chatType, type)
    }

    /**
     * Generic content lets a String or a JSONObject reach the same JSONObject.put("content", ...)
     * call.
     */
    private fun <T> prepareMessageInternal(fromJid: String, toJid: String, content: T, chatType: Type,
                                           msgType: XmppConstants.MessageType): Single<Message> {
        // An invalid JID throws here, synchronously, before any Single exists, so the caller sees
        // the exception directly rather than through onError.
        val jid: Jid = JidCreate.from(toJid)
        // ROOM and BROADCAST are sent as groupchat; everything else is sent as chat.
        val messageType = when (chatType) {
            Type.ROOM, Type.BROADCAST -> Message.Type.groupchat
            else -> Message.Type.chat
        }
        val message = Message(jid, messageType)
        message.setStanzaId(getMessagePacketID())
        val stanzaId = message.stanzaId
        val time = DateTimeUtils.getTimestampFromDate(Date())
        // The thread field and the body timestamp share one value taken from the same Date.
        message.setThread(time)
        message.setFrom(JidCreate.from(fromJid))
        // Empty file path and file type make getMessageContent leave out the file fields.
        val body = getMessageContent(stanzaId, "", content, time, "", fromJid, toJid, msgType)
        message.setBody(body)

        JivePropertiesManager.addProperty(message, "message_version", msgType.getPropertyVersion())
        // The message is already built when the Single is created.
        return Single.just(message)
    }

    // Re-sends the message while it is still unacknowledged, up to ATTEMPTS times
    fun scheduleDeliveryCheck(xmppService: XmppService, message: com.velsavio.domain.model.Message, retry: Int) {
        IMLog.w(TAG, "Schedule delivery check for messageId ${message.messageId} attempt $retry")
        Observable
            .timer(DELIVERY_CHECK_DELAY, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(Schedulers.io())
            .map {
                // True while the repository still expects an acknowledgement for this message;
                // false ends the chain with no event written.
                return@map repository.checkIsMessageRequireAcknowledge(message)
            }
            .map {
                if (it) {
                    if (retry >= ATTEMPTS) {
                        IMLog.w(TAG, "Message ${message.messageId} retry failed")
                        writeDeliveryEvent(message.messageId, message.toJid, EventType.FAILED)
                    } else {
                        IMLog.w(TAG, "Message ${message.messageId} require retry")
                        // Only plain messages, or files whose path starts with "http" (ignoring
                        // case), are resent; a local file path writes nothing and schedules no
                        // further check.
                        if (message.file.not() || message.filePath.startsWith("http", true)) {
                            writeDeliveryEvent(message.messageId, message.toJid, EventType.RETRYING)
                            // The stanza is rebuilt from the stored message, so the resend keeps
                            // the original messageId as its stanza id.
                            xmppService.sendStanza(mapMessageToXmppMessage(message))
                                .observeOn(Schedulers.io())
                                .subscribe({ response ->
                                    if (response.isFailed) {
                                        IMLog.e(TAG, "Message ${message.messageId} didn't send")
                                        writeDeliveryEvent(message.messageId, message.toJid, EventType.FAILED)
                                    } else {
                                        scheduleDeliveryCheck(xmppService, message, retry + 1)
                                    }
                                }, {
                                    IMLog.e(TAG, "Message ${message.messageId} didn't send, error", it)
                                    writeDeliveryEvent(message.messageId, message.toJid, EventType.FAILED)
                                })
                        }
                    }
                }
            }
            .observeOn(Schedulers.io())
            .subscribe({}, { throwable ->
                if (throwable is DeliveryException) {
                    throwable.messages.forEach { errorMsg ->
                        IMLog.e(TAG, "Message ${message.messageId} didn't send, delivery exception")
                        writeDeliveryEvent(errorMsg.messageId, errorMsg.toJid, EventType.FAILED)
                    }
                } else {
                    IMLog.e(TAG, "Message ${message.messageId} didn't send, some exception")
                    IMLog.e(TAG, "can't check delivery status", throwable)
                }
            })

    }

    /**
     * Joins four random groups of 8, 4, 4 and 12 characters with hyphens, in the layout of a UUID.
     */
    fun getMessagePacketID(): String {
        return "${StringUtils.randomString(8)}-${StringUtils.randomString(4)}-${StringUtils.randomString(4)}-${StringUtils.randomString(12)}"
    }

    /**
     * The file fields are written only when file_type is non-empty. If any put throws, the stack
     * trace is printed and the partly filled object is still serialized.
     */
    fun <T> getMessageContent(messagePacketID: String, file_path: String, content: T, timestamp: String, file_type: String, from: String, to: String, msgType: XmppConstants.MessageType): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("messageID", messagePacketID)
            if (file_type != "") {
                jsonObject.put("file_path", file_path)
                jsonObject.put("file_type", if (file_type == "") "other" else file_type)
            }
            jsonObject.put("content", content)
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("from", from)
            jsonObject.put("to", to)
            // Body version comes from the message type, separate from the message_version stanza
            // property.
            jsonObject.put("vers", msgType.getBodyVersion())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    @Throws(XmppStringprepException::class)
    internal fun mapMessageToXmppMessage(msg: com.velsavio.domain.model.Message): Message {
        val jid: Jid = JidCreate.from(msg.toJid.jid)
        val time = DateTimeUtils.getTimestampFromDate(msg.timestamp)
        // The stored type is a string, so it is compared with the enum names.
        val msgType = if (msg.type == Type.ROOM.toString() || msg.type == Type.BROADCAST.toString()) {
            Message.Type.groupchat
        } else {
            Message.Type.chat
        }
        val message = Message(jid, msgType)
        message.setStanzaId(msg.messageId)
        message.setThread(time)
        message.setFrom(JidCreate.from(ImydJid.createJid(msg.sender?.username ?: "").jid))
        message.setBody(getMessageContent(message.stanzaId, msg.filePath, msg.text, time, msg.fileType,
            ImydJid.createJid(msg.sender?.username ?: "").jid, jid.toString(), XmppConstants.MessageType.TEXT
        ))

        JivePropertiesManager.addProperty(message, "message_version", "2.0")

        return message
    }

    /**
     * Skips the "HEADER" id and a blank username. The last stored status is read on io, and a
     * missing status counts as SENDING. If it already equals the requested event, nothing is sent,
     * except DELIVERED, which is always re-sent. check=true replays pending events.
     */
    fun sendEventNotification(xmppService: XmppService, jid: ImydJid, myUsername: String, messageId: String,
                              eventType: EventType, check: Boolean) {
        if (messageId != "HEADER") {
            if (myUsername.isBlank()) return
            Single.fromCallable {
                val lastMessageStatus = repository.getLastMessageStatus(messageId, myUsername)
                lastMessageStatus ?: EventType.SENDING
            }
                .subscribeOn(Schedulers.io())
                .subscribe({ lastStatus ->
                    if (lastStatus == eventType && eventType != EventType.DELIVERED) {
                        IMLog.w(TAG, "$eventType status already sent messageId: $messageId")
                        if (check) {
                            IMLog.v(TAG, "Checking Pending Events >> PacketId >> , " + jid + " >> " + messageId)
                            checkPendingDeliveries(xmppService)
                        }
                    } else {
                        sendEventNotificationInt(xmppService, jid, myUsername, messageId, eventType, check)
                        // DISPLAYED also notifies the callback on the main thread, right after the
                        // send is started rather than after it completes.
                        if (EventType.DISPLAYED == eventType){
                            Completable.fromAction{
                                callback.deliveryMessageDisplayed(messageId)
                            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
                        }
                    }
                }, {
                    IMLog.e(TAG, "can't get last status for messageId $messageId", it)
                })

        }
    }

    /**
     * On success, the event is stored under the own username, which lets sendEventNotification
     * skip a repeat of the same status later. A failed response or an error stores it as pending,
     * keyed by the recipient.
     */
    internal fun sendEventNotificationInt(xmppService: XmppService, jid: ImydJid, myUsername: String, messageId: String,
                                          eventType: EventType, check: Boolean) {
        xmppService.sendEventNotification(eventType, jid, messageId)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isFailed) {
                    IMLog.e(TAG, "sendEventNotification:$eventType failed", response.throwable)
                    addToPendingEvents(messageId, jid, eventType)

                } else {
                    val userEvent = UserEvent(myUsername, Date())
                    val event = UserDeliveryEvent(messageId, eventType, userEvent)
                    repository.insertUserDeliveryEvent(event)

                    IMLog.v(TAG, "Send Message: $eventType >> PacketId >> , " + jid.name + " >> " + messageId)
                    if (check) {
                        IMLog.v(TAG, "Checking Pending Events >> PacketId >> , " + jid.name + " >> " + messageId)
                        checkPendingDeliveries(xmppService)
                    }
                }
            }, { throwable ->
                IMLog.e(TAG, "can't send $eventType event by xmpp for messageId $messageId", throwable)
                addToPendingEvents(messageId, jid, eventType)
            })
    }

    /**
     * The recipient name is stored so checkPendingDeliveries can rebuild the JID from
     * event.userEvent.userName.
     */
    private fun addToPendingEvents(messageId: String, jid: ImydJid, eventType: EventType) {
        val userEvent = UserEvent(jid.name, Date())
        val event = PendingDeliveryEvent(messageId, eventType, userEvent)
        repository.insertPendingDeliveryEvent(event)
    }

    /**
     * Each pending event is deleted before it is replayed with check=false, so a replay does not
     * start another pending scan. A replay that fails again is re-added through
     * addToPendingEvents.
     */
    fun checkPendingDeliveries(xmppService: XmppService) {
        Single.fromCallable {
            repository.getPendingDeliveryEvents()
        }
            .subscribeOn(Schedulers.io())
            .subscribe({ events ->
                for (event in events) {
                    val response = xmppService.user
                    // Without a current user, return@subscribe ends the whole loop, and the
                    // remaining events stay pending.
                    if (response.isFailed) {
                        IMLog.e(TAG, "checkPendingDeliveries: current user is NULL!!!")
                        return@subscribe
                    }
                    repository.deletePendingDeliveryEvent(event)
                    sendEventNotification(xmppService,
                        ImydJid.createJid(event.userEvent.userName), xmppService.user.result.localpart.toString(),
                        event.messageId, event.deliveryState, false)
                }
            }, { throwable ->
                IMLog.e(TAG, "can't fetch pending events", throwable)

            })
    }

    @Throws(XmppStringprepException::class)
    fun sendAsXmppMessage(xmppService: XmppService, msgNew: com.velsavio.domain.model.Message) {
        val message = mapMessageToXmppMessage(msgNew)
        writeDeliveryEvent(msgNew.messageId, msgNew.toJid, EventType.SENDING)
        xmppService
            .sendStanza(message)
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isFailed) {
                    writeDeliveryEvent(msgNew.messageId, msgNew.toJid, EventType.FAILED)

                } else {
                    scheduleDeliveryCheck(xmppService, msgNew, 0)

                }
            }, { throwable ->
                IMLog.e(TAG, throwable.message ?: throwable.toString(), throwable)
                writeDeliveryEvent(msgNew.messageId, msgNew.toJid, EventType.FAILED)
            })


    }

    /**
     * Sends a CANCELLED event for the given id and hands the result to DefObserver.
     */
    fun sendCancelledStatus(xmppService: XmppService, jid: ImydJid, packetID: String) {
        xmppService.sendEventNotification(EventType.CANCELLED, jid, packetID)
            .subscribe(DefObserver<ResponseResult<Boolean>>())
    }

    /**
     * Gets the room's multi-user chat, destroys it on the main thread, and sends the given stanza
     * and a CANCELLED event with the fixed id "1234". On io it then stores a local "Delete"
     * message whose text is the room JID and notifies onRoomRemovedCallback; on success it shows a
     * toast and finishes the activity.
     */
    fun deleteChat(activity: AppCompatActivity, xmppService: XmppService, roomJid: ImydJid, message: Message, loggedUser: String) {
        try {
            xmppService.getOrCreateMultiUserChat(roomJid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response ->
                    if (response.isFailed) {
                        IMLog.e(TAG, "getOrCreateMUC failed=" + response.throwable)
                        return@subscribe
                    }
                    val muc = response.result
                    try {
                        IMLog.e(TAG, "call: check if pass correct second param")
                        muc.destroy("Deleted", null)
                        xmppService.sendStanza(message).subscribe(DefObserver<ResponseResult<Boolean>>())
                        sendCancelledStatus(xmppService, roomJid, "1234")
                        Completable.fromAction {
                            // A local record addressed to the logged user, marking the room JID as
                            // deleted.
                            val message = com.velsavio.domain.model.Message(currentUser = true, sender = Sender(loggedUser), messageId = getMessagePacketID(), threadName = "Delete", text = roomJid.jid, toJid = ImydJid.createJid(loggedUser))

                            repository.insertOrUpdateMessage(message)
                            onRoomRemovedCallback.onRoomRemoved(roomJid.name)
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    Toast.makeText(
                                        activity.applicationContext,
                                        "Room deleted successfully.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    activity.finish()
                                },
                                { throwable ->
                                    IMLog.e(TAG, "can't delete room from db", throwable)
                                    Toast.makeText(
                                        activity.applicationContext,
                                        "Error while leaving the room.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                })

                    } catch (e: Exception) {
                        IMLog.e(TAG, "can't delete chat", e)
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                activity.applicationContext,
                "Error while deleting the room.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The stanza and the CANCELLED event are sent without waiting for them. The room thread is
     * closed as ACCEPTED on io, then the activity shows a toast and finishes on the main thread.
     */
    fun closeChat(activity: AppCompatActivity, xmppService: XmppService,
                  roomJid: ImydJid, message: Message) {
        xmppService.sendStanza(message).subscribe(DefObserver<ResponseResult<Boolean>>())
        sendCancelledStatus(xmppService, roomJid, "1234")

        Completable.fromAction {
             repository.closeRoomThread(roomJid.name, ClosingMode.ACCEPTED)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Toast.makeText(
                        activity.applicationContext,
                        "Room closed successfully.",
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.finish()
                },
                { throwable ->
                    IMLog.e(TAG, "can't close room in db", throwable)
                    Toast.makeText(
                        activity.applicationContext,
                        "Error while closing the room.",
                        Toast.LENGTH_SHORT
                    ).show()
                })
    }

    /**
     * Returns a cold Observable, so nothing is sent until it is subscribed. Each successful send
     * item triggers the CANCELLED event and onRoomRemovedCallback; items are mapped to Unit, and
     * errors are logged and passed on.
     */
    fun leaveChat(xmppService: XmppService, roomJid: ImydJid,
                  message: Message): Observable<Unit> {

        return xmppService.sendStanza(message)
            .doOnNext {
                sendCancelledStatus(xmppService, roomJid, "1234")
                onRoomRemovedCallback.onRoomRemoved(roomJid.name)
            }
            .subscribeOn(Schedulers.io())
            .map {  }
            .doOnError { IMLog.e(TAG, "leaveChat: failed=" + it.message) }

    }
    /**
     * The event is keyed by the recipient's JID name and inserted through the repository's async
     * method.
     */
    internal fun writeDeliveryEvent(messageId: String, toJid: ImydJid, eventType: EventType) {
        val userEvent = UserEvent(toJid.name, Date())
        val event = UserDeliveryEvent(messageId, eventType, userEvent)
        repository.insertUserDeliveryEventAsync(event)
    }

    interface OnRoomRemovedCallback {
        fun onRoomRemoved(roomJid: String)
    }
    interface CallbackInterface{
        fun deliveryMessageDisplayed(msgId:String)
    }
}
