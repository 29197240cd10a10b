/*
 * Declares one storage contract for contacts, pictures, rooms, room users, threads, messages and
 * delivery events, with no logic of its own. Members fall into three shapes: blocking lookups that
 * return a value, a nullable value, a list or a count; writes that return Unit; and observe
 * methods that return RxJava streams. Nullable return types mark the lookups allowed to find
 * nothing, while List, Long, Boolean and String results cannot signal absence with null. Callers
 * needing several writes to succeed or fail together can pass them as one Runnable to
 * runInTransaction.
 */
package com.velsavio.domain.repository

import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.ClosedThread
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.ContactFields
import com.velsavio.domain.model.Designation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.GroupDBUnreadMsgCountByThread
import com.velsavio.domain.model.InboxItem
import com.velsavio.domain.model.JobTitle
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.MessageWithLastStatus
import com.velsavio.domain.model.PendingDeliveryEvent
import com.velsavio.domain.model.PracticeType
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.RoomContact
import com.velsavio.domain.model.RoomUser
import com.velsavio.domain.model.ThreadAndMessage
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.ContactPicture
import com.velsavio.domain.model.contacts.RoomDetail

import io.reactivex.Flowable
import io.reactivex.Observable

import kotlin.ReplaceWith

/**
 * No member has a default body, so an implementing class must supply every declared method.
 */
interface Repository {

    fun insertContact(contact: Contact)

    /**
     * The nullable Contact lets an implementation answer a missing username with null, so callers
     * must handle that case; the next method has the same signature and is told apart only by its
     * name.
     */
    fun getContactByUsername(username: String): Contact?

    fun getPopulatedContactByUsername(username: String): Contact?

    fun observeContactByUsername(username: String): Flowable<Contact>

    /**
     * A batch form of insertContact, so a caller with many contacts can make one call instead of
     * one per item.
     */
    fun insertContacts(contacts: List<Contact>)

    fun insertPracticeTypes(practiceTypes: List<PracticeType>)

    fun insertJobTitles(jobTitles: List<JobTitle>)

    fun observePracticeTypes(): Flowable<List<PracticeType>>

    fun getPracticeTypeById(id: Int): PracticeType?

    fun insertDesignations(designations: List<Designation>)

    fun insertContactPicture(username: String, pathToLocalPhoto: String)

    fun insertContactPictures(contactPictures: List<ContactPicture>)

    fun getContactPictureLocalPath(username: String): String?

    fun getContactFieldsByUsernames(usernames: List<String>): List<ContactFields>

    /**
     * The single and list forms share one name pattern, so a caller with one message need not wrap
     * it in a list.
     */
    fun insertOrUpdateMessage(message: Message)

    fun insertOrUpdateMessages(messages: List<Message>)

    fun insertOrUpdateQueryMessages(messages: List<Message>)

    fun deleteMessage(message: Message)

    fun getMessageByMessageId(messageId: String): Message?

    fun getMessagesWhichRequireAcknowledge(): List<Message>

    fun getLastRoomMessage(roomName: String): Message?

    fun getLastRoomMessages(roomName: String, limit: Int): List<Message>

    fun getAllUnreadMessages(username: String): List<Message>

    fun getAllRoomNames(): List<String>

    fun deleteAllRoomConversationMessages(roomName: String)

    fun deleteAllOneToOneConversationMessages(from: String)

    fun deleteAllQueryMessages()

    fun deleteAllQueryThreads()

    fun getRosterUserNames(): List<String>

    fun deleteThread(threadName: String)

    fun insertThreads(threads: List<AbstractThread>)

    fun insertOrUpdateQueryThreads(threads: List<AbstractThread>)

    /**
     * Takes the same list as insertThreads, but returning Unit gives the caller nothing to wait on
     * and no way to learn whether the write failed.
     */
    fun insertThreadsAsync(threads: List<AbstractThread>)

    fun observeAllRoomThreads(): Flowable<List<AbstractThread>>

    fun getThreadByName(name: String): AbstractThread?

    fun deleteAllThreads()

    fun getLastOneToOneMessage(from: String): Message?

    fun observeRoomByName(roomName: String): Flowable<List<Room>>

    fun getAllContactUsername(): List<String>

    fun getRoomByRoomJid(roomJid: String): Room?

    fun insertRooms(rooms: List<Room>)

    fun insertUserDeliveryEvent(userDeliveryEvent: UserDeliveryEvent)

    /**
     * Same parameter as insertUserDeliveryEvent; like the other Async writes, it returns no handle
     * for completion or errors.
     */
    fun insertUserDeliveryEventAsync(userDeliveryEvent: UserDeliveryEvent)

    fun insertRoomUserAsync(roomJid: String, username: String, admin: Boolean)

    fun deleteGroupUsers(roomJid: String)

    /**
     * An overload of the previous method that adds a list of Contact objects, while the
     * one-argument form takes only the room jid.
     */
    fun deleteGroupUsers(roomJid: String, excludeUsers: List<Contact>)

    fun deletePendingDeliveryEvent(pendingDeliveryEvent: PendingDeliveryEvent)

    fun getPendingDeliveryEvents(): List<PendingDeliveryEvent>

    fun insertPendingDeliveryEvent(pendingDeliveryEvent: PendingDeliveryEvent)

    fun updateGroupName(roomName: String, naturalName: String)

    fun deleteGroupUsersAsync(roomJid: String)

    fun insertRoomUsersAsync(roomJid: String, roomUsers: List<Contact>)

    fun deleteAllThreadUsers()

    fun deleteThreadUsers(threadName: String)

    fun getThreadsNames(): List<String>

    fun insertThreadUser(threadName: String, username: String)

    fun deleteThreadUser(threadName: String, username: String)

    fun addContactsInRoster(rosterJids: List<String>)

    fun addContactInRoster(rosterJid: String)

    fun removeContactInRoster(rosterJid: String)

    fun observeThreadNameToDBUnreadMsgCount(username: String): Flowable<List<GroupDBUnreadMsgCountByThread>>

    fun observeContacts(query: String, excludeUsername: String): Flowable<List<Contact>>

    /**
     * The body is a Runnable, which returns no value, so any result computed inside must be kept
     * through side effects on outside state.
     */
    fun runInTransaction(body: Runnable)

    fun getAllContacts(): List<Contact>

    fun observeJobTitles(): Flowable<List<JobTitle>>

    fun observeDesignations(): Flowable<List<Designation>>

    fun removeContactPicture(username: String)

    fun removeContactPictures()

    /**
     * Answers with a plain Boolean for a given Message, while getMessagesWhichRequireAcknowledge
     * above returns the whole matching list.
     */
    fun checkIsMessageRequireAcknowledge(message: Message): Boolean

    fun getThreadMode(threadName: String): ClosingMode

    /**
     * Unlike closeRoomThread below, the one-to-one form also takes a userName besides the thread
     * name and closing mode.
     */
    fun closeOneToOneThread(threadName: String, userName: String, closingMode: ClosingMode)

    fun closeRoomThread(threadName: String, closingMode: ClosingMode)

    fun openThread(threadName: String)

    fun getRoomUsernames(roomJid: String): List<String>

    fun getRoomUsers(roomJid: String): List<RoomUser>

    fun clearUserData()

    /**
     * Both this count and the next take the caller's own username and return a Long, so a result
     * of zero is an ordinary value, not a missing one.
     */
    fun getSentEventsByMessageId(messageId: String, myUsername: String): Long

    fun getNotDisplayedMembersByMessageIdAndRoomName(messageId: String, myUsername: String, roomName: String): Long

    fun getThreadsByNames(names: List<String>): List<AbstractThread>

    /**
     * All changes arrive as one Map, so each key can appear at most once per call; the Boolean
     * result is the only outcome reported back.
     */
    fun updateGroupNames(changedNames: Map<String, String>): Boolean

    fun getContactNameByUsername(username: String): String?

    fun observeAllRooms(query: String): Flowable<List<Room>>

    fun getAllContactsWithPictures(): List<ContactPicture>

    fun updateRoomUser(roomUser: RoomUser)

    fun observeRoomUser(roomJid: String, username: String): Flowable<RoomUser>

    fun getRoomUser(roomJid: String, username: String): RoomUser?

    fun markParticularRoomUserAsRemoved(roomJid: String, userName: String)

    /**
     * The return type is a non-null String, so an implementation cannot use null to say that no
     * unread message exists.
     */
    fun getOldestUnreadMessageInThread(threadName: String, username: String): String

    /**
     * The nullable EventType lets the result be null when no status is found for that message and
     * user.
     */
    fun getLastMessageStatus(messageId: String, username: String): EventType?

    fun getThreadsWithUnreadMessages(): List<AbstractThread>

    fun getAllThreadUnreadMesages(threadName: String, username: String): List<Message>

    fun getMessagesByIds(messageIds: List<String>): List<Message>

    /**
     * The nullable return pairs with hasBroadcast below, which answers the same kind of question
     * as a plain Boolean.
     */
    fun getBroadcast(): AbstractThread?

    fun hasBroadcast(): Boolean

    fun getContactByName(name: String): Contact?

    fun deleteAllMessagesByThreadName(threadName: String)

    fun deleteParticularMember(roomJid: String, username: String)

    fun deleteRoom(roomName: String)

    fun getThreadsWithText(query: String): List<ThreadAndMessage>

    fun getThreadWithTextByThreadName(threadName: String): InboxItem?

    fun observeMessagesByUser(toJid: String, myUsername: String): Flowable<List<MessageWithLastStatus>>

    fun observeEventsByMessageId(messageId: String): Flowable<List<UserDeliveryEvent>>

    fun observeContactDetails(excludeUsername: String, query: String): Flowable<List<ContactDetail>>

    /**
     * Uses an RxJava Observable, not a Flowable like the other observe methods, so this stream has
     * no backpressure handling and each item is a Class object.
     */
    fun observeTableUpdates(): Observable<Class<*>>

    fun inboxItemsTotalCount(): Int

    fun observeInboxItems(query: String): Flowable<List<InboxItem>>

    /**
     * The ReplaceWith value lets the IDE offer observeInboxItemsNew as the replacement; both
     * overloads take the same query and limit.
     */
    @Deprecated(message = "new query has been introduced. If performance of new query is better this version should be removed", replaceWith = ReplaceWith(expression = "observeInboxItemsNew"))
    fun observeInboxItems(query: String, limit: Int): Flowable<List<InboxItem>>

    /**
     * Takes the same query and limit as the deprecated overload above, so callers can switch by
     * changing only the method name.
     */
    fun observeInboxItemsNew(query: String, limit: Int): Flowable<List<InboxItem>>

    fun observeRoomContactsByRoomName(roomName: String): Flowable<List<RoomContact>>

    fun observeContactDetailByUsername(username: String): Flowable<ContactDetail>

    fun observeContactInRosterDetails(excludeUsername: String, query: String): Flowable<List<ContactDetail>>

    /**
     * Both the query and the highlighter are nullable here, whereas the patient and physician
     * variants below require a non-null highlighter.
     */
    fun observeAllRoomsByNaturalName(query: String?, highlighter: CharSequenceHighlighter?, myUsername: String): Flowable<List<RoomDetail>>

    fun observeRoomNamesWithMember(username: String): Flowable<List<String>>

    fun observeClosedThreads(): Flowable<List<ClosedThread>>

    fun isContactInRoster(userName: String): Boolean

    /**
     * The isInRoster flag is passed alongside the query, and the next method takes the same four
     * parameters in the same order.
     */
    fun observePatientContactDetails(query: String, isInRoster: Boolean, highlighter: CharSequenceHighlighter, excludeUsername: String): Flowable<List<ContactDetail>>

    fun observePhysicianContactDetails(query: String, isInRoster: Boolean, highlighter: CharSequenceHighlighter, excludeUsername: String): Flowable<List<ContactDetail>>

    /**
     * Emits String values, while getContactPictureLocalPath gives a one-time nullable answer for
     * the same username.
     */
    fun observeContactPictureByUsername(username: String): Flowable<String>

    fun observeThreadsWithUnreadMessages(): Flowable<List<AbstractThread>>

    /**
     * Emits Boolean values for one jid, a per-room form of the hasPatient field carried by
     * RoomDetail.
     */
    fun observeThreadHasPatient(jid: String): Flowable<Boolean>

}
