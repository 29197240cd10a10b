/*
 * Builds the inbox, one row per conversation with its latest message, from QueryAbstractThreads
 * joined with messages, contacts, thread members and pictures. Two reactive queries serve it: one
 * yields domain InboxItem objects, the other yields InboxItemEntity rows for CONTACT threads only.
 * Thread rows are written in bulk with replacement and removed singly or all together. Both
 * queries rerun whenever a table they read changes.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.InboxItemEntity
import com.velsavio.dbprovider.entity.QueryAbstractThreadEntity
import com.velsavio.domain.model.InboxItem
import io.reactivex.Flowable

/**
 * Group threads (type ROOM) show their naturalName with an empty uri and a null username. Every
 * other thread gives one row per ThreadUsers member, so a thread with two members yields two rows.
 * That row's name is the contact's first and last name joined by a space, and it becomes '' when
 * there is no contact or either part is NULL, because SQL concatenation with NULL is NULL. Threads
 * closed with closingMode 'ACCEPTED' are left out, and so is any thread with no QueryMessages row
 * of a vers other than 3 or 5.
 */
private const val INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT =
    """
          SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,
            CASE m2.file WHEN 0 THEN m2.text ELSE
               CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END
            END text,
            m2.messageId AS startMsgId,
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
               FROM QueryAbstractThreads t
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
               ) AS username
               FROM QueryAbstractThreads t
               JOIN ThreadUsers tu ON tu.threadName = t.name
               WHERE t.type != 'ROOM'
               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')
            ) a
            JOIN QueryMessages m2 ON m2.messageId = (
                   SELECT m.messageId
				   FROM QueryMessages m
                   WHERE m.threadName = a.threadName AND m.vers != 3 AND m.vers != 5
                   ORDER BY m.timestamp DESC
                   LIMIT 1
               )
     """

@Dao
interface QueryAbstractThreadDao
{

    // Room re-queries on every change to QueryAbstractThreads, ClosedThreads, Contacts,
    // ContactPictures, ThreadUsers or QueryMessages. The result rows are not ordered.
    @Query(INBOX_ITEM_COMPLEX_QUERY_WITH_SEARCH_BY_TEXT)
    fun observeInboxItems(): Flowable<List<InboxItem>>

        // Limited to CONTACT threads, this query takes the latest message from the Messages table
        // by highest id, not by timestamp, again skipping vers 3 and 5, and shows its raw text
        // with no file label. The left joins turn a missing picture or contact into '' and a
        // missing ContextualNames row into hasPatient 0. GROUP BY name collapses the duplicates
        // the ThreadUsers join can create into one row per thread. Rows are sorted newest message
        // first.
        @Query(
            """SELECT
                 QueryAbstractThreads.naturalName as displayName,
                 QueryAbstractThreads.name as threadName,
                 QueryAbstractThreads.type as threadType,
                 QueryAbstractThreads.unreadCount,
                 IFNULL(ContextualNames.hasPatient, 0) as hasPatient,
                 Messages.text as text,
                 Messages.messageId as startMsgId,
                 Messages.timestamp as date,
                 IFNULL(ContactPictures.pathToLocalPhoto, '') as uri,
                 IFNULL(Contacts.username, '') as username
                 FROM QueryAbstractThreads
                INNER JOIN Messages ON Messages.id = (
                  SELECT m.id FROM Messages m WHERE m.threadName = QueryAbstractThreads.name AND m.vers != 3 AND m.vers != 5 ORDER BY m.id DESC LIMIT 1
                )
                LEFT JOIN ContactPictures ON ContactPictures.jid = QueryAbstractThreads.name
                LEFT JOIN ContextualNames ON ContextualNames.threadName = QueryAbstractThreads.name
                LEFT JOIN ThreadUsers ON ThreadUsers.threadName = QueryAbstractThreads.name
                LEFT JOIN Contacts ON Contacts.username = ThreadUsers.userName
                WHERE QueryAbstractThreads.type = 'CONTACT'
                   GROUP BY QueryAbstractThreads.name
                   ORDER BY Messages.timestamp DESC"""
        )
        fun observeInboxItemsNew(): Flowable<List<InboxItemEntity>>

        // REPLACE overwrites a stored thread that has the same primary key, so refreshed thread
        // lists can be written over old ones.
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertAll(threads: List<QueryAbstractThreadEntity>)

    @Delete
    fun delete(thread: QueryAbstractThreadEntity)

    @Query("DELETE FROM QueryAbstractThreads")
    fun deleteAll()
}
