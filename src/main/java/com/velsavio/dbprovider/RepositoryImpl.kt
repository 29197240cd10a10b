/*
 * Implements the Repository interface on top of a Room database. Each method converts domain
 * models to entity classes through the mapper functions, calls one or more DAOs taken from the
 * single database instance, and maps the results back. Write paths often fan out across tables:
 * storing messages also stores their delivery events and reopens their threads, and storing
 * contacts or rooms also fills the hospital, practice type and membership tables. Read paths are
 * either blocking lookups, which Room rejects on the main thread because no main-thread queries
 * are allowed by the builder, or DAO Flowables. Those Flowables are usually subscribed on the io
 * scheduler and filtered with distinctUntilChanged. A BehaviorSubject is handed to the 18-to-19
 * migration and exposed through observeTableUpdates, while thread inserts can be serialized on a
 * dedicated single-thread scheduler.
 */
package com.velsavio.dbprovider

import android.content.Context

import androidx.room.Room

import com.velsavio.dbprovider.entity.ClosedThreadEntity
import com.velsavio.dbprovider.entity.ContactInRosterEntity
import com.velsavio.dbprovider.entity.ContactPictureEntity
import com.velsavio.dbprovider.entity.DesignationEntity
import com.velsavio.dbprovider.entity.HospitalEntity
import com.velsavio.dbprovider.entity.InboxItemEntity
import com.velsavio.dbprovider.entity.JobTitleEntity
import com.velsavio.dbprovider.entity.MessageEntity
import com.velsavio.dbprovider.entity.QueryAbstractThreadEntity
import com.velsavio.dbprovider.entity.RoomUserEntity
import com.velsavio.dbprovider.entity.ThreadUserEntity
import com.velsavio.dbprovider.entity.UserDeliveryEventEntity
import com.velsavio.dbprovider.entity.UserHospitalEntity
import com.velsavio.dbprovider.mappers.threadFromEntity
import com.velsavio.dbprovider.mappers.threadsToEntities
import com.velsavio.dbprovider.mappers.contactFromEntity
import com.velsavio.dbprovider.mappers.contactToEntity
import com.velsavio.dbprovider.mappers.contactsToEntities
import com.velsavio.dbprovider.mappers.contactsFromEntities
import com.velsavio.dbprovider.mappers.hospitalsFromEntities
import com.velsavio.dbprovider.mappers.hospitalToEntity
import com.velsavio.dbprovider.mappers.messageFromEntity
import com.velsavio.dbprovider.mappers.messagesFromEntities
import com.velsavio.dbprovider.mappers.messageToEntity
import com.velsavio.dbprovider.mappers.messageToQueryEntity
import com.velsavio.dbprovider.mappers.pendingDeliveryEventToEntity
import com.velsavio.dbprovider.mappers.pendingDeliveryEventsFromEntities
import com.velsavio.dbprovider.mappers.practiceTypeFromEntity
import com.velsavio.dbprovider.mappers.practiceTypeToEntity
import com.velsavio.dbprovider.mappers.roomFromEntity
import com.velsavio.dbprovider.mappers.roomsToEntities
import com.velsavio.dbprovider.mappers.roomsFromEntities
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
import com.velsavio.domain.model.MessageHelper
import com.velsavio.domain.model.MessageWithLastStatus
import com.velsavio.domain.model.PendingDeliveryEvent
import com.velsavio.domain.model.PracticeType
import com.velsavio.domain.model.RoomContact
import com.velsavio.domain.model.RoomUser
import com.velsavio.domain.model.ThreadAndMessage
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.ContactPicture
import com.velsavio.domain.model.contacts.RoomDetail
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.schedulers.RxThreadFactory
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * Realization of repository with RoomPersistence library
 *
 * Please see all data model files in `entity` package
 */
class RepositoryImpl constructor(context: Context) : Repository {

    /**
     * Logging switches for messages, conversations and contacts. Each is a constant false, so
     * every guarded logging block in the methods below is skipped and only unguarded info and
     * error logs are written.
     */
    private val DEBUG_MESSAGES = false
    private val DEBUG_CONVERSATIONS = false
    private val DEBUG_CONTACT = false

    /**
     * simpleName resolves to "RepositoryImpl", which the three category tags below extend.
     */
    private val TAG = RepositoryImpl::class.java.simpleName
    /**
     * Derived tags let each category be filtered on its own, e.g. MSG_TAG becomes
     * "RepositoryImpl_MSG" and CONTACT_TAG becomes "RepositoryImpl_CONTACT".
     */
    private val MSG_TAG = "${TAG}_MSG"
    private val CONTACT_TAG = "${TAG}_CONTACT"
    private val CONVERSATION_TAG = "${TAG}_CONVERSATION"

    /**
     * Scheduler backed by one named worker thread. insertThreadsAsync subscribes on it, so batches
     * of threads are written one after another in the order they were submitted, never
     * concurrently with each other.
     */
    private val threadsScheduler = Schedulers.from(Executors.newSingleThreadExecutor(RxThreadFactory("insert_threads_thread")))

    /**
     * Carries the class of a table whose contents changed. It is passed to getMigration18_19, and
     * nothing else in this class emits into it. Because it is a BehaviorSubject, a subscriber that
     * arrives late still receives the most recent value.
     */
    private val tableUpdateEmitter = BehaviorSubject.create<Class<*>>()

    /**
     * Opens the database file with every migration step from version 1 to 20 registered, so a
     * device on any older schema can be upgraded one version at a time. No destructive fallback is
     * configured, so Room refuses to open an old database if a step in the chain is absent.
     */
    private var db: ImydDatabase = Room.databaseBuilder(
        context, ImydDatabase::class.java, "IMYD.DB"
    )
        .addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .addMigrations(MIGRATION_3_4)
        .addMigrations(MIGRATION_4_5)
        .addMigrations(MIGRATION_5_6)
        .addMigrations(MIGRATION_6_7)
        .addMigrations(MIGRATION_7_8)
        .addMigrations(MIGRATION_8_9)
        .addMigrations(MIGRATION_9_10)
        .addMigrations(MIGRATION_10_11)
        .addMigrations(MIGRATION_11_12)
        .addMigrations(MIGRATION_12_13)
        .addMigrations(MIGRATION_13_14)
        .addMigrations(MIGRATION_14_15)
        .addMigrations(MIGRATION_15_16)
        .addMigrations(MIGRATION_16_17)
        .addMigrations(MIGRATION_17_18)
        .addMigrations(getMigration18_19(tableUpdateEmitter))
        .addMigrations(MIGRATION_19_20)
        .build()

    /**
     * DAO handles are fetched once and reused by every method. They all belong to the same
     * database, so calls on several of them can be grouped inside runInTransaction.
     */
    private val messageDao = db.messageDao()
    private val queryMessageDao = db.queryMessageDao()
    private val userDeliveryEventDao = db.userDeliverEventDao()
    private val contactDao = db.contactDao()
    private val hospitalDao = db.hospitalDao()
    private val userHospitalDao = db.userHospitalDao()
    private val roomDao = db.roomDao()
    private val roomUserDao = db.roomUserDao()
    private val abstractThreadDao = db.abstractThreadDao()
    private val queryAbstractThreadDao = db.queryAbstractThreadDao()
    private val threadUserDao = db.threadUserDao()
    private val pendingEventsDao = db.pendingEventsDao()
    private val contactInRosterDao = db.contactInRosterDao()
    private val contactPictureDao = db.contactPictureDao()
    private val closedThreadDao = db.closedThreadDao()
    private val designationDao = db.designationDao()
    private val practiceTypeDao = db.practiceTypeDao()
    private val jobTitleDao = db.jobTypeDao()

    /**
     * hide() lets callers subscribe without being able to emit into the subject or complete it.
     */
    override fun observeTableUpdates(): Observable<Class<*>> {
        return tableUpdateEmitter.hide()
    }

    @Deprecated(
        message = "Use method to insert list of items",
        replaceWith = ReplaceWith("insertOrUpdateMessages")
    )
    /**
     * Wraps the message in a one-element list, so it follows exactly the batch path, including
     * delivery event storage and thread reopening.
     */
    override fun insertOrUpdateMessage(message: Message) {
        insertOrUpdateMessages(listOf(message))
    }

    /**
     * Apart from optional logging, the whole write is delegated to insertMessagesAndDeliveries,
     * which performs three separate writes.
     */
    override fun insertOrUpdateMessages(messages: List<Message>) {
        if (DEBUG_MESSAGES) {
            messages.forEach { msg ->
                IMLog.e(
                    MSG_TAG,
                    "insertOrUpdateMessages: id=${msg.messageId}, thread=${msg.threadName}: ${MessageHelper.getSender(
                        msg
                    )} -> ${msg.toJid}: ${msg.text}"
                )
            }
        }

        insertMessagesAndDeliveries(messages)
    }

    /**
     * Deletes the message row and every delivery event stored under its id, through the same
     * helper used for whole conversations.
     */
    override fun deleteMessage(message: Message) {
        if (DEBUG_MESSAGES) {
            IMLog.e(
                MSG_TAG,
                "deleteMessage: id=${message.messageId}, ${message.sender} -> ${message.toJid}: ${message.text}"
            )
        }

        deleteAllMessageAndDeliveryByMessageIds(listOf(message.messageId))
    }

    /**
     * The type literal must match the type value stored for messages, the same string
     * insertMessagesAndDeliveries tests. Returns null when the jid has no message.
     */
    override fun getLastOneToOneMessage(from: String): Message? {
        return messageDao.findLastMessageByTypeAndJid("ONE_TO_ONE", from)
            ?.let { messageFromEntity(it) }
    }

    override fun getLastRoomMessage(roomName: String): Message? {
        return messageDao.findLastMessageByTypeAndJid("ROOM", roomName)
            ?.let { messageFromEntity(it) }
    }

    /**
     * Returns at most limit newest room messages, each mapped to the domain model. The list is
     * empty when the room has none.
     */
    override fun getLastRoomMessages(roomName: String, limit: Int): List<Message> {
        return messageDao.findLastMessagesByTypeAndJid(
            "ROOM", roomName, limit
        ).map { messageFromEntity(it) }
    }

    /**
     * Null when no row has this id, otherwise the mapped message.
     */
    override fun getMessageByMessageId(messageId: String): Message? {
        return messageDao.findMessageByMessageId(messageId)?.let { messageFromEntity(it) }
    }

    override fun getMessagesWhichRequireAcknowledge(): List<Message> {
        return messagesFromEntities(messageDao.getMessagesWhichRequireAcknowledge())
    }

    /**
     * A message counts as still needing acknowledgement when the DAO reports zero sent events for
     * it from its sender. A message without a sender is queried with an empty username instead of
     * null.
     */
    override fun checkIsMessageRequireAcknowledge(message: Message): Boolean {
        return messageDao.getSentEventsByMessageId(
            message.messageId, message.sender?.username ?: ""
        ) == 0L
    }

    /**
     * Unread counts per thread for the user. Room re-runs the query when its tables change, and
     * distinctUntilChanged drops any result equal to the previous list, so an identical recount
     * does not reach subscribers.
     */
    override fun observeThreadNameToDBUnreadMsgCount(username: String): Flowable<List<GroupDBUnreadMsgCountByThread>> {
        return messageDao.observeThreadNameToDBUnreadMsgCount(username)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Delivery events are written first, inside their own try block, so a failure there is logged
     * and the messages are still inserted.
     */
    private fun insertMessagesAndDeliveries(messages: List<Message>) {
        prepareAndInsertDeliveryEntitiesAsync(messages)

        // Each message is mapped to an entity, and its version is then re-read from any JSON text
        // before the single batch insert.
        messageDao.insertAll(messages.map { messageToEntity(it) }.map { extractFieldsFromText(it) })

        // Reopens every thread that received a message by removing its closed record. For
        // one-to-one messages the name is rebuilt from sender and recipient through
        // getThreadNameForContacts instead of using threadName. distinct() means ten messages
        // spread over two threads cause only two openThread calls.
        messages.map { msg -> if (msg.type == "ONE_TO_ONE") getThreadNameForContacts(msg.sender?.username ?: "", msg.toJid.name) else msg.threadName }
            .distinct()
            .forEach { openThread(it) }
    }

    /**
     * Only entities with vers 2 whose text begins with "{" are changed: vers is replaced by the
     * integer stored under "vers" in that JSON. If parsing fails or the key is absent, the error
     * is logged and vers stays 2. The entity is mutated in place and the same instance is returned
     * in every case.
     */
    private fun extractFieldsFromText(messageEntity: MessageEntity): MessageEntity {
        if (messageEntity.vers == 2 && messageEntity.text.startsWith("{")) {
            try {
                val json = JSONObject(messageEntity.text)
                messageEntity.vers = json.getInt("vers")
            } catch (e: Exception) {
                IMLog.e(
                    TAG,
                    "extractFieldsFromText: found json in the message text but can't parse it: ${e.message}"
                )
                return messageEntity
            }
        }
        return messageEntity
    }

    /**
     * Runs on the caller's thread. Any exception during collection or insert is logged and
     * swallowed, so message storage continues without the events.
     */
    private fun prepareAndInsertDeliveryEntitiesAsync(messages: List<Message>) {
        try {
            val result = mutableListOf<UserDeliveryEventEntity>()

            // Flattens each delivery map of event type to user events into one row per message,
            // type and user event. For example, one message with two types holding three and one
            // users yields four rows. A null map adds nothing.
            messages.forEach { msg ->
                msg.delivery?.keys?.forEach { eventType ->
                    msg.delivery!![eventType]?.forEach { userEvent ->
                        result += UserDeliveryEventEntity(msg.messageId, eventType, userEvent)
                    }
                }
            }

            userDeliveryEventDao.insertAll(result)
        } catch (e: Exception) {
            IMLog.e(TAG, "Can't insert delivery events", e)
        }
    }

    /**
     * Removes messages and their delivery events for the same ids. These are two separate
     * statements, so wrap the call in runInTransaction when both must succeed together.
     */
    private fun deleteAllMessageAndDeliveryByMessageIds(messageIds: List<String>) {
        messageDao.deleteAllByMessageIds(messageIds)
        userDeliveryEventDao.deleteAllByMessageIds(messageIds)
    }

    /**
     * Loads the thread's messages only to collect their ids. The first apply just logs and passes
     * the same list on. A thread with no messages leads to deletes with an empty id list.
     */
    override fun deleteAllMessagesByThreadName(threadName: String) {
        messageDao.findAllMessagesByThreadName(threadName).apply {
            forEach { msg ->
                if (DEBUG_MESSAGES) {
                    IMLog.e(
                        MSG_TAG,
                        "deleteAllMessagesByThreadName: id=${msg.messageId}, ${msg.sender} -> ${msg.toJid}: ${msg.text}"
                    )
                }
            }
        }.map { it.messageId }.apply {
            deleteAllMessageAndDeliveryByMessageIds(this)
        }
    }

    /**
     * Same pattern as deleteAllMessagesByThreadName, but it selects one-to-one messages by the
     * other party's jid instead of by thread name.
     */
    override fun deleteAllOneToOneConversationMessages(from: String) {
        messageDao.findMessageByTypeAndJid("ONE_TO_ONE", from).apply {
            forEach { msg ->
                if (DEBUG_MESSAGES) {
                    IMLog.e(
                        MSG_TAG,
                        "deleteAllOneToOneConversationMessages: id=${msg.messageId}, ${msg.sender} -> ${msg.toJid}: ${msg.text}"
                    )
                }
            }
        }.map { it.messageId }.apply { deleteAllMessageAndDeliveryByMessageIds(this) }
    }

    /**
     * Same pattern again, selecting room messages by room name through the type-and-jid query.
     */
    override fun deleteAllRoomConversationMessages(roomName: String) {
        messageDao.findMessageByTypeAndJid("ROOM", roomName).apply {
            forEach { msg ->
                if (DEBUG_MESSAGES) {
                    IMLog.e(
                        MSG_TAG,
                        "deleteAllRoomConversationMessages: id=${msg.messageId}, ${msg.sender} -> ${msg.toJid}: ${msg.text}"
                    )
                }
            }
        }.map { it.messageId }.apply { deleteAllMessageAndDeliveryByMessageIds(this) }
    }

    /**
     * Search results go to a separate query table, so filling or clearing them leaves the main
     * message table untouched.
     */
    override fun insertOrUpdateQueryMessages(messages: List<Message>) {
        queryMessageDao.insertAll(messages.map { messageToQueryEntity(it) })
    }

    override fun deleteAllQueryMessages() {
        queryMessageDao.deleteAll()
    }

    /**
     * Removes only the thread row. Its members and messages have their own delete methods.
     */
    override fun deleteThread(threadName: String) {
        abstractThreadDao.deleteByName(threadName)
    }

    override fun deleteThreadUsers(threadName: String) {
        threadUserDao.deleteThreadUsers(threadName)
    }

    override fun deleteRoom(roomName: String) {
        roomDao.deleteByName(roomName)
    }

    /**
     * Contact details matching the query, excluding one username, re-emitted on table changes with
     * equal consecutive lists dropped.
     */
    override fun observeContactDetails(excludeUsername: String, query: String): Flowable<List<ContactDetail>> {
        return contactDao.observeContactDetails(excludeUsername, query)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())
    }

    override fun getRosterUserNames(): List<String> {
        return contactInRosterDao.getRosterUserNames()
    }

    /**
     * Same stream as observeContactDetails, restricted by the DAO to roster contacts.
     */
    override fun observeContactInRosterDetails(excludeUsername: String, query: String): Flowable<List<ContactDetail>> {
        return contactDao.observeContactInRosterDetails(excludeUsername, query)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())
    }

    /**
     * After each distinct emission, every detail is highlighted in place against the query. onEach
     * returns the same list, so subscribers receive the mutated objects.
     */
    override fun observePhysicianContactDetails(query: String, isInRoster: Boolean, highlighter: CharSequenceHighlighter, excludeUsername: String): Flowable<List<ContactDetail>> {
        return contactDao.observePhysicianContactDetailsList(query, isInRoster, excludeUsername)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { contacts -> contacts.onEach { it.highlight(query, highlighter) } }
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Patient counterpart of observePhysicianContactDetails, with the same highlighting step.
     */
    override fun observePatientContactDetails(query: String, isInRoster: Boolean, highlighter: CharSequenceHighlighter, excludeUsername: String): Flowable<List<ContactDetail>> {
        return contactDao.observePatientContactDetailsList(query, isInRoster, excludeUsername)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { contacts -> contacts.onEach { it.highlight(query, highlighter) } }
            .subscribeOn(Schedulers.computation())
    }

    override fun getContactByName(name: String): Contact? {
        return contactDao.getContactByName(name)?.let { contactFromEntity(it) }
    }

    override fun getAllContacts(): List<Contact> {
        return contactDao.getAll().map { contactFromEntity(it) }
    }

    override fun getContactFieldsByUsernames(usernames: List<String>): List<ContactFields> {
        return contactDao.getContactFieldsByUsernames(usernames)
    }

    override fun getAllContactUsername(): List<String> {
        return contactDao.getAllUsername()
    }

    override fun getContactByUsername(username: String): Contact? {
        return contactDao.getContactByUsername(username)?.let { contactFromEntity(it) }
    }

    /**
     * Builds a fuller contact. It loads the user's hospital links and takes the first link flagged
     * primary. The linked hospitals are loaded, and only the one whose id matches that link gets
     * primary true; with no primary link, every hospital gets false. Finally, the practice type is
     * swapped for the stored one when it has an id and a stored row exists; otherwise the contact
     * keeps the type it already had.
     */
    override fun getPopulatedContactByUsername(username: String): Contact? {
        val contact = getContactByUsername(username)

        return if (contact == null) null else {
            val userHospitals = userHospitalDao.getByUsername(contact.username)
            val primaryHospitalId = userHospitals.find { it.primary }?.hospitalId
            val hospitals = userHospitals.map { it.hospitalId }.let { hospitalsFromEntities(hospitalDao.getByIds(it)) }
            hospitals?.forEach { it.primary = (it.id == primaryHospitalId) }

            contact.hospitals = hospitals

            contact.practiceType?.id?.let { id ->
                getPracticeTypeById(id)?.let { contact.practiceType = it }
            }

            contact
        }
    }

    /**
     * Returns an empty string rather than null when no name is stored.
     */
    override fun getContactNameByUsername(username: String): String {
        return contactDao.getContactNameByUsername(username) ?: ""
    }

    /**
     * Writes the contact row, then for each hospital first the user-hospital link and then the
     * hospital itself, one insert at a time, and finally the practice type.
     */
    override fun insertContact(contact: Contact) {
        if (DEBUG_CONTACT) {
            IMLog.e(CONTACT_TAG, "insertContact: ${contact.username}")
        }

        contactDao.insert(contactToEntity(contact))
        contact.hospitals?.forEach { hospital ->
            userHospitalDao.insert(UserHospitalEntity(contact.username, hospital.id, hospital.primary))
            hospitalDao.insert(hospitalToEntity(hospital))
        }
        contact.practiceType?.let { insertPracticeTypes(listOf(it)) }
    }

    /**
     * Batch form of insertContact. It collects links, hospitals and practice types across all
     * contacts first, then issues one insertAll per table.
     */
    override fun insertContacts(contacts: List<Contact>) {
        contactDao.insertAll(contactsToEntities(contacts))
        IMLog.i(TAG, "insertContacts: ${contacts.size} contacts inserted")

        val userHospitals = mutableListOf<UserHospitalEntity>()
        val hospitals = mutableListOf<HospitalEntity>()
        val practiceTypes = mutableListOf<PracticeType>()

        // A hospital shared by several contacts is added once per contact; which copy survives is
        // decided by the hospital DAO's insert.
        contacts.forEach { contact ->
            contact.hospitals?.forEach { hospital ->
                userHospitals += UserHospitalEntity(contact.username, hospital.id, hospital.primary)
                hospitals += hospitalToEntity(hospital)
            }
            contact.practiceType?.let { practiceTypes += it }
        }
        userHospitalDao.insertAll(userHospitals)
        hospitalDao.insertAll(hospitals)
        insertPracticeTypes(practiceTypes)
    }

    /**
     * Stores the local file path of a contact's photo, keyed by username.
     */
    override fun insertContactPicture(username: String, pathToLocalPhoto: String) {
        contactPictureDao.insert(ContactPictureEntity(username, pathToLocalPhoto))
    }

    override fun insertContactPictures(contactPictures: List<ContactPicture>) {
        contactPictureDao.insertAll(contactPictures.map { contactPicture -> ContactPictureEntity(contactPicture) })
    }

    override fun removeContactPicture(username: String) {
        contactPictureDao.delete(username)
    }

    override fun removeContactPictures() {
        contactPictureDao.deleteAll()
    }

    /**
     * Null when no picture path is stored for the username.
     */
    override fun getContactPictureLocalPath(username: String): String? {
        return contactPictureDao.getContactPictureByUsername(username)
    }

    /**
     * Emits the stored path for the username each time Room reports a change to the picture table.
     */
    override fun observeContactPictureByUsername(username: String): Flowable<String> {
        return contactPictureDao.observeContactPictureByUsername(username)
    }


    /**
     * Writes the rooms, then creates contact rows for members not yet known, then links each
     * member to its room with the admin flag. Membership rows are written only after the contacts
     * they refer to exist.
     */
    override fun insertRooms(rooms: List<com.velsavio.domain.model.Room>) {
        if (DEBUG_CONVERSATIONS) {
            rooms.forEach { room -> IMLog.e(CONVERSATION_TAG, "insertRooms: $room") }
        }

        roomDao.insertAll(roomsToEntities(rooms))

        // Usernames are read before the insert and held in a set, so checking each member is a
        // hash lookup.
        val usernames = contactDao.getAllUsername().toMutableSet()
        // Members are deduplicated by username across all rooms, so a user in three rooms is
        // inserted as a contact at most once. insertContacts runs even for an empty list.
        rooms.flatMap { it.users ?: emptyList() }.distinctBy { it.username }.filter { !usernames.contains(it.username) }.apply {
            IMLog.i(
                TAG,
                "insertRooms: insert missed contacts, size $size"
            )
            insertContacts(this)
        }

        rooms.forEach { room ->
            room.users?.apply {
                roomUserDao.insertAll(map { RoomUserEntity(it.username, room.name, it.admin) })
            }
        }
    }

    /**
     * distinctUntilChanged compares the raw entities, and only changed ones are mapped to Contact.
     */
    override fun observeContactByUsername(username: String): Flowable<Contact> {
        return contactDao.observeContactByUsername(username)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { contactFromEntity(it) }
            .subscribeOn(Schedulers.computation())
    }

    /**
     * True when the DAO finds a broadcast thread row.
     */
    override fun hasBroadcast(): Boolean {
        return abstractThreadDao.getBroadcast() != null
    }

    override fun observeContactDetailByUsername(username: String): Flowable<ContactDetail> {
        return contactDao.observeContactDetailByUsername(username)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Delivery state of the latest stored event for this message and user, or null when none
     * exists.
     */
    override fun getLastMessageStatus(messageId: String, username: String): EventType? {
        return userDeliveryEventDao.getLastStateByMessageId(messageId, username)?.deliveryState
    }

    /**
     * Fire-and-forget write on the io scheduler. Errors are only logged, the caller gets no
     * completion signal, and the subscription is not kept, so the write cannot be cancelled.
     */
    override fun insertUserDeliveryEventAsync(userDeliveryEvent: UserDeliveryEvent) {
        Completable.fromAction { insertUserDeliveryEvent(userDeliveryEvent) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                Action { },
                Consumer { e -> IMLog.e(TAG, "Can't insert delivery events", e) }
            )
    }

    /**
     * Events whose message id equals either of the two literal ids tested below are dropped
     * without being stored. All other events are inserted directly, with no priority comparison.
     */
    override fun insertUserDeliveryEvent(userDeliveryEvent: UserDeliveryEvent) {
        if (DEBUG_MESSAGES) {
            IMLog.e(MSG_TAG, "insertUserDeliveryEvent: $userDeliveryEvent")
        }
        val entity = UserDeliveryEventEntity(
            userDeliveryEvent.messageId, userDeliveryEvent.deliveryState, userDeliveryEvent.userEvent
        )
        if (userDeliveryEvent.messageId != "1234" && userDeliveryEvent.messageId != "HEADER") {
            userDeliveryEventDao.insert(entity)
        }
    }

    @Deprecated("Dont use it any more. Priority filtering is done in SQL query")
    @Synchronized
    private fun checkDeliveryEventWithPriorityCheck(
        deliveryEvent: UserDeliveryEventEntity,
        callback: (UserDeliveryEventEntity) -> Unit
    ) {
        val last = userDeliveryEventDao.getLastStateByMessageId(
            deliveryEvent.messageId, deliveryEvent.userEvent.userName
        )
        if (last == null
            || deliveryEvent.deliveryState.priority == 0
            || last.deliveryState.priority <= deliveryEvent.deliveryState.priority
        ) {
            callback.invoke(deliveryEvent)
        }
    }

    /**
     * The conversation's messages with their latest delivery status for myUsername, re-emitted on
     * table changes, with equal consecutive lists dropped.
     */
    override fun observeMessagesByUser(toJid: String, myUsername: String): Flowable<List<MessageWithLastStatus>> {
        return messageDao.fetchMessagesByUser(toJid, myUsername)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Deletes all members of the room on io. Completion is observed on the main thread, where only
     * errors are logged.
     */
    override fun deleteGroupUsersAsync(roomJid: String) {
        Completable.fromAction { roomUserDao.deleteGroupUsers(roomJid) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { },
                Consumer { e -> IMLog.e(TAG, "deleteGroupUsersAsync: error=${e.message}") }
            )
    }

    /**
     * Deletes the room's members except those whose usernames appear in excludeUsers.
     */
    override fun deleteGroupUsers(roomJid: String, excludeUsers: List<Contact>) {
        roomUserDao.deleteGroupUsers(roomJid, excludeUsers.map { it.username })
    }

    override fun deleteGroupUsers(roomJid: String) {
        roomUserDao.deleteGroupUsers(roomJid)
    }

    /**
     * Inside one Completable on io, the users are first stored as contacts, with their hospitals
     * and practice types, and then added as room members with their admin flags. Errors are logged
     * with the stack trace.
     */
    override fun insertRoomUsersAsync(roomJid: String, roomUsers: List<Contact>) {
        val listAdding = Completable.fromAction {
            IMLog.i(TAG, "insertRoomUsersAsync: insert room users, size ${roomUsers.size}")

            insertContacts(roomUsers)
            roomUserDao.insertAll(roomUsers.map { RoomUserEntity(it.username, roomJid, it.admin) })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        listAdding.subscribe(
            Action { },
            Consumer { e ->
                IMLog.e(TAG, "insertRoomUsersAsync: error=${e.message}", e)
            }
        )
    }

    /**
     * Adds or rewrites a single membership row asynchronously. Errors are logged under the batch
     * method's label.
     */
    override fun insertRoomUserAsync(roomJid: String, username: String, admin: Boolean) {
        Completable.fromAction {
            roomUserDao.insert(RoomUserEntity(username, roomJid, admin))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { },
                Consumer { e -> IMLog.e(TAG, "insertRoomUsersAsync: error=${e.message}") }
            )
    }

    /**
     * A null query is searched as an empty string, while highlighting receives the original query
     * and highlighter, either of which may be null.
     */
    override fun observeAllRoomsByNaturalName(query: String?, highlighter: CharSequenceHighlighter?, myUsername: String): Flowable<List<RoomDetail>> {
        return roomDao.findAllRoomsByNaturalName(query ?: "", myUsername)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { rooms -> rooms.onEach { it.highlight(query, highlighter) } }
            .subscribeOn(Schedulers.computation())
    }

    /**
     * The DAO result goes straight to roomFromEntity, which determines the result for a missing
     * room.
     */
    override fun getRoomByRoomJid(roomJid: String): com.velsavio.domain.model.Room? {
        return roomFromEntity(roomDao.getRoomByName(roomJid))
    }

    override fun getThreadsNames(): List<String> {
        return abstractThreadDao.getNames()
    }

    /**
     * Emits whether the thread has a patient, only when that value changes.
     */
    override fun observeThreadHasPatient(jid: String): Flowable<Boolean> {
        return abstractThreadDao.observeHasPatient(jid).subscribeOn(Schedulers.io()).distinctUntilChanged()
    }

    /**
     * A blank query reads the main thread table capped at limit. Any other query reads the search
     * table, ignoring both the query text and the limit, so it reflects whatever
     * insertOrUpdateQueryThreads last stored.
     */
    override fun observeInboxItems(query: String, limit: Int): Flowable<List<InboxItem>> {
        val result = if (query.isBlank()) {
            abstractThreadDao.observeInboxItemsWithLimit(limit)
        } else {
            queryAbstractThreadDao.observeInboxItems()
        }

        return result
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribeOn(Schedulers.computation())

    }

    /**
     * Builds an InboxItem from a joined row, choosing preview text by message version and file
     * flag. The checks run in order, so a version 3 file still shows "Video call", while a version
     * 7 file shows "Image" or "File". Any other row shows its own text, and the last three
     * arguments are always null.
     */
    private fun map(entity: InboxItemEntity): InboxItem {
        return InboxItem(
            entity.thread_displayName,
            when {
                entity.msg_vers == 3 -> "Video call"
                entity.msg_vers == 4 || entity.msg_vers == 6 -> "Telemed call"
                entity.msg_isFile -> if (entity.msg_fileType == "image") "Image" else "File"
                entity.msg_vers == 7 -> "View Message"
                else -> entity.msg_text
            },
            entity.msg_id,
            entity.thread_type,
            entity.thread_hasPatient,
            entity.thread_name,
            entity.msg_timestamp,
            entity.thread_unreadCount,
            entity.contact_uri,
            entity.contact_username,
            null,
            null,
            null
        )
    }

    /**
     * A blank query takes limited thread rows and keeps only the first row per thread name, so the
     * DAO's ordering decides which row survives. Any other query reads the search table. Entities
     * are compared before being mapped to InboxItem.
     */
    override fun observeInboxItemsNew(query: String, limit: Int): Flowable<List<InboxItem>> {
        val result = if (query.isBlank()) {
            abstractThreadDao.observeInboxItemsWithLimitNew(limit).map { items -> items.distinctBy { it.thread_name } }
        } else {
            queryAbstractThreadDao.observeInboxItemsNew()
        }

        // lists are considered equal when threads, last messages, unread counts and names match
        return result
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged { previous: List<InboxItemEntity>, current: List<InboxItemEntity> ->
                previous.map { InboxCompareItem.map(it) } == current.map { InboxCompareItem.map(it) }
            }
            .map { it.map { entity -> map(entity) } }
    }

    /**
     * Blocking count delegated to the thread DAO.
     */
    override fun inboxItemsTotalCount(): Int = abstractThreadDao.getInboxItemsTotalCount()

    /**
     * Threads with unread messages, mapped to the domain model after equal consecutive entity
     * lists are dropped.
     */
    override fun observeThreadsWithUnreadMessages(): Flowable<List<AbstractThread>> {
        return abstractThreadDao.observeThreadsWithUnreadMessages()
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { threads -> threads.map { threadFromEntity(it) } }
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Runs insertThreads on the single-thread scheduler, so overlapping calls are applied one
     * batch at a time in submission order. Failures are logged only.
     */
    override fun insertThreadsAsync(threads: List<AbstractThread>) {
        Completable.fromAction { insertThreads(threads) }
            .subscribeOn(threadsScheduler)
            .subscribe(Action { }, Consumer { e ->
                IMLog.e(TAG, "can't insert abstract threads to db", e)
            })
    }

    override fun deleteAllQueryThreads() {
        queryAbstractThreadDao.deleteAll()
    }

    /**
     * Members go into the same thread-user table used for real threads, while the threads
     * themselves go into the search table.
     */
    override fun insertOrUpdateQueryThreads(threads: List<AbstractThread>) {
        threads.flatMap { thread ->
            thread.users?.map { ThreadUserEntity(it.username, thread.name) } ?: emptyList()
        }.apply {
            threadUserDao.insertAll(this)
        }

        queryAbstractThreadDao.insertAll(threads.map { QueryAbstractThreadEntity.fromAbstractThread(it) })
    }

    /**
     * Order: member rows first, then each thread's last message through the full message path,
     * then the thread rows. Threads without a last message are skipped by mapNotNull.
     */
    override fun insertThreads(threads: List<AbstractThread>) {
        if (DEBUG_CONVERSATIONS) {
            threads.forEach { thread ->
                IMLog.e(CONVERSATION_TAG, "insertThreadsAsync: ${thread.name}: $thread")
            }
        }

        threads.flatMap { thread ->
            thread.users?.map { ThreadUserEntity(it.username, thread.name) }
                ?: emptyList()
        }.apply {
            threadUserDao.insertAll(this)
        }

        // Because messages pass through insertOrUpdateMessages, storing a thread also removes the
        // closed record of the thread its last message belongs to.
        insertOrUpdateMessages(threads.mapNotNull { it.lastMessage })
        abstractThreadDao.insertAll(threadsToEntities(threads))
    }

    override fun getThreadByName(name: String): AbstractThread? {
        return abstractThreadDao.getThreadByName(name)?.let { threadFromEntity(it) }
    }

    override fun getBroadcast(): AbstractThread? = abstractThreadDao.getBroadcast()?.let { threadFromEntity(it) }

    override fun getThreadsByNames(names: List<String>): List<AbstractThread> {
        return abstractThreadDao.getThreadsByNames(names).map { threadFromEntity(it) }
    }

    override fun getThreadsWithUnreadMessages(): List<AbstractThread> {
        return abstractThreadDao.getThreadsWithUnreadMessages().map { threadFromEntity(it) }
    }

    /**
     * Text search over the thread table with no limit. Downstream work, including the distinct
     * check, is moved to the computation scheduler with observeOn.
     */
    override fun observeInboxItems(query: String): Flowable<List<InboxItem>> {
        return abstractThreadDao.searchThreadsWithTextRx(query)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()
    }

    /**
     * Null when no thread has this name. The DAO returns an InboxItem directly.
     */
    override fun getThreadWithTextByThreadName(threadName: String): InboxItem? =
        abstractThreadDao.getThreadWithTextByThreadName(threadName)

    /**
     * The pending event is mapped to an entity and stored; deletion maps it the same way to find
     * the row.
     */
    override fun insertPendingDeliveryEvent(pendingDeliveryEvent: PendingDeliveryEvent) {
        pendingEventsDao.insert(pendingDeliveryEventToEntity(pendingDeliveryEvent))
    }

    override fun deletePendingDeliveryEvent(pendingDeliveryEvent: PendingDeliveryEvent) {
        pendingEventsDao.delete(pendingDeliveryEventToEntity(pendingDeliveryEvent))
    }

    override fun getPendingDeliveryEvents(): List<PendingDeliveryEvent> {
        return pendingDeliveryEventsFromEntities(pendingEventsDao.getAllPendingEvents())
    }

    override fun observeAllRooms(query: String): Flowable<List<com.velsavio.domain.model.Room>> {
        return roomDao.allAsync(query)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { roomsFromEntities(it) }
            .subscribeOn(Schedulers.computation())
    }

    override fun getAllRoomNames(): List<String> = roomDao.getAll().map { it.name }

    override fun observeRoomByName(roomName: String): Flowable<List<com.velsavio.domain.model.Room>> {
        return roomDao.observeRoomByName(roomName)
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .map { roomsFromEntities(it) }
    }

    /**
     * Empties every table this class uses, including closed threads, roster, pictures and lookup
     * lists. Each delete is its own statement, so wrap the call in runInTransaction if the wipe
     * must be atomic.
     */
    override fun clearUserData() {
        messageDao.deleteAll()
        queryMessageDao.deleteAll()
        userDeliveryEventDao.deleteAll()
        contactDao.deleteAll()
        hospitalDao.deleteAll()
        userHospitalDao.deleteAll()
        roomDao.deleteAll()
        roomUserDao.deleteAll()
        abstractThreadDao.deleteAll()
        queryAbstractThreadDao.deleteAll()
        threadUserDao.deleteAll()
        pendingEventsDao.deleteAll()
        contactInRosterDao.deleteAll()
        contactPictureDao.deleteAll()
        closedThreadDao.deleteAll()
        designationDao.deleteAll()
        practiceTypeDao.deleteAll()
        jobTitleDao.deleteAll()
    }

    /**
     * Members of the room, converted to RoomContact on every emission, with no distinct filter.
     */
    override fun observeRoomContactsByRoomName(roomName: String): Flowable<List<RoomContact>> {
        return roomUserDao.fetchRoomContactsByRoomName(roomName)
            .map { contacts -> contacts.map { it.toRoomContact() } }
    }

    override fun observeContacts(query: String, excludeUsername: String): Flowable<List<Contact>> {
        return contactDao.observeContacts(query, excludeUsername).map { contactsFromEntities(it) }
    }

    override fun deleteParticularMember(roomJid: String, username: String) {
        roomUserDao.deleteParticularMember(roomJid, username)
    }

    override fun insertThreadUser(threadName: String, username: String) {
        threadUserDao.insert(ThreadUserEntity(username, threadName))
    }

    /**
     * Renames the room and its thread row, then logs the number of thread rows changed, e.g. 0
     * when the room has no thread yet.
     */
    override fun updateGroupName(roomName: String, naturalName: String) {
        roomDao.updateGroupName(roomName, naturalName)
        val affectedRows = abstractThreadDao.updateAbstractThreadName(roomName, naturalName)
        IMLog.i(TAG, "updateGroupName: update name for $roomName, affected rows:$affectedRows")
    }

    /**
     * Opened room threads, mapped to the domain model on every emission.
     */
    override fun observeAllRoomThreads(): Flowable<List<AbstractThread>> {
        return abstractThreadDao.observeAllOpenedRoomThreads()
            .map { threads -> threads.map { threadFromEntity(it) } }
    }

    override fun addContactInRoster(rosterJid: String) {
        contactInRosterDao.insert(ContactInRosterEntity(rosterJid))
    }

    override fun addContactsInRoster(rosterJids: List<String>) {
        contactInRosterDao.insertAll(rosterJids.map { rosterJid -> ContactInRosterEntity(rosterJid) })
    }

    override fun removeContactInRoster(rosterJid: String) {
        contactInRosterDao.delete(ContactInRosterEntity(rosterJid))
    }

    override fun deleteThreadUser(threadName: String, username: String) {
        threadUserDao.deleteThreadUser(threadName, username)
    }

    /**
     * Soft removal: the stored row is read, flagged removed and written back through insert.
     * Nothing happens when the user has no row in the room.
     */
    override fun markParticularRoomUserAsRemoved(roomJid: String, username: String) {
        roomUserDao.getRoomUser(roomJid, username)?.apply {
            removed = true
        }?.apply {
            roomUserDao.insert(this)
        }
    }

    override fun getRoomUser(roomJid: String, username: String): RoomUser? {
        return roomUserDao.getRoomUser(roomJid, username)?.toRoomUser()
    }

    override fun observeRoomUser(roomJid: String, username: String): Flowable<RoomUser> {
        return roomUserDao.observeRoomUser(roomJid, username).map { it.toRoomUser() }
    }

    override fun observeRoomNamesWithMember(username: String): Flowable<List<String>> {
        return roomUserDao.observeRoomNamesWithMember(username)
    }

    /**
     * Every delivery event of the message, rebuilt as domain objects each time the table changes.
     */
    override fun observeEventsByMessageId(messageId: String): Flowable<List<UserDeliveryEvent>> {
        return userDeliveryEventDao.observeEventsByMessageId(messageId).map { events ->
            events.map {
                UserDeliveryEvent(it.messageId, it.deliveryState, it.userEvent)
            }
        }
    }

    /**
     * Count query delegated unchanged to the message DAO.
     */
    override fun getNotDisplayedMembersByMessageIdAndRoomName(messageId: String, myUsername: String, roomName: String): Long {
        return messageDao.getNotDisplayedMembersByMessageIdAndRoomName(messageId, myUsername, roomName)
    }

    override fun getSentEventsByMessageId(messageId: String, myUsername: String): Long {
        return messageDao.getSentEventsByMessageId(messageId, myUsername)
    }

    /**
     * True when the DAO's count for the username is above zero.
     */
    override fun isContactInRoster(userName: String): Boolean {
        return contactInRosterDao.checkIfUserExists(userName) > 0
    }

    override fun deleteAllThreads() {
        abstractThreadDao.deleteAll()
    }

    override fun deleteAllThreadUsers() {
        threadUserDao.deleteAll()
    }

    /**
     * Records the closing mode first. Only ACCEPTED also deletes the thread's messages and
     * delivery events; other modes keep the history. A later message stored for this thread
     * removes the record through openThread.
     */
    override fun closeRoomThread(threadName: String, closingMode: ClosingMode) {
        closedThreadDao.insert(ClosedThreadEntity(threadName, closingMode))

        if (closingMode == ClosingMode.ACCEPTED) {
            deleteAllMessagesByThreadName(threadName)
        }
    }

    /**
     * One-to-one history is found by the other user's jid rather than by the thread name.
     */
    override fun closeOneToOneThread(threadName: String, userName: String, closingMode: ClosingMode) {
        closedThreadDao.insert(ClosedThreadEntity(threadName, closingMode))

        if (closingMode == ClosingMode.ACCEPTED) {
            deleteAllOneToOneConversationMessages(userName)
        }
    }

    override fun openThread(threadName: String) {
        closedThreadDao.deleteByName(threadName)
    }

    /**
     * Threads with no closed record report UNKNOWN instead of null.
     */
    override fun getThreadMode(threadName: String): ClosingMode {
        return closedThreadDao.getThreadMode(threadName) ?: ClosingMode.UNKNOWN
    }

    /**
     * Closed records mapped to domain objects on every emission.
     */
    override fun observeClosedThreads(): Flowable<List<ClosedThread>> {
        return closedThreadDao.getAll().map { threads ->
            threads.map {
                ClosedThread(it.name, it.closingMode)
            }
        }
    }

    /**
     * Runs body in a single database transaction. Repository calls made inside it share that
     * transaction, and an exception thrown from body rolls them all back.
     */
    override fun runInTransaction(body: Runnable) {
        db.runInTransaction(body)
    }

    override fun getAllContactsWithPictures(): List<ContactPicture> = contactPictureDao.getAllContactsWithPictures()

    override fun getMessagesByIds(messageIds: List<String>): List<Message> = messageDao.getMessagesByIds(messageIds).map { messageFromEntity(it) }

    override fun getThreadsWithText(query: String): List<ThreadAndMessage> {
        return abstractThreadDao.getThreadsWithText(query)
    }

    override fun getAllUnreadMessages(username: String): List<Message> {
        return messageDao.getAllUnreadMessages(username).map { messageFromEntity(it) }
    }

    override fun getAllThreadUnreadMesages(threadName: String, username: String): List<Message> {
        return messageDao.getUnreadMessagesInThread(threadName, username).map { messageFromEntity(it) }
    }

    override fun getOldestUnreadMessageInThread(threadName: String, username: String): String {
        return messageDao.getOldestUnreadMessageInThread(threadName, username)
    }

    /**
     * Bulk renaming is handled by CustomSqlOperations on the same database, and its Boolean result
     * is returned unchanged.
     */
    override fun updateGroupNames(changedNames: Map<String, String>): Boolean {
        return CustomSqlOperations(db).updateGroupNames(changedNames)
    }

    override fun observeDesignations(): Flowable<List<Designation>> {
        return designationDao.getAll()
    }

    override fun observeJobTitles(): Flowable<List<JobTitle>> {
        return jobTitleDao.getAll()
    }

    /**
     * getById's result goes straight to practiceTypeFromEntity, which determines the result for a
     * missing row.
     */
    override fun getPracticeTypeById(id: Int): PracticeType? {
        return practiceTypeFromEntity(practiceTypeDao.getById(id))
    }

    override fun observePracticeTypes(): Flowable<List<PracticeType>> {
        return practiceTypeDao.getAll()
    }

    override fun insertDesignations(designations: List<Designation>) {
        designationDao.insertAll(designations.map { DesignationEntity(it) })
    }

    override fun insertJobTitles(jobTitles: List<JobTitle>) {
        jobTitleDao.insertAll(jobTitles.map { JobTitleEntity(it) })
    }

    /**
     * Also called from both contact insert paths, so the practice types referenced by contacts are
     * stored alongside them.
     */
    override fun insertPracticeTypes(practiceTypes: List<PracticeType>) {
        practiceTypeDao.insertAll(practiceTypes.map { practiceTypeToEntity(it) })
    }

    override fun getRoomUsernames(roomJid: String): List<String> {
        return roomUserDao.getRoomUsernames(roomJid)
    }

    override fun getRoomUsers(roomJid: String): List<RoomUser> {
        return roomUserDao.getRoomUsers(roomJid).map { it.toRoomUser() }
    }

    /**
     * Rewrites the membership row from the domain user's username, room name and admin flag.
     */
    override fun updateRoomUser(roomUser: RoomUser) {
        roomUserDao.insert(RoomUserEntity(roomUser.username, roomUser.roomName, roomUser.admin))
    }

    /**
     * Projection used only to compare consecutive inbox emissions. Two lists are equal when their
     * items match on these four fields in the same order, so a change limited to other columns,
     * such as the timestamp, does not emit.
     */
    data class InboxCompareItem(
        val threadName: String,
        val lastMsgId: String,
        val unreadCount: Int,
        val displayName: String
    ) {
        companion object {
            /**
             * Copies the four compared columns from an inbox row.
             */
            fun map(item: InboxItemEntity) = InboxCompareItem(
                item.thread_name, item.msg_id, item.thread_unreadCount, item.thread_displayName
            )
        }
    }
}
