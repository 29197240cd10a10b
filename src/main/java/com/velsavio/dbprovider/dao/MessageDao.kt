package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.MessageEntity
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.GroupDBUnreadMsgCountByThread
import com.velsavio.domain.model.MessageWithLastStatus
import io.reactivex.Flowable

/**
 * Matches messages not sent by the current user (currentUser = 0) that have no delivery event for
 * :username in :deliveryState. IFNULL turns the empty subquery into 0, so the test holds only when
 * no such event row exists. Any query using this fragment must bind both :username and
 * :deliveryState.
 */
private const val WHERE_RECEIVED_MESSAGE_WITH_USERNAME_AND_DELIVERY_STATE =
    """
    m.currentUser = 0 AND
    IFNULL((SELECT 1
          FROM UserDeliveryEvents ud
          WHERE
                ud.messageId = m.messageId AND
                ud.userName = :username AND
                ud.deliveryState = :deliveryState
    ), 0) = 0
    """

/**
 * Room DAO over Messages. Most reads add delivery flags from UserDeliveryEvents and an accepted
 * flag from ClosedThreads to the message columns.
 */
@Dao
interface MessageDao
{
    // Reads one message. Delivery flags: the HAVING keeps only messages with at least one
    // DISPLAYED and at least one ACKNOWLEDGED event, so displayed and acknowledged are both 1 or
    // both NULL, never 0. threadAccepted is 1 when ClosedThreads has an ACCEPTED row for the
    // thread, otherwise NULL. Inside the lastOrderNumber subquery the alias m means the inner
    // table, so it yields this message's own vers.
    @Query(
        """
            SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.orderNumber,
             m.formId,
             m.formDescription,
             (SELECT vers FROM Messages m WHERE m.messageId = :messageId) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted,
             ud.displayed,
             ud.acknowledged FROM Messages m
            LEFT JOIN (
              SELECT messageId,
                case when SUM(deliveryState = 'DISPLAYED')>0 then 1 else 0 end displayed,
                case when SUM(deliveryState = 'ACKNOWLEDGED')>0 then 1 else 0 end acknowledged
              FROM UserDeliveryEvents
              GROUP BY messageId
              HAVING SUM(deliveryState = 'DISPLAYED')>0 AND SUM(deliveryState = 'ACKNOWLEDGED')>0
            ) ud ON ud.messageId = m.messageId
            WHERE m.messageId = :messageId
    """
    )
    // Returns null when no message has this id.
    fun findMessageByMessageId(messageId: String): MessageEntity?

    @Query(
        """
          SELECT
            m.id,
            m.messageId,
            m.orderNumber,
            m.timestamp,
            m.type,
            m.text,
            IFNULL(cn.afterHoursText, '') as naturalAfterHoursText,
            CASE m.threadType
              WHEN 'ROOM' THEN IFNULL((SELECT r.naturalName FROM Rooms r WHERE r.name = m.destination), '')
              WHEN 'USER' THEN IFNULL(
                (
                  SELECT c.firstName||' '||c.lastName
                  FROM Contacts c
                  WHERE c.username IN (
                    SELECT tu.userName
                    FROM ThreadUsers tu
                    WHERE tu.threadName = m.threadName
                      AND tu.userName != :myUsername
                      AND tu.userName = :toJid
                  )
                ),
                ''
              )
            END threadNaturalName,
            m.file,
            m.fileType,
            m.fileSize,
            m.threadName,
            m.threadType,
            m.lastVers,
            m.threadAccepted,
            m.displayed,
            m.acknowledged,
            COUNT(m.threadName) threadUnreadMessagesCount,
            m.callUrl,
            m.conferenceEnds,
            m.conferenceStarts,
            m.formId,
            m.formDescription,
            m.scheduledCallId
          FROM (
            SELECT *
            FROM Messages m
            WHERE ( (m.type = :deliveryState AND m.destination = :toJid)
              OR (m.destination != :myUsername AND m.type = :deliveryState AND m.caregiver = :toJid)
			        )
            ORDER BY timestamp DESC
          ) m
          LEFT JOIN ContextualNames cn ON cn.threadName = m.threadName
          WHERE ( (m.type = :deliveryState AND m.destination = :toJid)
              OR (m.destination != :myUsername AND m.type = :deliveryState AND m.caregiver = :toJid)
			      )
          AND m.vers != 3
          AND m.vers != 5
          group by m.threadName
          having min(IFNULL(m.displayed, 0)) = 0
          order by m.threadType, m.threadUserIds DESC
    """
    )
    // deliveryState is compared with m.type, not with a delivery event, and defaults to
    // EventType.SENDING's priority string. Rows with vers 3 or 5 are dropped, and the rest are
    // grouped one per threadName. A thread is kept only if at least one row has displayed 0 or
    // NULL. threadUnreadMessagesCount counts that thread's rows after these filters.
    // threadNaturalName is the room's naturalName for ROOM threads. For USER threads it is the
    // contact name of toJid, used only when toJid is a thread member other than myUsername. Either
    // falls back to '' when nothing matches, and any other threadType gives NULL because the CASE
    // has no ELSE. Room re-emits the list whenever a table the query reads changes.
    fun fetchMessagesByUser(
        toJid: String,
        myUsername: String,
        deliveryState: String = EventType.SENDING.toStringWithPriority()
    ): Flowable<List<MessageWithLastStatus>>

    // Gives every message of the thread, oldest first. lastOrderNumber is the same on each row:
    // the vers of the thread's newest message with currentUser = 0, or NULL if the thread has
    // none. The delivery flags follow the same both-or-NULL rule as findMessageByMessageId.
    @Query(
        """
            SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.formId,
             m.formDescription,
             m.orderNumber,
             (SELECT vers FROM Messages m WHERE m.threadName = :threadName AND m.currentUser = 0 ORDER BY timestamp DESC LIMIT 1) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted,
             ud.displayed,
             ud.acknowledged FROM Messages m
            LEFT JOIN (
              SELECT messageId,
                case when SUM(deliveryState = 'DISPLAYED')>0 then 1 else 0 end displayed,
                case when SUM(deliveryState = 'ACKNOWLEDGED')>0 then 1 else 0 end acknowledged
              FROM UserDeliveryEvents
              GROUP BY messageId
              HAVING SUM(deliveryState = 'DISPLAYED')>0 AND SUM(deliveryState = 'ACKNOWLEDGED')>0
            ) ud ON ud.messageId = m.messageId
            WHERE m.threadName = :threadName
            ORDER BY m.timestamp ASC
            """
    )
    fun findAllMessagesByThreadName(threadName: String): List<MessageEntity>

    @Query(
        """
            SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.formId,
             m.formDescription,
             m.orderNumber,
             (SELECT vers FROM Messages m WHERE m.currentUser != 1 AND m.threadName = :jid ORDER BY timestamp DESC LIMIT 1) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted,
             ud.displayed,
             ud.acknowledged FROM Messages m
            LEFT JOIN (
              SELECT messageId,
                case when SUM(deliveryState = 'DISPLAYED')>0 then 1 else 0 end displayed,
                case when SUM(deliveryState = 'ACKNOWLEDGED')>0 then 1 else 0 end acknowledged
              FROM UserDeliveryEvents
              GROUP BY messageId
              HAVING SUM(deliveryState = 'DISPLAYED')>0 AND SUM(deliveryState = 'ACKNOWLEDGED')>0
            ) ud ON ud.messageId = m.messageId
            WHERE ( (m.type = :type AND m.destination = :jid)
              OR (m.type = :type AND m.caregiver = :jid)
              OR (m.type = :type AND m.threadName = :jid)
          )
          ORDER BY m.timestamp DESC
          LIMIT 1
          """
    )
    // Returns the newest message of the given type whose destination, caregiver or threadName
    // equals jid, or null. lastOrderNumber is taken from the newest message in the thread named
    // jid whose currentUser is not 1.
    fun findLastMessageByTypeAndJid(type: String, jid: String): MessageEntity?

    @Query(
        """
            SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.orderNumber,
             m.formId,
             m.formDescription,
             (SELECT vers FROM Messages m WHERE m.messageId = :jid) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted,
             ud.displayed,
             ud.acknowledged FROM Messages m
            LEFT JOIN (
              SELECT messageId,
                case when SUM(deliveryState = 'DISPLAYED')>0 then 1 else 0 end displayed,
                case when SUM(deliveryState = 'ACKNOWLEDGED')>0 then 1 else 0 end acknowledged
              FROM UserDeliveryEvents
              GROUP BY messageId
              HAVING SUM(deliveryState = 'DISPLAYED')>0 AND SUM(deliveryState = 'ACKNOWLEDGED')>0
            ) ud ON ud.messageId = m.messageId
            WHERE ((m.type = :type AND m.destination = :jid)
                OR (m.type = :type AND m.caregiver = :jid)
                OR (m.type = :type AND m.threadName = :jid)
                )
                ORDER BY m.timestamp DESC
                LIMIT :limit
                """
    )
    // Uses the same matching as findLastMessageByTypeAndJid, returning up to limit rows, newest
    // first. In SQLite a negative limit returns every match. lastOrderNumber here is the vers of
    // the message whose messageId equals jid, so it is NULL unless jid is also a message id.
    fun findLastMessagesByTypeAndJid(type: String, jid: String, limit: Int): List<MessageEntity>

    /**
     * Every message of the type sent to or from the jid (a username) or in the thread it names.
     */
    @Query("SELECT * FROM Messages WHERE type = :type AND (toJid = :jid OR sender = :jid OR threadName = :jid)")
    fun findMessageByTypeAndJid(type: String, jid: String): List<MessageEntity>

    // REPLACE deletes any row that clashes on the primary key or a unique index, then inserts the
    // new one.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<MessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: MessageEntity)

    @Delete
    fun delete(message: MessageEntity)

    // Clears Messages only. This statement touches no other table.
    @Query("DELETE FROM Messages")
    fun deleteAll()

    // Each message is joined to every message of its thread that has currentUser not 1 and vers
    // other than 3 and 5. Rows from the current user always pass the displayed test. Other rows
    // pass only when the joined message has displayed = 0. The result has one row per thread,
    // oldest first.
    @Query(
        """
        SELECT Messages.messageId, Messages.file, Messages.text, Messages.vers, Messages.fileType, Messages.threadName,
        Messages.threadUserIds, Messages.threadType, Messages.type, Messages.currentUser, Messages.caregiver, Messages.destination,
        Messages.dueDate, Messages.taskCategory, Messages.taskNote, Messages.taskStartDate, Messages.taskType, Messages.timestamp,
        Messages.callUrl, Messages.conferenceEnds, Messages.conferenceStarts, Messages.scheduledCallId, Messages.orderNumber,
        message1.displayed, message1.acknowledged,
        Messages.formId, Messages.formDescription FROM Messages
        INNER JOIN Messages message1 ON message1.threadName = Messages.threadName AND message1.currentUser != 1 AND message1.vers != 3 AND message1.vers != 5
        WHERE Messages.timestamp = (
        SELECT MAX(messages2.timestamp)
        FROM Messages messages2
        LEFT JOIN ThreadUsers ON messages2.threadName = ThreadUsers.threadName
        GROUP BY messages2.threadName)
        AND ((Messages.currentUser != 1 AND message1.displayed = 0) OR Messages.currentUser = 1)
        GROUP BY Messages.threadName
        ORDER BY Messages.timestamp ASC"""
    )
    fun getAllMessages(): List<MessageEntity>

    // Covers threads with unreadCount > 0 that have a chats row with displayed = 0. The IFNULL
    // yields 0 for threads closed as ACCEPTED and 1 for all others, so accepted threads are left
    // out.
    @Query(
        """
            SELECT QueryAbstractThreads.unreadCount as Unread_Count, Messages.file, Messages.text, Messages.vers, Messages.fileType, Messages.threadName,
          Messages.threadUserIds, Messages.threadType, Messages.type, Messages.currentUser, Messages.caregiver, Messages.destination,
          Messages.dueDate, Messages.taskCategory, Messages.taskNote, Messages.taskStartDate, Messages.taskType, Messages.timestamp,
          Messages.callUrl, Messages.conferenceEnds, Messages.conferenceStarts, Messages.scheduledCallId, Messages.messageId, Messages.orderNumber,
          Messages.formId, Messages.formDescription FROM QueryAbstractThreads
          INNER JOIN chats SysMsg ON SysMsg.chat_id = QueryAbstractThreads.name AND SysMsg.displayed = 0
          INNER JOIN (SELECT * FROM messages ORDER BY id DESC LIMIT 1) Messages ON Messages.threadName = QueryAbstractThreads.name
          WHERE QueryAbstractThreads.unreadCount > 0 AND
          IFNULL((
            SELECT 0 FROM ClosedThreads WHERE ClosedThreads.name = QueryAbstractThreads.name AND closingMode = 'ACCEPTED'
          ), 1)
          GROUP BY Messages.threadName
          ORDER BY Messages.timestamp ASC
            """
    )
    fun observeUnreadMessagesInDB(username: String, deliveryState: String = EventType.DISPLAYED.toStringWithPriority()): Flowable<List<MessageEntity>>

    // Rows are the current user's own messages (currentUser = 1) with vers other than 3 and 5, in
    // threads that have ThreadUsers rows. A message counts when its thread has unreadCount > 0, or
    // when username lacks the required event. For non-DISPLAYED states that means neither
    // deliveryState nor ACKNOWLEDGED. For DISPLAYED it means no DISPLAYED event. AND binds tighter
    // than OR, so the DISPLAYED branch is not tied to unreadCount = 0. unreadCountByThread counts
    // join rows, not distinct messages. For example, 2 messages in a thread with 3 ThreadUsers
    // rows and no events count as 6.
    @Query(
        """
            SELECT
              Messages.file,
              Messages.text,
              Messages.vers,
              Messages.fileType,
              Messages.threadName,
              Messages.threadUserIds,
              Messages.threadType,
              Messages.type,
              Messages.currentUser,
              Messages.caregiver,
              Messages.destination,
              Messages.dueDate,
              Messages.taskCategory,
              Messages.taskNote,
              Messages.taskStartDate,
              Messages.taskType,
              Messages.timestamp,
              Messages.messageId,
              Messages.callUrl,
              Messages.conferenceEnds,
              Messages.conferenceStarts,
              Messages.scheduledCallId,
              Messages.orderNumber,
              Messages.formId,
              Messages.formDescription,
              (
                SELECT vers
                FROM Messages
                WHERE Messages.currentUser <> 1
                AND Messages.threadName = QueryAbstractThreads.name
                ORDER BY timestamp DESC LIMIT 1
              ) AS lastVers,
              COUNT(QueryAbstractThreads.unreadCount) AS unreadCountByThread
            FROM QueryAbstractThreads
            INNER JOIN Messages ON Messages.threadName = QueryAbstractThreads.name AND Messages.currentUser = 1 AND Messages.vers != 3 AND Messages.vers != 5
            INNER JOIN ThreadUsers ON ThreadUsers.threadName = QueryAbstractThreads.name
            LEFT JOIN UserDeliveryEvents ON UserDeliveryEvents.messageId = Messages.messageId
            WHERE (
              QueryAbstractThreads.unreadCount > 0
              OR (
                QueryAbstractThreads.unreadCount = 0
                AND (
                  :deliveryState != 'DISPLAYED'
                  AND NOT EXISTS (
                    SELECT 1
                    FROM UserDeliveryEvents
                    WHERE UserDeliveryEvents.messageId = Messages.messageId
                    AND UserDeliveryEvents.userName = :username
                    AND (
                      UserDeliveryEvents.deliveryState = :deliveryState
                      OR
                      UserDeliveryEvents.deliveryState = 'ACKNOWLEDGED'
                    )
                  )
                )
                OR
                (
                  :deliveryState = 'DISPLAYED'
                  AND NOT EXISTS (
                    SELECT 1 AS displayed
                    FROM UserDeliveryEvents
                    WHERE UserDeliveryEvents.messageId = Messages.messageId
                    AND UserDeliveryEvents.userName = :username
                    AND UserDeliveryEvents.deliveryState = :deliveryState
                  )
                )
              )
            )
            GROUP BY QueryAbstractThreads.name
            ORDER BY Messages.timestamp ASC
            """
    )
    fun getAllUnreadMessages(username: String, deliveryState: String = EventType.DISPLAYED.toStringWithPriority()): List<MessageEntity>

    // Uses the same message filter as getAllUnreadMessages, but here both delivery-state branches
    // sit inside the unreadCount = 0 test. The count is again of join rows, one result per thread
    // name.
    @Query(
        """
          SELECT COUNT(QueryAbstractThreads.unreadCount) AS unreadCountByThread, QueryAbstractThreads.name
            FROM QueryAbstractThreads
          INNER JOIN ThreadUsers ON ThreadUsers.threadName = QueryAbstractThreads.name
          INNER JOIN Messages ON Messages.threadName = QueryAbstractThreads.name AND Messages.currentUser = 1 AND Messages.vers != 3 AND Messages.vers != 5
          LEFT JOIN UserDeliveryEvents ON UserDeliveryEvents.messageId = Messages.messageId
      WHERE (
		  (
			QueryAbstractThreads.unreadCount > 0
			OR (
				QueryAbstractThreads.unreadCount = 0
				AND (
				:deliveryState != 'DISPLAYED'
				AND NOT EXISTS (
				  SELECT 1 FROM UserDeliveryEvents
				  WHERE
					UserDeliveryEvents.messageId = Messages.messageId
					AND UserDeliveryEvents.userName = :username
					AND (
					  UserDeliveryEvents.deliveryState = :deliveryState
					  OR UserDeliveryEvents.deliveryState = 'ACKNOWLEDGED'
					)
				  )
				  OR (
					:deliveryState = 'DISPLAYED'
					AND NOT EXISTS (
					  SELECT 1 AS displayed
					  FROM UserDeliveryEvents
					  WHERE
					UserDeliveryEvents.messageId = Messages.messageId
					AND UserDeliveryEvents.userName = :username
					AND UserDeliveryEvents.deliveryState = :deliveryState
					)
				  )
				)
			)
		)
	)
      GROUP BY QueryAbstractThreads.name
      ORDER BY Messages.timestamp ASC
    """
    )
    fun observeThreadNameToDBUnreadMsgCount(username: String, deliveryState: String = EventType.DISPLAYED.toStringWithPriority()): Flowable<List<GroupDBUnreadMsgCountByThread>>

    // Lists the current user's messages (vers not 3 or 5) that have no event in any listed state
    // from any user, oldest first. The alias m2 keeps the lastOrderNumber subquery tied to the
    // outer row's thread. Where other queries reuse m inside the subquery, the inner alias hides
    // the outer one.
    @Query(
        """
              SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.orderNumber,
             m.formId,
             m.formDescription,
             (SELECT vers FROM Messages m2 WHERE m2.threadName = m.threadName AND m2.currentUser = 0 ORDER BY m2.timestamp DESC LIMIT 1) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted
            FROM Messages m
            WHERE m.currentUser = 1 AND m.vers != 3 AND m.vers != 5
            AND NOT EXISTS (
              SELECT 1
              FROM UserDeliveryEvents
              WHERE UserDeliveryEvents.messageId = m.messageId
              AND UserDeliveryEvents.deliveryState IN (:deliveryStates)
            )
            ORDER BY m.timestamp ASC
    """
    )
    fun getMessagesWhichRequireAcknowledge(deliveryStates: List<String> = listOf(
        EventType.ACKNOWLEDGED.toStringWithPriority(),
        EventType.EMAILED.toStringWithPriority(),
        EventType.NOTIFIED.toStringWithPriority(),
        EventType.DELIVERED.toStringWithPriority(),
        EventType.DISPLAYED.toStringWithPriority()
    )): List<MessageEntity>

    // Counts events in deliveryState (default DISPLAYED) for messageId from users other than
    // myUsername. It counts only when the message's thread is roomName and the room has a member
    // other than myUsername. With GROUP BY and no matching events, no row is produced.
    @Query(
        """
            SELECT COUNT(UserDeliveryEvents.id)
            FROM UserDeliveryEvents
            LEFT JOIN Messages ON UserDeliveryEvents.messageId = Messages.messageId
            WHERE Messages.messageId = :messageId
          AND UserDeliveryEvents.userName != :myUsername
          AND ( UserDeliveryEvents.deliveryState = :deliveryState )
            AND UserDeliveryEvents.messageId IN (
              SELECT Messages.messageId FROM Messages
            LEFT JOIN Rooms ON Rooms.name = Messages.threadName
            LEFT JOIN RoomUsers ON RoomUsers.roomJID = Rooms.roomJID
            WHERE RoomUsers.username != :myUsername
                AND Messages.messageId =  UserDeliveryEvents.messageId
            GROUP BY Messages.messageId
            HAVING :roomName = Messages.threadName
        )
            GROUP BY UserDeliveryEvents.messageId
    """
    )
    fun getNotDisplayedMembersByMessageIdAndRoomName(
        messageId: String,
        myUsername: String,
        roomName: String,
        deliveryState: String = EventType.DISPLAYED.toStringWithPriority()
    ): Long

    // Counts events from other users in any listed state. One user with both DELIVERED and
    // DISPLAYED counts as 2.
    @Query(
        """
          SELECT COUNT(u.id)
          FROM UserDeliveryEvents u
          WHERE u.messageId = :messageId
          AND u.userName != :myUsername
          AND u.deliveryState IN (:deliveryStates)
          group by u.messageId"""
    )
    fun getSentEventsByMessageId(
        messageId: String,
        myUsername: String,
        deliveryStates: List<String> = listOf(
            EventType.ACKNOWLEDGED.toStringWithPriority(),
            EventType.DELIVERED.toStringWithPriority(),
            EventType.DISPLAYED.toStringWithPriority(),
            EventType.EMAILED.toStringWithPriority(),
            EventType.NOTIFIED.toStringWithPriority()
        )
    ): Long

    // Returns the id of the thread's oldest message with currentUser not 1 that has no
    // deliveryState event from username.
    @Query(
        """
            SELECT messages1.messageId FROM messages messages1
            WHERE messages1.messageId = (
                SELECT Messages.messageId
                FROM Messages
                LEFT JOIN UserDeliveryEvents ON UserDeliveryEvents.messageId = Messages.messageId
                WHERE Messages.currentUser <> 1
                AND Messages.threadName = :threadName
                AND Messages.messageId NOT IN (
                    SELECT messages2.messageId FROM messages messages2
                    WHERE messages1.id = messages2.id
                    AND EXISTS (
                      SELECT 1 FROM UserDeliveryEvents
                           WHERE messages2.messageId = UserDeliveryEvents.messageId
                  AND UserDeliveryEvents.userName = :username
                  AND UserDeliveryEvents.deliveryState = :deliveryState
                    )
                )
                ORDER BY timestamp ASC
                LIMIT 1
            )
      GROUP BY messages1.threadName
    """
    )
    fun getOldestUnreadMessageInThread(
        threadName: String,
        username: String,
        deliveryState: String = EventType.DISPLAYED.toStringWithPriority()
    ): String

    // Takes rows from the current user's messages (vers not 3 or 5) that lack the required event
    // from username. The rule differs by deliveryState, as in getAllUnreadMessages.
    // unreadCountByThread counts join rows.
    @Query(
        """
            SELECT COUNT(QueryAbstractThreads.unreadCount) AS unreadCountByThread, Messages.file, Messages.text, Messages.vers, Messages.fileType, Messages.threadName,
            Messages.threadUserIds, Messages.threadType, Messages.type, Messages.currentUser, Messages.caregiver, Messages.destination,
            Messages.dueDate, Messages.taskCategory, Messages.taskNote, Messages.taskStartDate, Messages.taskType, Messages.timestamp,
            Messages.callUrl, Messages.conferenceEnds, Messages.conferenceStarts, Messages.scheduledCallId, Messages.messageId, Messages.formId,
            Messages.formDescription, Messages.orderNumber
            FROM QueryAbstractThreads
            INNER JOIN ThreadUsers ON ThreadUsers.threadName = QueryAbstractThreads.name
            INNER JOIN Messages ON Messages.threadName = QueryAbstractThreads.name AND Messages.currentUser = 1 AND Messages.vers != 3 AND Messages.vers != 5
            LEFT JOIN UserDeliveryEvents ON UserDeliveryEvents.messageId = Messages.messageId
            WHERE
              (
                :deliveryState != 'DISPLAYED'
                AND NOT EXISTS (
                  SELECT 1
                  FROM UserDeliveryEvents
                  WHERE UserDeliveryEvents.messageId = Messages.messageId
                  AND UserDeliveryEvents.userName = :username
                  AND (
                    UserDeliveryEvents.deliveryState = :deliveryState
                    OR
                    UserDeliveryEvents.deliveryState = 'ACKNOWLEDGED'
                  )
                )
              )
              OR
              (
                :deliveryState = 'DISPLAYED'
                AND NOT EXISTS (
                  SELECT Messages.messageId
                  FROM UserDeliveryEvents
                  WHERE UserDeliveryEvents.messageId = Messages.messageId
                  AND UserDeliveryEvents.userName = :username
                  AND UserDeliveryEvents.deliveryState = :deliveryState
                  AND QueryAbstractThreads.name = :threadName
                )
              )
      AND QueryAbstractThreads.name = :threadName
      GROUP BY QueryAbstractThreads.name
      ORDER BY Messages.timestamp ASC
      """
    )
    fun getUnreadMessagesInThread(
        threadName: String,
        username: String,
        deliveryState: String = EventType.DISPLAYED.toStringWithPriority()
    ): List<MessageEntity>

    // Returns the messages with the given ids, oldest first. Unread_Count is NULL when the thread
    // has no QueryAbstractThreads row. lastOrderNumber is the same on every row: the vers of the
    // newest currentUser = 0 message among all requested ids. Each id becomes one bound parameter,
    // so a very long list can exceed SQLite's parameter limit.
    @Query("""
          SELECT
             m.messageId,
             m.file,
             m.text,
             m.vers,
             m.fileType,
             m.threadName,
             m.threadUserIds,
             m.threadType,
             m.type,
             m.currentUser,
             m.caregiver,
             m.destination,
             m.dueDate,
             m.taskCategory,
             m.taskNote,
             m.taskStartDate,
             m.taskType,
             m.timestamp,
             m.callUrl,
             m.conferenceEnds,
             m.conferenceStarts,
             m.scheduledCallId,
             m.formId,
             m.formDescription,
             m.orderNumber,
             (SELECT vers FROM Messages WHERE messageId IN(:messageIds) AND messages.currentUser = 0 ORDER BY timestamp DESC LIMIT 1) AS lastOrderNumber,
             (SELECT 1 FROM ClosedThreads ct WHERE ct.closingMode = 'ACCEPTED' AND ct.name = m.threadName) AS threadAccepted,
             QueryAbstractThreads.unreadCount AS Unread_Count
            FROM Messages m
            LEFT JOIN QueryAbstractThreads ON m.threadName = QueryAbstractThreads.name
            WHERE m.messageId IN(:messageIds)
          ORDER BY m.timestamp ASC
        """)
    fun getMessagesByIds(messageIds: List<String>): List<MessageEntity>

    // Removes every row carrying this messageId.
    @Query("DELETE FROM Messages WHERE messageId = :messageId")
    fun deleteAllByMessageId(messageId: String)

    @Query("DELETE FROM Messages WHERE threadName = :threadName")
    fun deleteAllByThreadName(threadName: String)

    @Query("DELETE FROM Messages WHERE messageId IN(:messageIds)")
    fun deleteAllByMessageIds(messageIds: List<String>)
}
