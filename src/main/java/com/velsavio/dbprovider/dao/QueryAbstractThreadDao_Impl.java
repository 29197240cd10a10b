/*
 * Stores conversation threads in the QueryAbstractThreads table and builds inbox listings that
 * pair each thread with its latest message and contact details. The constructor prepares three
 * statements: an upserting insert, a delete keyed by name, and a clear-all. Each write runs inside
 * its own transaction on the shared RoomDatabase. A Converters instance turns ThreadType values to
 * and from their stored strings and turns timestamps into Dates. Two Flowable queries,
 * observeInboxItemsNew and observeInboxItems, each re-run a multi-table SQL union whenever a table
 * they watch changes, mapping every row into an InboxItemEntity or an InboxItem respectively.
 */
package com.velsavio.dbprovider.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velsavio.dbprovider.Converters;
import com.velsavio.dbprovider.entity.InboxItemEntity;
import com.velsavio.dbprovider.entity.QueryAbstractThreadEntity;
import com.velsavio.domain.model.InboxItem;
import com.velsavio.domain.model.ThreadType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class QueryAbstractThreadDao_Impl implements QueryAbstractThreadDao {
  /**
   * Shared by the insert binding and both query mappers, so ThreadType and date conversion is the
   * same on writes and reads.
   */
  private final Converters __converters = new Converters();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QueryAbstractThreadEntity> __insertionAdapterOfQueryAbstractThreadEntity;

  private final EntityDeletionOrUpdateAdapter<QueryAbstractThreadEntity> __deletionAdapterOfQueryAbstractThreadEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QueryAbstractThreadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE replaces any existing row that conflicts on a unique key instead of
    // failing. The six bind positions follow the column list order, from lastMessageId at 1 to
    // hasPatient at 6.
    this.__insertionAdapterOfQueryAbstractThreadEntity = new EntityInsertionAdapter<QueryAbstractThreadEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `QueryAbstractThreads` (`lastMessageId`,`name`,`type`,`unreadCount`,`naturalName`,`hasPatient`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryAbstractThreadEntity value) {
        if (value.getLastMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastMessageId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp;
        // The type is stored as the string the converter returns; when that string is null the
        // column gets SQL NULL.
        _tmp = __converters.fromThreadType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getUnreadCount());
        if (value.getNaturalName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNaturalName());
        }
        final int _tmp_1;
        // hasPatient is stored as 1 or 0, and the query mappers read any nonzero value back as
        // true.
        _tmp_1 = value.getHasPatient() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    // Rows are matched by name only. A null name binds NULL, and because name = NULL is never true
    // in SQL, such an entity deletes nothing.
    this.__deletionAdapterOfQueryAbstractThreadEntity = new EntityDeletionOrUpdateAdapter<QueryAbstractThreadEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `QueryAbstractThreads` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryAbstractThreadEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QueryAbstractThreads";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<QueryAbstractThreadEntity> queryAbstractThreads) {
    // The whole list is inserted in one transaction. An exception skips setTransactionSuccessful,
    // so endTransaction rolls every row back. An empty list commits with no change.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQueryAbstractThreadEntity.insert(queryAbstractThreads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final QueryAbstractThreadEntity queryAbstractThread) {
    // The count of removed rows that handle() returns is not used, so deleting a thread that is
    // not stored completes without error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfQueryAbstractThreadEntity.handle(queryAbstractThread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after
    // endTransaction, so it stays reusable when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<InboxItemEntity>> observeInboxItemsNew() {
    // The inner query unions three branches. ROOM threads keep their stored name and naturalName,
    // with NULL contact_username and '' contact_uri. ONE_TO_ONE threads are expanded through
    // ThreadUsers into one row per user: the user's name becomes thread_name, the Contacts first
    // and last name joined by a space becomes the display name ('' when no contact matches), and
    // the local photo path becomes contact_uri ('' when none exists). BROADCAST threads get the
    // fixed display name 'Broadcast Message'.
    final String _sql = "\n"
            + "        SELECT \n"
            + "        \n"
            + "            t.thread_name,\n"
            + "            t.thread_type,\n"
            + "            t.thread_unreadCount,\n"
            + "            t.thread_displayName,\n"
            + "            t.thread_hasPatient,\n"
            + "            \n"
            + "            m.messageId as msg_id,\n"
            + "            m.text as msg_text,\n"
            + "            m.vers as msg_vers,\n"
            + "            m.file as msg_isFile,\n"
            + "            m.fileType as msg_fileType,\n"
            + "            m.timestamp as msg_timestamp,\n"
            + "            \n"
            + "            t.contact_username,\n"
            + "            t.contact_uri\n"
            + "        FROM (\n"
            + "            SELECT \n"
            + "                at.name as thread_name,\n"
            + "                at.type as thread_type,\n"
            + "                at.unreadCount as thread_unreadCount,\n"
            + "                at.naturalName as thread_displayName,\n"
            + "                at.hasPatient as thread_hasPatient,\n"
            + "          \t\tNULL AS contact_username,\n"
            + "                '' AS contact_uri\n"
            + "            FROM QueryAbstractThreads at\n"
            + "            WHERE at.type = 'ROOM'\n"
            + "            \n"
            + "            UNION ALL\n"
            + "            SELECT\n"
            + "                tu.userName as thread_name,\n"
            + "                at.type as thread_type,\n"
            + "                at.unreadCount as thread_unreadCount,\n"
            + "                IFNULL((SELECT firstName||' '|| lastName\n"
            + "                  FROM Contacts\n"
            + "                  WHERE username = tu.userName), ''\n"
            + "                ) AS thread_displayName,\n"
            + "                at.hasPatient as thread_hasPatient,\n"
            + "\t\t\t\ttu.userName AS contact_username,\n"
            + "                IFNULL((SELECT cp.pathToLocalPhoto\n"
            + "                  FROM ContactPictures cp\n"
            + "                  WHERE cp.jid = tu.userName), '') AS contact_uri\n"
            + "            FROM QueryAbstractThreads at\n"
            + "            JOIN ThreadUsers tu ON tu.threadName = at.name\n"
            + "            WHERE at.type = 'ONE_TO_ONE'\n"
            + "          \n"
            + "            UNION ALL\n"
            + "            SELECT\n"
            + "                at.name as thread_name,\n"
            + "                at.type as thread_type,\n"
            + "                at.unreadCount as thread_unreadCount,\n"
            + "                'Broadcast Message' as thread_displayName,\n"
            + "                at.hasPatient as thread_hasPatient,\n"
            + "          \t\tNULL AS contact_username,\n"
            + "                '' AS contact_uri\n"
            + "            FROM QueryAbstractThreads at\n"
            + "            WHERE at.type = 'BROADCAST'\n"
            + "        ) t\n"
            + "        JOIN Messages m ON m.threadName = thread_name OR (thread_type = 'BROADCAST' AND m.type = 'BROADCAST')\n"
            + "        WHERE NOT EXISTS (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.thread_name and ct.closingMode = 'ACCEPTED')\n"
            + "            AND m.messageId = (\n"
            + "                SELECT messageId\n"
            + "                FROM Messages\n"
            + "                WHERE threadName = t.thread_name AND vers != 3 AND vers != 5\n"
            + "                ORDER BY timestamp DESC\n"
            + "                LIMIT 1\n"
            + "            )\n"
            + "        ORDER BY m.timestamp DESC\n"
            + "    ";
    // The outer query drops a thread when ClosedThreads holds a row with its name and closingMode
    // 'ACCEPTED'. Each remaining thread is paired with its newest Messages row whose vers is
    // neither 3 nor 5, looked up by threadName = thread_name. For ONE_TO_ONE rows that lookup uses
    // the user's name. The OR lets broadcast threads also join BROADCAST messages, but the
    // messageId equality still keeps only that newest message. Threads with no qualifying message
    // yield a NULL id, so they drop out. Rows are ordered newest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All six tables the query reads are listed, so any change to them, including Contacts or
    // ContactPictures, makes Room re-run call() and emit a new list. The false flag means no
    // wrapping transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"QueryAbstractThreads","Contacts","ContactPictures","ThreadUsers","Messages","ClosedThreads"}, new Callable<List<InboxItemEntity>>() {
      @Override
      public List<InboxItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by their SQL aliases. Renaming an alias in the query without
          // changing the matching lookup makes getColumnIndexOrThrow throw on the first emission.
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_name");
          final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
          final int _cursorIndexOfThreadUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_unreadCount");
          final int _cursorIndexOfThreadDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_displayName");
          final int _cursorIndexOfThreadHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_hasPatient");
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgText = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_text");
          final int _cursorIndexOfMsgVers = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_vers");
          final int _cursorIndexOfMsgIsFile = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_isFile");
          final int _cursorIndexOfMsgFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_fileType");
          final int _cursorIndexOfMsgTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_timestamp");
          final int _cursorIndexOfContactUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_username");
          final int _cursorIndexOfContactUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_uri");
          final List<InboxItemEntity> _result = new ArrayList<InboxItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InboxItemEntity _item;
            final String _tmpThreadName;
            if (_cursor.isNull(_cursorIndexOfThreadName)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            }
            final ThreadType _tmpThreadType;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfThreadType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfThreadType);
            }
            // The stored type string, or null, passes through the same converter used when
            // inserting.
            _tmpThreadType = __converters.toThreadType(_tmp);
            final int _tmpThreadUnreadCount;
            _tmpThreadUnreadCount = _cursor.getInt(_cursorIndexOfThreadUnreadCount);
            final String _tmpThreadDisplayName;
            if (_cursor.isNull(_cursorIndexOfThreadDisplayName)) {
              _tmpThreadDisplayName = null;
            } else {
              _tmpThreadDisplayName = _cursor.getString(_cursorIndexOfThreadDisplayName);
            }
            final boolean _tmpThreadHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfThreadHasPatient);
            // Stored integers become booleans here and for msg_isFile below; any nonzero value
            // maps to true.
            _tmpThreadHasPatient = _tmp_1 != 0;
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpMsgText;
            if (_cursor.isNull(_cursorIndexOfMsgText)) {
              _tmpMsgText = null;
            } else {
              _tmpMsgText = _cursor.getString(_cursorIndexOfMsgText);
            }
            final int _tmpMsgVers;
            _tmpMsgVers = _cursor.getInt(_cursorIndexOfMsgVers);
            final boolean _tmpMsgIsFile;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMsgIsFile);
            _tmpMsgIsFile = _tmp_2 != 0;
            final String _tmpMsgFileType;
            if (_cursor.isNull(_cursorIndexOfMsgFileType)) {
              _tmpMsgFileType = null;
            } else {
              _tmpMsgFileType = _cursor.getString(_cursorIndexOfMsgFileType);
            }
            final Long _tmpMsgTimestamp;
            if (_cursor.isNull(_cursorIndexOfMsgTimestamp)) {
              _tmpMsgTimestamp = null;
            } else {
              // The timestamp stays a nullable Long, so a NULL column reaches the converter as
              // null rather than 0.
              _tmpMsgTimestamp = _cursor.getLong(_cursorIndexOfMsgTimestamp);
            }
            final Date _tmpMsgDate = __converters.fromLong(_tmpMsgTimestamp);
            final String _tmpContactUsername;
            if (_cursor.isNull(_cursorIndexOfContactUsername)) {
              _tmpContactUsername = null;
            } else {
              _tmpContactUsername = _cursor.getString(_cursorIndexOfContactUsername);
            }
            final String _tmpContactUri;
            if (_cursor.isNull(_cursorIndexOfContactUri)) {
              _tmpContactUri = null;
            } else {
              _tmpContactUri = _cursor.getString(_cursorIndexOfContactUri);
            }
            // Arguments follow the SELECT column order, with the converted Date in place of the
            // raw timestamp.
            _item = new InboxItemEntity(_tmpThreadName,_tmpThreadType,_tmpThreadUnreadCount,_tmpThreadDisplayName,_tmpThreadHasPatient,_tmpMsgId,_tmpMsgText,_tmpMsgVers,_tmpMsgIsFile,_tmpMsgFileType,_tmpMsgDate,_tmpContactUsername,_tmpContactUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<InboxItem>> observeInboxItems() {
    // Two branches build one row per open thread. ROOM threads use naturalName as display name,
    // with '' uri and NULL username. Every thread of any other type is expanded through
    // ThreadUsers into one row per user, with these values: the user's name as threadName, the
    // contact's first and last name joined by a space or '' as display name, the local photo path
    // or '' as uri, and the username only when a matching Contacts row exists. Both branches skip
    // threads that ClosedThreads marks with closingMode 'ACCEPTED'.
    final String _sql = "\n"
            + "          SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,\n"
            + "            CASE m2.file WHEN 0 THEN m2.text ELSE\n"
            + "               CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n"
            + "            END text,\n"
            + "            m2.messageId AS startMsgId,\n"
            + "            m2.timestamp AS date,\n"
            + "            a.uri as uri,\n"
            + "            a.username\n"
            + "            FROM (\n"
            + "               SELECT\n"
            + "               t.naturalName AS displayName,\n"
            + "               t.name AS threadName,\n"
            + "               '' AS uri,\n"
            + "               t.type AS threadType,\n"
            + "               t.unreadCount,\n"
            + "               t.hasPatient,\n"
            + "               NULL as username\n"
            + "               FROM QueryAbstractThreads t\n"
            + "               WHERE t.type = 'ROOM'\n"
            + "               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n"
            + "               union all\n"
            + "               SELECT\n"
            + "               IFNULL((SELECT c.firstName||' '||c.lastName\n"
            + "                  FROM Contacts c\n"
            + "                  WHERE c.username = tu.userName), '') AS displayName,\n"
            + "               tu.userName AS threadName,\n"
            + "               IFNULL((SELECT cp.pathToLocalPhoto\n"
            + "                  FROM ContactPictures cp\n"
            + "                  WHERE cp.jid = tu.userName), '') AS uri,\n"
            + "               t.type AS threadType,\n"
            + "               t.unreadCount,\n"
            + "               t.hasPatient,\n"
            + "               (\n"
            + "                 SELECT c1.username\n"
            + "                 FROM Contacts c1\n"
            + "                 WHERE c1.username = tu.userName\n"
            + "               ) AS username\n"
            + "               FROM QueryAbstractThreads t\n"
            + "               JOIN ThreadUsers tu ON tu.threadName = t.name\n"
            + "               WHERE t.type != 'ROOM'\n"
            + "               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n"
            + "            ) a\n"
            + "            JOIN QueryMessages m2 ON m2.messageId = (\n"
            + "                   SELECT m.messageId\n"
            + "\t\t\t\t   FROM QueryMessages m\n"
            + "                   WHERE m.threadName = a.threadName AND m.vers != 3 AND m.vers != 5\n"
            + "                   ORDER BY m.timestamp DESC\n"
            + "                   LIMIT 1\n"
            + "               )\n"
            + "     ORDER BY date DESC";
    // Each row is joined to its newest QueryMessages entry whose vers is neither 3 nor 5, matched
    // on threadName, so threads without such a message are left out. The text column is the
    // message text when file is 0. Otherwise it is 'Image' for fileType 'image' and 'File' for
    // anything else: file 1 with fileType 'pdf' gives 'File', and a NULL file also falls to that
    // branch. Rows are ordered by message timestamp, newest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This list watches QueryMessages rather than Messages, so new emissions follow changes to the
    // tables named here and not to the Messages table used by observeInboxItemsNew.
    return RxRoom.createFlowable(__db, false, new String[]{"QueryAbstractThreads","ClosedThreads","Contacts","ContactPictures","ThreadUsers","QueryMessages"}, new Callable<List<InboxItem>>() {
      @Override
      public List<InboxItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by alias: text, startMsgId and date come from the joined
          // message, and the rest come from the thread branch.
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "threadType");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfStartMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "startMsgId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final List<InboxItem> _result = new ArrayList<InboxItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InboxItem _item;
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpThreadName;
            if (_cursor.isNull(_cursorIndexOfThreadName)) {
              _tmpThreadName = null;
            } else {
              _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            }
            final ThreadType _tmpThreadType;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfThreadType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfThreadType);
            }
            _tmpThreadType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpStartMsgId;
            if (_cursor.isNull(_cursorIndexOfStartMsgId)) {
              _tmpStartMsgId = null;
            } else {
              _tmpStartMsgId = _cursor.getString(_cursorIndexOfStartMsgId);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            // The date column holds the message timestamp as a nullable Long, which the converter
            // turns into the Date passed on.
            final Date _tmpDate_1 = __converters.fromLong(_tmpDate);
            final String _tmpUri;
            if (_cursor.isNull(_cursorIndexOfUri)) {
              _tmpUri = null;
            } else {
              _tmpUri = _cursor.getString(_cursorIndexOfUri);
            }
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            // The constructor order differs from the SELECT order: display name, text, message id,
            // type, hasPatient, thread name, date, unread count, uri, then username. The last
            // three parameters are always passed null, so this mapping never fills them.
            _item = new InboxItem(_tmpDisplayName,_tmpText,_tmpStartMsgId,_tmpThreadType,_tmpHasPatient,_tmpThreadName,_tmpDate_1,_tmpUnreadCount,_tmpUri,_tmpUsername,null,null,null);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
