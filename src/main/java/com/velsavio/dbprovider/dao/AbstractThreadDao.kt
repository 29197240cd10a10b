/*
 * Reads and writes the AbstractThreads table through Room and builds the inbox rows from it. The
 * inbox queries gather one row per room thread and one row per ThreadUsers member of every other
 * thread. They skip any thread that has a ClosedThreads row with closingMode 'ACCEPTED', then join
 * each row to one message chosen by a correlated subquery. The SQL is kept in private constants so
 * the observing and one-shot methods share identical text. Flowable methods re-emit whenever a
 * table they read changes, while the plain methods block the caller.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.AbstractThreadEntity
import com.velsavio.dbprovider.entity.InboxItemEntity
import com.velsavio.domain.model.InboxItem
import com.velsavio.domain.model.ThreadAndMessage
import io.reactivex.Flowable

@Dao
interface AbstractThreadDao {

    /**
     * REPLACE deletes any stored row that clashes on a primary key or unique constraint before
     * inserting, so syncing the same threads again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(threads: List<AbstractThreadEntity>)

    @Delete
    fun delete(thread: AbstractThreadEntity)

    @Query("DELETE FROM AbstractThreads WHERE name = :threadName")
    fun deleteByName(threadName: String)

    @Query("DELETE FROM AbstractThreads")
    fun deleteAll()

    /**
     * Returns null when no thread has that name.
     */
    @Query("SELECT * FROM AbstractThreads WHERE name = :name")
    fun getThreadByName(name: String): AbstractThreadEntity?

    @Query("$INBOX_ITEM_DIRECT_QUERY ORDER BY date DESC LIMIT 0, :limit")
    fun observeInboxItemsWithLimit(limit: Int): Flowable<List<InboxItem>>

    /**
     * Runs the same SQL as observeInboxItemsWithLimit but maps rows to InboxItemEntity instead of
     * InboxItem. LIMIT 0, :limit skips nothing and keeps the newest rows by message date: with
     * limit 20 and 35 qualifying threads, the 20 most recent are returned. A negative limit
     * removes the bound in SQLite.
     */
    @Query("$INBOX_ITEM_DIRECT_QUERY ORDER BY date DESC LIMIT 0, :limit")
    fun observeInboxItemsWithLimitNew(limit: Int): Flowable<List<InboxItemEntity>>

    /**
     * Reads messages from Messages and QueryMessages together, and startMsgId is '' when the query
     * matches the display name. With query 'lab', a thread shown as 'Ann Labs' matches by name
     * because LIKE ignores ASCII case, so its latest message is shown and startMsgId is ''. A
     * thread that matches only in a message's text gets that message's id.
     */
    @Query("$INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT ORDER BY date DESC")
    fun searchThreadsWithTextRx(query: String): Flowable<List<InboxItem>>

    /**
     * Uses the same search body as searchThreadsWithTextRx but returns only the thread name,
     * chosen message id and thread type per row, as a plain list.
     */
    @Query(THREADS_AND_MESSAGES_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT)
    fun getThreadsWithText(query: String): List<ThreadAndMessage>

    /**
     * Uses the same member union and ClosedThreads filter as the search body, but reads only
     * Messages and always returns the chosen message id. For non-room threads the threadName
     * column holds the ThreadUsers userName, so :threadName is compared against that user name and
     * messages are matched by it.
     */
    @Query("SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient, \n" +
            "       CASE m2.file WHEN 0 THEN m2.text ELSE\n" +
            "          CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n" +
            "       END text, \n" +
            "       m2.messageId startMsgId, \n" +
            "       m2.timestamp AS date,\n" +
            "       a.uri as uri\n" +
            "        FROM (\n" +
            "         SELECT\n" +
            "         t.naturalName AS displayName,\n" +
            "         t.name AS threadName,\n" +
            "         '' AS uri,\n" +
            "         t.type AS threadType,\n" +
            "         t.unreadCount,\n" +
            "         t.hasPatient\n" +
            "         FROM AbstractThreads t\n" +
            "         WHERE t.type = 'ROOM'\n" +
            "         and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n" +
            "         union all\n" +
            "         SELECT\n" +
            "         IFNULL((SELECT c.firstName||' '||c.lastName\n" +
            "            FROM Contacts c\n" +
            "            WHERE c.username = tu.userName), '') AS displayName,\n" +
            "         tu.userName AS threadName,\n" +
            "         IFNULL((SELECT cp.pathToLocalPhoto\n" +
            "            FROM ContactPictures cp\n" +
            "            WHERE cp.jid = tu.userName), '') AS uri,\n" +
            "         t.type AS threadType,\n" +
            "         t.unreadCount,\n" +
            "         t.hasPatient\n" +
            "         FROM AbstractThreads t\n" +
            "         JOIN ThreadUsers tu ON tu.threadName = t.name\n" +
            "         WHERE t.type != 'ROOM'\n" +
            "         and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n" +
            "      ) a\n" +
            "      JOIN Messages m2 ON m2.messageId = (\n" +
            "         SELECT m.messageId\n" +
            "         FROM (\n" +
            "             SELECT * FROM Messages\n" +
            "         ) m\n" +
            "         WHERE m.threadName = a.threadName\n" +
            "          AND (\n" +
            "           (\n" +
            "              file = 0\n" +
            "              AND m.vers != 4\n" +
            "              AND m.vers != 6\n" +
            "              AND m.isOOO = 0\n" +
            "              AND :query != ''\n" +
            "           ) OR (\n" +
            "              :query = ''\n" +
            "           )\n" +
            "          )\n" +
            "          AND (m.text LIKE '%'||:query||'%' OR a.displayName LIKE '%'||:query||'%')\n" +
            "          AND m.vers != 3 AND m.vers != 5\n" +
            "         ORDER BY m.timestamp DESC\n" +
            "         LIMIT 1\n" +
            "     ) WHERE a.threadName = :threadName\n" +
            "     ")
    /**
     * With the default empty query, the newest message other than vers 3 and 5 is chosen with no
     * further filter. Null is returned when the thread is absent, closed as ACCEPTED, or has no
     * such message, because the message join is an inner join.
     */
    fun getThreadWithTextByThreadName(threadName: String, query: String = ""): InboxItem?

    @Query("SELECT * FROM AbstractThreads WHERE name IN (:names)")
    fun getThreadsByNames(names: List<String>): List<AbstractThreadEntity>

    /**
     * Shares UNREAD_THREADS_QUERY with observeThreadsWithUnreadMessages, so both return the same
     * rows.
     */
    @Query(UNREAD_THREADS_QUERY)
    fun getThreadsWithUnreadMessages(): List<AbstractThreadEntity>

    /**
     * Counts rows whose type column equals the text '3'; no ClosedThreads filter applies here.
     */
    @Query("SELECT count(*) FROM AbstractThreads WHERE type == '3'")
    fun getInboxItemsTotalCount(): Int

    /**
     * Room maps only the first row, so when several type 0 threads exist, the one first by
     * naturalName is returned.
     */
    @Query("SELECT * FROM AbstractThreads WHERE type = 0 ORDER BY naturalName")
    fun getBroadcast(): AbstractThreadEntity

    @Query("SELECT * FROM AbstractThreads WHERE type = 0")
    fun observeAllOpenedRoomThreads(): Flowable<List<AbstractThreadEntity>>

    @Query("SELECT name FROM AbstractThreads")
    fun getNames(): List<String>

    /**
     * Returns the number of rows changed, which is 0 when no thread has name roomName.
     */
    @Query("UPDATE AbstractThreads SET naturalName = :naturalName WHERE name = :roomName")
    fun updateAbstractThreadName(roomName: String, naturalName: String): Int

    @Query(UNREAD_THREADS_QUERY)
    fun observeThreadsWithUnreadMessages(): Flowable<List<AbstractThreadEntity>>

    /**
     * EXISTS yields 0 or 1, which is mapped to Boolean. The Flowable re-emits when AbstractThreads
     * changes, so the flag follows hasPatient updates for that name.
     */
    @Query("SELECT EXISTS(SELECT * FROM AbstractThreads WHERE name = :jid AND hasPatient = 1)")
    fun observeHasPatient(jid: String): Flowable<Boolean>

}

/**
 * Threads whose unreadCount is 0 or NULL are left out.
 */
private const val UNREAD_THREADS_QUERY =
    "SELECT * FROM AbstractThreads WHERE unreadCount > 0"

/**
 * Shared FROM clause of the two search queries. displayName for a member is first and last name
 * joined by a space, or '' when the contact is missing or either name is NULL, since concatenating
 * NULL gives NULL. UNION merges Messages and QueryMessages and drops identical rows. With a
 * non-empty query, only non-file messages with isOOO 0 and vers other than 4 and 6 qualify; with
 * an empty query those limits are lifted. vers 3 and 5 are always excluded, and the newest
 * qualifying message is chosen.
 */
private const val INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT_BODY = """
            FROM (
               SELECT
               t.naturalName AS displayName,
               t.name AS threadName,
               '' AS uri,
               t.type AS threadType,
               t.unreadCount,
               t.hasPatient,
               NULL as username
               FROM AbstractThreads t
               WHERE t.type = 'ROOM'
               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')
               union all
               SELECT
               IFNULL((SELECT c.firstName||' '||c.lastName
                  FROM Contacts c
                  WHERE c.username = tu.userName), '') AS displayName,
               tu.userName AS threadName,
               IFNULL((SELECT cp.pathToLocalPhoto
                  FROM ContactPictures cp
                  WHERE cp.jid = tu.userName), '') AS uri,
               t.type AS threadType,
               t.unreadCount,
               t.hasPatient,
               (
                 SELECT c1.username 
                 FROM Contacts c1 
                 WHERE c1.username = tu.userName
               ) as username
               FROM AbstractThreads t
               JOIN ThreadUsers tu ON tu.threadName = t.name
               WHERE t.type != 'ROOM'
               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')
            ) a
            JOIN (
               SELECT * FROM Messages
               UNION
               SELECT * FROM QueryMessages) m2 ON m2.messageId = (
                   SELECT m.messageId
                   FROM (
                       SELECT * FROM Messages
                       UNION
                       SELECT * FROM QueryMessages
                   ) m
                   WHERE m.threadName = a.threadName
                    AND (
                     (
                        file = 0
                        AND m.vers != 4
                        AND m.vers != 6
                        AND m.isOOO = 0
                        AND :query != ''
                     ) OR (
                        :query = ''
                     )
                    )
                    AND (m.text LIKE '%'||:query||'%' OR a.displayName LIKE '%'||:query||'%')
                    AND m.vers != 3 AND m.vers != 5
                   ORDER BY m.timestamp DESC
                   LIMIT 1
               )
     """

/**
 * Search projection over the shared body; Room binds :query to every placeholder with that name,
 * including the ones in the body. username is NULL for rooms and for members without a Contacts
 * row.
 */
private const val INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT =
    """
    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,
            CASE m2.file WHEN 0 THEN m2.text ELSE
               CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END
            END text,
            CASE a.displayName LIKE '%'||:query||'%' WHEN 1 THEN '' ELSE m2.messageId END startMsgId,
            m2.timestamp AS date,
            a.uri as uri,
            a.username
     $INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT_BODY"""

/**
 * Reuses the search body, so for the same query its rows and chosen messages match
 * searchThreadsWithTextRx.
 */
private const val THREADS_AND_MESSAGES_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT =
    """
    SELECT a.threadName, m2.messageId, a.threadType
     $INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT_BODY"""

/**
 * Inbox SQL without text search. The member union matches the search body, but only Messages is
 * read, and each thread gets its newest message other than vers 3 and 5, whatever its file or
 * isOOO value. Threads with no such message are dropped by the inner join. text shows 'Telemed
 * call' for vers 4 and 6, the message text for non-file messages, and 'Image' or 'File' for
 * attachments.
 */
private const val INBOX_ITEM_DIRECT_QUERY =
    """
    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,
            CASE m2.vers WHEN 3 THEN 'Video call' ELSE
                CASE m2.vers WHEN 4 THEN 'Telemed call' ELSE
                    CASE m2.vers WHEN 6 THEN 'Telemed call' ELSE
                        CASE m2.file WHEN 0 THEN m2.text ELSE
                           CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END
                        END
                    END
                END
	        END text,
            m2.messageId startMsgId,
            m2.timestamp AS date,
            a.uri as uri,
            a.username
            FROM (
               SELECT
               t.naturalName AS displayName,
               t.name AS threadName,
               '' AS uri,
               t.type AS threadType,
               t.unreadCount,
               t.hasPatient,
               NULL as username
               FROM AbstractThreads t
               WHERE t.type = 'ROOM'
               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')
               union all
               SELECT
               IFNULL((SELECT c.firstName||' '||c.lastName
                  FROM Contacts c
                  WHERE c.username = tu.userName), '') AS displayName,
               tu.userName AS threadName,
               IFNULL((SELECT cp.pathToLocalPhoto
                  FROM ContactPictures cp
                  WHERE cp.jid = tu.userName), '') AS uri,
               t.type AS threadType,
               t.unreadCount,
               t.hasPatient,
               (
                 SELECT c1.username
                 FROM Contacts c1
                 WHERE c1.username == tu.userName
               ) AS username
               FROM AbstractThreads t
               JOIN ThreadUsers tu ON tu.threadName = t.name
               WHERE t.type != 'ROOM'
               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')
            ) a
    JOIN Messages m2 ON m2.messageId = (
       SELECT m.messageId
       FROM Messages m
       WHERE m.threadName = a.threadName AND m.vers != 3 AND m.vers != 5
       ORDER BY m.timestamp DESC
       LIMIT 1)
     """
