/*
 * Implements AbstractThreadDao on a Room database for the AbstractThreads table. Writes go through
 * an insertion adapter, a deletion adapter or a shared prepared statement, each inside an explicit
 * transaction. Reads take a pooled RoomSQLiteQuery, bind arguments by position, walk the cursor
 * and map each row to AbstractThreadEntity, InboxItem, InboxItemEntity or ThreadAndMessage. The
 * inbox and search queries combine AbstractThreads with ThreadUsers, Contacts, ContactPictures,
 * ClosedThreads, Messages and, for search, QueryMessages to pick each conversation's newest
 * qualifying message. Flowable methods re-run their query whenever a listed table changes and keep
 * their query until the callable is finalized.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velsavio.dbprovider.Converters;
import com.velsavio.dbprovider.entity.AbstractThreadEntity;
import com.velsavio.dbprovider.entity.InboxItemEntity;
import com.velsavio.domain.model.InboxItem;
import com.velsavio.domain.model.ThreadAndMessage;
import com.velsavio.domain.model.ThreadType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AbstractThreadDao_Impl implements AbstractThreadDao {
  // Database every method runs against. Its transaction calls bracket each write, and its change
  // tracking drives the Flowables.
  private final RoomDatabase __db;

  // Adapter whose INSERT OR REPLACE statement binds an entity's seven columns; insertAll reuses it
  // for every row in the list.
  private final EntityInsertionAdapter<AbstractThreadEntity> __insertionAdapterOfAbstractThreadEntity;

  // One Converters instance shared by the adapter and all row mappers. It handles the ThreadType
  // column in both directions and turns nullable long values into Date.
  private final Converters __converters = new Converters();

  // Adapter that deletes by the entity's name column only; the other fields of the passed entity
  // play no part.
  private final EntityDeletionOrUpdateAdapter<AbstractThreadEntity> __deletionAdapterOfAbstractThreadEntity;

  // Compiled statement holders are reused across calls. Each acquire must be paired with a release
  // after use, which the methods below do in finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAbstractThreadName;

  // Only builds the adapters and statement holders around the given database; no SQL runs here.
  public AbstractThreadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAbstractThreadEntity = new EntityInsertionAdapter<AbstractThreadEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 7 in bind below, so the two must change
        // together. OR REPLACE means a row that collides on a unique constraint is removed and the
        // new row stored, instead of the insert failing.
        return "INSERT OR REPLACE INTO `AbstractThreads` (`lastMessageId`,`name`,`type`,`unreadCount`,`naturalName`,`hasPatient`,`hospId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbstractThreadEntity value) {
        // Each nullable text field is bound as SQL NULL when absent, because a Java null cannot be
        // bound as a string.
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
        // The ThreadType is stored as the text the converter returns; a null result becomes SQL
        // NULL.
        final String _tmp;
        _tmp = __converters.fromThreadType(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // unreadCount is a primitive int, so it is always bound as a number with no null branch.
        stmt.bindLong(4, value.getUnreadCount());
        if (value.getNaturalName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNaturalName());
        }
        // Booleans are stored as 1 or 0. The readers below treat any non-zero value as true.
        final int _tmp_1;
        _tmp_1 = value.getHasPatient() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // hospId is a nullable Integer, so null is kept as NULL rather than unboxed, which would
        // throw.
        if (value.getHospId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getHospId());
        }
      }
    };
    this.__deletionAdapterOfAbstractThreadEntity = new EntityDeletionOrUpdateAdapter<AbstractThreadEntity>(__db) {
      @Override
      public String createQuery() {
        // The WHERE matches name alone, so deleting an entity removes every row that has its name,
        // whatever the other fields hold.
        return "DELETE FROM `AbstractThreads` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbstractThreadEntity value) {
        // A null name binds NULL, and name = NULL is never true, so nothing is deleted.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    // Removes every thread row in one statement, with no WHERE clause.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AbstractThreads";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AbstractThreads where name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAbstractThreadName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bind order is newName, name, newName. The last comparison skips rows that already hold
        // the new name, so the returned count covers only real changes. Since comparisons with
        // NULL are unknown, rows whose naturalName is NULL are not updated, and a null newName
        // updates nothing.
        final String _query = "UPDATE AbstractThreads SET naturalName = ? WHERE name = ? AND naturalName != ?";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction: either every row is stored or, if any insert throws,
  // endTransaction rolls all of them back. Each entity replaces any conflicting row under the OR
  // REPLACE rule, and an empty list commits an empty transaction.
  @Override
  public void insertAll(final List<AbstractThreadEntity> list) {
    // Room's guard, which throws if this blocking call is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAbstractThreadEntity.insert(list);
      // The work is kept only if success is marked before endTransaction. When insert throws, this
      // line is skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by the thread's name through the deletion adapter, in its own transaction, so a
  // failure leaves the table unchanged.
  @Override
  public void delete(final AbstractThreadEntity thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAbstractThreadEntity.handle(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared statement before the transaction opens and releases it in finally after
  // endTransaction, so it goes back to its holder even when execution throws.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  // Follows the deleteAll pattern with the name bound at index 1. Every row with that name is
  // removed, and a null name matches nothing.
  @Override
  public void deleteByName(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }

  // Sets naturalName to newName on rows whose name equals name and returns how many rows changed.
  // Example: for a row named 'x' with naturalName 'Old', calling with 'x' and 'New' returns 1;
  // calling again with the same arguments returns 0, because naturalName != 'New' is now false.
  @Override
  public int updateAbstractThreadName(final String name, final String newName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAbstractThreadName.acquire();
    // Indexes 1 and 3 both take newName: the first is the SET value and the second is the !=
    // guard.
    int _argIndex = 1;
    if (newName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newName);
    }
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (newName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newName);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which becomes the method's result once
      // the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAbstractThreadName.release(_stmt);
    }
  }

  // Returns the name of every thread row, in whatever order SQLite produces. The LEFT JOIN keeps
  // threads whose lastMessageId has no matching message, so a thread without a message is still
  // listed. A NULL name comes back as null.
  @Override
  public List<String> getNames() {
    final String _sql = "\n        SELECT t.name FROM AbstractThreads t\n        LEFT JOIN Messages m ON m.messageId = t.lastMessageId\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front. The loop then reads column 0, the only selected column.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking if
      // reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose type text is 'BROADCAST', or null when there is none. With no
  // ORDER BY, SQLite decides which of several broadcast rows comes first.
  @Override
  public AbstractThreadEntity getBroadcast() {
    final String _sql = "SELECT * FROM AbstractThreads WHERE type = 'BROADCAST' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read, so the mapping does
      // not depend on the column order of SELECT *. A missing column throws.
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
      final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
      final AbstractThreadEntity _result;
      // moveToFirst is false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        final String _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ThreadType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        // Stored text is turned back into a ThreadType by the shared converter.
        _tmpType = __converters.toThreadType(_tmp);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final String _tmpNaturalName;
        _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
        final boolean _tmpHasPatient;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
        _tmpHasPatient = _tmp_1 != 0;
        final Integer _tmpHospId;
        // isNull is checked first so that a NULL hospId stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfHospId)) {
          _tmpHospId = null;
        } else {
          _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
        }
        _result = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the hasPatient flag of the thread named username and runs the query again whenever
  // AbstractThreads changes. The Flowable is created with inTransaction true, and the callable
  // brackets its read in its own transaction.
  @Override
  public Flowable<Boolean> observeHasPatient(final String username) {
    final String _sql = "\n        SELECT t.hasPatient FROM AbstractThreads t\n        WHERE t.name = ?\n     ";
    // The query and its bound argument are prepared once here. Every re-run of the callable reuses
    // them, which is why the release happens only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    return RxRoom.createFlowable(__db, true, new String[]{"AbstractThreads"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        // Success is marked only after the cursor has been read. endTransaction in the outer
        // finally ends the transaction on both paths, and the inner finally closes the cursor
        // first.
        __db.beginTransaction();
        try {
          final Boolean _result;
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // The result is null when no row matches or the column is NULL. Otherwise a non-zero
            // value maps to true and zero to false.
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              if (_tmp == null) {
                _result = null;
              } else {
                _result = _tmp != 0;
              }
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, because the Flowable may
      // run it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live search over conversations. Each ROOM thread, and each user of a non-ROOM thread, counts
  // as a conversation unless ClosedThreads holds a row for the thread with mode 'ACCEPTED'. For
  // each one the query finds the newest message in Messages or QueryMessages whose text, or the
  // conversation's display name, contains text. It emits one InboxItem per conversation that has a
  // match, newest first, and the inner join drops conversations without one.
  @Override
  public Flowable<List<InboxItem>> searchThreadsWithTextRx(final String text) {
    // With a non-empty text, candidate messages must have file = 0, a vers other than 4 or 6, and
    // isOOO = 0. With an empty text those filters are skipped. vers 3 and 5 are excluded in both
    // cases. startMsgId is '' when the display name itself matches, otherwise the matched
    // message's id. For a file message, text becomes 'Image' when fileType is 'image' and 'File'
    // otherwise.
    final String _sql = "\n    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,\n            CASE m2.file WHEN 0 THEN m2.text ELSE\n               CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n            END text,\n            CASE a.displayName LIKE '%'||?||'%' WHEN 1 THEN '' ELSE m2.messageId END startMsgId,\n            m2.timestamp AS date,\n            a.uri as uri,\n            a.username\n     \n            FROM (\n               SELECT\n               t.naturalName AS displayName,\n               t.name AS threadName,\n               '' AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               NULL as username\n               FROM AbstractThreads t\n               WHERE t.type = 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n               union all\n               SELECT\n               IFNULL((SELECT c.firstName||' '||c.lastName\n                  FROM Contacts c\n                  WHERE c.username = tu.userName), '') AS displayName,\n               tu.userName AS threadName,\n               IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               (\n                 SELECT c1.username \n                 FROM Contacts c1 \n                 WHERE c1.username = tu.userName\n               ) as username\n               FROM AbstractThreads t\n               JOIN ThreadUsers tu ON tu.threadName = t.name\n               WHERE t.type != 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n            ) a\n            JOIN (\n               SELECT * FROM Messages\n               UNION\n               SELECT * FROM QueryMessages) m2 ON m2.messageId = (\n                   SELECT m.messageId\n                   FROM (\n                       SELECT * FROM Messages\n                       UNION\n                       SELECT * FROM QueryMessages\n                   ) m\n                   WHERE m.threadName = a.threadName\n                    AND (\n                     (\n                        file = 0\n                        AND m.vers != 4\n                        AND m.vers != 6\n                        AND m.isOOO = 0\n                        AND ? != ''\n                     ) OR (\n                        ? = ''\n                     )\n                    )\n                    AND (m.text LIKE '%'||?||'%' OR a.displayName LIKE '%'||?||'%')\n                    AND m.vers != 3 AND m.vers != 5\n                   ORDER BY m.timestamp DESC\n                   LIMIT 1\n               )\n     ORDER BY date DESC";
    // All five slots take text. Slot 1 feeds the startMsgId CASE, slots 2 and 3 the empty-text
    // switch, and slots 4 and 5 the two LIKE patterns. Example: text 'lab' makes both patterns
    // '%lab%'. A null text makes every comparison NULL, so the list is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 2;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 3;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 4;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 5;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    // The listed tables are the ones the query reads. A change to any of them re-runs the callable
    // and emits a fresh list; a table left off the list would let results go stale when it
    // changes.
    return RxRoom.createFlowable(__db, false, new String[]{"AbstractThreads","ClosedThreads","Contacts","ContactPictures","ThreadUsers","Messages","QueryMessages"}, new Callable<List<InboxItem>>() {
      @Override
      public List<InboxItem> call() throws Exception {
        // Runs on each emission. The cursor is closed after every run, but the query stays bound
        // for the next one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // The list is sized from getCount; rows keep the date-descending order set by the SQL.
          final List<InboxItem> _result = new ArrayList<InboxItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpThreadName;
            _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            final ThreadType _tmpThreadType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfThreadType);
            // A conversation's threadType is the stored text of its thread, mapped back through
            // the converter.
            _tmpThreadType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpStartMsgId;
            _tmpStartMsgId = _cursor.getString(_cursorIndexOfStartMsgId);
            final Date _tmpDate;
            final Long _tmp_2;
            // date can be NULL, so it is checked before getLong, and the nullable Long is then
            // handed to the converter.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __converters.fromLong(_tmp_2);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final InboxItem _item;
            // The last three InboxItem arguments are not filled by this query and are passed as
            // null.
            _item = new InboxItem(_tmpDisplayName,_tmpText,_tmpStartMsgId,_tmpThreadType,_tmpHasPatient,_tmpThreadName,_tmpDate,_tmpUnreadCount,_tmpUri,_tmpUsername,null,null,null);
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

  // Live inbox of up to count conversations, newest message first. It returns InboxItemEntity rows
  // with raw message fields (vers, file flag, fileType) instead of a display label. ROOM threads
  // appear under their own name and naturalName. ONE_TO_ONE threads appear once per ThreadUsers
  // row, under that user's name with the contact's full name and photo path. BROADCAST threads get
  // the fixed label 'Broadcast Message'. Threads of any other type are not listed.
  @Override
  public Flowable<List<InboxItemEntity>> observeInboxItemsWithLimitNew(final int count) {
    // Each conversation keeps only the newest Messages row whose threadName equals thread_name,
    // excluding vers 3 and 5; conversations without one are dropped. The ClosedThreads check also
    // compares against thread_name, which for ONE_TO_ONE rows is the user name and not the thread
    // name. Only Messages is read here, not QueryMessages.
    final String _sql = "\n        SELECT \n        \n            t.thread_name,\n            t.thread_type,\n            t.thread_unreadCount,\n            t.thread_displayName,\n            t.thread_hasPatient,\n            \n            m.messageId as msg_id,\n            m.text as msg_text,\n            m.vers as msg_vers,\n            m.file as msg_isFile,\n            m.fileType as msg_fileType,\n            m.timestamp as msg_timestamp,\n            \n            t.contact_username,\n            t.contact_uri\n        FROM (\n            SELECT \n                at.name as thread_name,\n                at.type as thread_type,\n                at.unreadCount as thread_unreadCount,\n                at.naturalName as thread_displayName,\n                at.hasPatient as thread_hasPatient,\n          \t\tNULL AS contact_username,\n                '' AS contact_uri\n            FROM AbstractThreads at\n            WHERE at.type = 'ROOM'\n            \n            UNION ALL\n            SELECT\n                tu.userName as thread_name,\n                at.type as thread_type,\n                at.unreadCount as thread_unreadCount,\n                IFNULL((SELECT firstName||' '|| lastName\n                  FROM Contacts\n                  WHERE username = tu.userName), ''\n                ) AS thread_displayName,\n                at.hasPatient as thread_hasPatient,\n\t\t\t\ttu.userName AS contact_username,\n                IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS contact_uri\n            FROM AbstractThreads at\n            JOIN ThreadUsers tu ON tu.threadName = at.name\n            WHERE at.type = 'ONE_TO_ONE'\n          \n            UNION ALL\n            SELECT\n                at.name as thread_name,\n                at.type as thread_type,\n                at.unreadCount as thread_unreadCount,\n                'Broadcast Message' as thread_displayName,\n                at.hasPatient as thread_hasPatient,\n          \t\tNULL AS contact_username,\n                '' AS contact_uri\n            FROM AbstractThreads at\n            WHERE at.type = 'BROADCAST'\n        ) t\n        JOIN Messages m ON m.threadName = thread_name OR (thread_type = 'BROADCAST' AND m.type = 'BROADCAST')\n        WHERE NOT EXISTS (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.thread_name and ct.closingMode = 'ACCEPTED')\n            AND m.messageId = (\n                SELECT messageId\n                FROM Messages\n                WHERE threadName = t.thread_name AND vers != 3 AND vers != 5\n                ORDER BY timestamp DESC\n                LIMIT 1\n            )\n        ORDER BY m.timestamp DESC\n        LIMIT ?\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count fills the LIMIT. SQLite treats a negative limit as no bound, and 0 yields an empty
    // list.
    _statement.bindLong(_argIndex, count);
    // ClosedThreads is listed, so closing a thread re-runs the query and the conversation drops
    // out of the next emission.
    return RxRoom.createFlowable(__db, false, new String[]{"AbstractThreads","Contacts","ContactPictures","ThreadUsers","Messages","ClosedThreads"}, new Callable<List<InboxItemEntity>>() {
      @Override
      public List<InboxItemEntity> call() throws Exception {
        // Each emission maps rows in the order produced by ORDER BY m.timestamp DESC.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_name");
          final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_type");
          final int _cursorIndexOfThreadUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_unreadCount");
          final int _cursorIndexOfThreadDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_displayName");
          final int _cursorIndexOfThreadHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "thread_hasPatient");
          final int _cursorIndexOfMsgMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
          final int _cursorIndexOfMsgText = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_text");
          final int _cursorIndexOfMsgVers = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_vers");
          // msg_isFile holds the stored file flag; a non-zero value becomes true.
          final int _cursorIndexOfMsgFile = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_isFile");
          final int _cursorIndexOfMsgFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_fileType");
          final int _cursorIndexOfMsgTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_timestamp");
          final int _cursorIndexOfUserJid = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_username");
          final int _cursorIndexOfUserUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_uri");
          final List<InboxItemEntity> _result = new ArrayList<InboxItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpThreadName;
            _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            final ThreadType _tmpThreadType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfThreadType);
            _tmpThreadType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfThreadUnreadCount);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfThreadDisplayName);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfThreadHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final String _tmpMsgMessageId;
            _tmpMsgMessageId = _cursor.getString(_cursorIndexOfMsgMessageId);
            final String _tmpMsgText;
            _tmpMsgText = _cursor.getString(_cursorIndexOfMsgText);
            final int _tmpMsgVers;
            _tmpMsgVers = _cursor.getInt(_cursorIndexOfMsgVers);
            final boolean _tmpMsgFile;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMsgFile);
            _tmpMsgFile = _tmp_2 != 0;
            final String _tmpMsgFileType;
            _tmpMsgFileType = _cursor.getString(_cursorIndexOfMsgFileType);
            final Date _tmpMsgTimestamp;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMsgTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfMsgTimestamp);
            }
            // A NULL timestamp is passed to the converter as a null Long, not as zero.
            _tmpMsgTimestamp = __converters.fromLong(_tmp_3);
            final String _tmpUserJid;
            _tmpUserJid = _cursor.getString(_cursorIndexOfUserJid);
            final String _tmpUserUri;
            _tmpUserUri = _cursor.getString(_cursorIndexOfUserUri);
            final InboxItemEntity _item;
            // Arguments follow the InboxItemEntity constructor order, not the SELECT order.
            // contact_username and contact_uri fill the last two slots, and both are NULL or ''
            // for ROOM and BROADCAST rows.
            _item = new InboxItemEntity(_tmpThreadName,_tmpThreadType,_tmpUnreadCount,_tmpDisplayName,_tmpHasPatient,_tmpMsgMessageId,_tmpMsgText,_tmpMsgVers,_tmpMsgFile,_tmpMsgFileType,_tmpMsgTimestamp,_tmpUserJid,_tmpUserUri);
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

  // Live inbox of up to count open conversations, newest first, mapped to InboxItem with a
  // ready-made preview text. ROOM threads appear under their own name. Every other type appears
  // once per ThreadUsers row under that user's name, with the contact's first and last name and
  // photo path, or '' when missing. username is set only when a matching Contacts row exists.
  // Threads closed with mode 'ACCEPTED' are excluded. Each conversation joins its newest Messages
  // row that is not vers 3 or 5, and conversations without one are dropped.
  @Override
  public Flowable<List<InboxItem>> observeInboxItemsWithLimit(final int count) {
    // The text column is a label chosen by nested CASE. vers 3 gives 'Video call' and vers 4 or 6
    // 'Telemed call'. Otherwise a non-file message gives its own text, and a file gives 'Image'
    // when fileType is 'image' or 'File' otherwise. Example: a message with vers 6 reads 'Telemed
    // call' whatever its stored text.
    final String _sql = "\n    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,\n            CASE m2.vers WHEN 3 THEN 'Video call' ELSE\n                CASE m2.vers WHEN 4 THEN 'Telemed call' ELSE\n                    CASE m2.vers WHEN 6 THEN 'Telemed call' ELSE\n                        CASE m2.file WHEN 0 THEN m2.text ELSE\n                           CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n                        END\n                    END\n                END\n\t        END text,\n            m2.messageId startMsgId,\n            m2.timestamp AS date,\n            a.uri as uri,\n            a.username\n            FROM (\n               SELECT\n               t.naturalName AS displayName,\n               t.name AS threadName,\n               '' AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               NULL as username\n               FROM AbstractThreads t\n               WHERE t.type = 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n               union all\n               SELECT\n               IFNULL((SELECT c.firstName||' '||c.lastName\n                  FROM Contacts c\n                  WHERE c.username = tu.userName), '') AS displayName,\n               tu.userName AS threadName,\n               IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               (\n                 SELECT c1.username\n                 FROM Contacts c1\n                 WHERE c1.username == tu.userName\n               ) AS username\n               FROM AbstractThreads t\n               JOIN ThreadUsers tu ON tu.threadName = t.name\n               WHERE t.type != 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n            ) a\n    JOIN Messages m2 ON m2.messageId = (\n       SELECT m.messageId\n       FROM Messages m\n       WHERE m.threadName = a.threadName AND m.vers != 3 AND m.vers != 5\n       ORDER BY m.timestamp DESC\n       LIMIT 1)\n     ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same LIMIT rule applies as above: a negative count means no bound, and 0 gives an empty
    // list.
    _statement.bindLong(_argIndex, count);
    // Unlike the search query, QueryMessages is neither read nor listed, so changes there do not
    // re-emit.
    return RxRoom.createFlowable(__db, false, new String[]{"AbstractThreads","ClosedThreads","Contacts","ContactPictures","ThreadUsers","Messages"}, new Callable<List<InboxItem>>() {
      @Override
      public List<InboxItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          while(_cursor.moveToNext()) {
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpThreadName;
            _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
            final ThreadType _tmpThreadType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfThreadType);
            _tmpThreadType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpStartMsgId;
            _tmpStartMsgId = _cursor.getString(_cursorIndexOfStartMsgId);
            final Date _tmpDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __converters.fromLong(_tmp_2);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final InboxItem _item;
            _item = new InboxItem(_tmpDisplayName,_tmpText,_tmpStartMsgId,_tmpThreadType,_tmpHasPatient,_tmpThreadName,_tmpDate,_tmpUnreadCount,_tmpUri,_tmpUsername,null,null,null);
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

  // Counts the rows that the observeInboxItemsWithLimit query yields without its ORDER BY and
  // LIMIT. The result is how many conversations that method can emit, so the two SQL bodies must
  // be kept in step.
  @Override
  public int getInboxItemsTotalCount() {
    final String _sql = "SELECT COUNT(1) FROM ( \n    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,\n            CASE m2.vers WHEN 3 THEN 'Video call' ELSE\n                CASE m2.vers WHEN 4 THEN 'Telemed call' ELSE\n                    CASE m2.vers WHEN 6 THEN 'Telemed call' ELSE\n                        CASE m2.file WHEN 0 THEN m2.text ELSE\n                           CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n                        END\n                    END\n                END\n\t        END text,\n            m2.messageId startMsgId,\n            m2.timestamp AS date,\n            a.uri as uri,\n            a.username\n            FROM (\n               SELECT\n               t.naturalName AS displayName,\n               t.name AS threadName,\n               '' AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               NULL as username\n               FROM AbstractThreads t\n               WHERE t.type = 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n               union all\n               SELECT\n               IFNULL((SELECT c.firstName||' '||c.lastName\n                  FROM Contacts c\n                  WHERE c.username = tu.userName), '') AS displayName,\n               tu.userName AS threadName,\n               IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               (\n                 SELECT c1.username\n                 FROM Contacts c1\n                 WHERE c1.username == tu.userName\n               ) AS username\n               FROM AbstractThreads t\n               JOIN ThreadUsers tu ON tu.threadName = t.name\n               WHERE t.type != 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n            ) a\n    JOIN Messages m2 ON m2.messageId = (\n       SELECT m.messageId\n       FROM Messages m\n       WHERE m.threadName = a.threadName AND m.vers != 3 AND m.vers != 5\n       ORDER BY m.timestamp DESC\n       LIMIT 1)\n      )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns exactly one row, so the 0 fallback only covers a cursor that unexpectedly
      // comes back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One-shot form of the search, returning only the conversation name, the matched message id and
  // the thread type. It has no ORDER BY, so order is not guaranteed. It has four slots instead of
  // five because the startMsgId CASE is absent: slots 1 and 2 drive the empty-text switch and
  // slots 3 and 4 the LIKE patterns.
  @Override
  public List<ThreadAndMessage> getThreadsWithText(final String text) {
    final String _sql = "\n    SELECT a.threadName, m2.messageId, a.threadType\n     \n            FROM (\n               SELECT\n               t.naturalName AS displayName,\n               t.name AS threadName,\n               '' AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               NULL as username\n               FROM AbstractThreads t\n               WHERE t.type = 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n               union all\n               SELECT\n               IFNULL((SELECT c.firstName||' '||c.lastName\n                  FROM Contacts c\n                  WHERE c.username = tu.userName), '') AS displayName,\n               tu.userName AS threadName,\n               IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               (\n                 SELECT c1.username \n                 FROM Contacts c1 \n                 WHERE c1.username = tu.userName\n               ) as username\n               FROM AbstractThreads t\n               JOIN ThreadUsers tu ON tu.threadName = t.name\n               WHERE t.type != 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n            ) a\n            JOIN (\n               SELECT * FROM Messages\n               UNION\n               SELECT * FROM QueryMessages) m2 ON m2.messageId = (\n                   SELECT m.messageId\n                   FROM (\n                       SELECT * FROM Messages\n                       UNION\n                       SELECT * FROM QueryMessages\n                   ) m\n                   WHERE m.threadName = a.threadName\n                    AND (\n                     (\n                        file = 0\n                        AND m.vers != 4\n                        AND m.vers != 6\n                        AND m.isOOO = 0\n                        AND ? != ''\n                     ) OR (\n                        ? = ''\n                     )\n                    )\n                    AND (m.text LIKE '%'||?||'%' OR a.displayName LIKE '%'||?||'%')\n                    AND m.vers != 3 AND m.vers != 5\n                   ORDER BY m.timestamp DESC\n                   LIMIT 1\n               )\n     ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 2;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 3;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 4;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      // messageId here is the id of the message chosen by the correlated subquery, never ''.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfThreadType = CursorUtil.getColumnIndexOrThrow(_cursor, "threadType");
      final List<ThreadAndMessage> _result = new ArrayList<ThreadAndMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpThreadName;
        _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        final ThreadType _tmpThreadType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfThreadType);
        // The thread type comes from the thread row, so ONE_TO_ONE-style conversations report
        // their thread's type even though the name is a user name.
        _tmpThreadType = __converters.toThreadType(_tmp);
        final ThreadAndMessage _item;
        _item = new ThreadAndMessage(_tmpThreadName,_tmpMessageId,_tmpThreadType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the search for a single conversation name and returns its InboxItem. It returns null when
  // that conversation has no matching message or its thread is closed with mode 'ACCEPTED'. Slots
  // 1 to 5 take text exactly as in searchThreadsWithTextRx, and slot 6 takes threadName.
  // threadName is matched against the conversation name, which for non-ROOM threads is the user
  // name. If several rows match, only the first, the newest by date, is returned.
  @Override
  public InboxItem getThreadWithTextByThreadName(final String threadName, final String text) {
    final String _sql = "\n    SELECT a.displayName, a.threadName, a.threadType, a.unreadCount, a.hasPatient,\n            CASE m2.file WHEN 0 THEN m2.text ELSE\n               CASE m2.fileType WHEN 'image' THEN 'Image' ELSE 'File' END\n            END text,\n            CASE a.displayName LIKE '%'||?||'%' WHEN 1 THEN '' ELSE m2.messageId END startMsgId,\n            m2.timestamp AS date,\n            a.uri as uri,\n            a.username\n     \n            FROM (\n               SELECT\n               t.naturalName AS displayName,\n               t.name AS threadName,\n               '' AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               NULL as username\n               FROM AbstractThreads t\n               WHERE t.type = 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n               union all\n               SELECT\n               IFNULL((SELECT c.firstName||' '||c.lastName\n                  FROM Contacts c\n                  WHERE c.username = tu.userName), '') AS displayName,\n               tu.userName AS threadName,\n               IFNULL((SELECT cp.pathToLocalPhoto\n                  FROM ContactPictures cp\n                  WHERE cp.jid = tu.userName), '') AS uri,\n               t.type AS threadType,\n               t.unreadCount,\n               t.hasPatient,\n               (\n                 SELECT c1.username \n                 FROM Contacts c1 \n                 WHERE c1.username = tu.userName\n               ) as username\n               FROM AbstractThreads t\n               JOIN ThreadUsers tu ON tu.threadName = t.name\n               WHERE t.type != 'ROOM'\n               and not exists (SELECT 1 FROM ClosedThreads ct WHERE ct.name = t.name and ct.closingMode = 'ACCEPTED')\n            ) a\n            JOIN (\n               SELECT * FROM Messages\n               UNION\n               SELECT * FROM QueryMessages) m2 ON m2.messageId = (\n                   SELECT m.messageId\n                   FROM (\n                       SELECT * FROM Messages\n                       UNION\n                       SELECT * FROM QueryMessages\n                   ) m\n                   WHERE m.threadName = a.threadName\n                    AND (\n                     (\n                        file = 0\n                        AND m.vers != 4\n                        AND m.vers != 6\n                        AND m.isOOO = 0\n                        AND ? != ''\n                     ) OR (\n                        ? = ''\n                     )\n                    )\n                    AND (m.text LIKE '%'||?||'%' OR a.displayName LIKE '%'||?||'%')\n                    AND m.vers != 3 AND m.vers != 5\n                   ORDER BY m.timestamp DESC\n                   LIMIT 1\n               )\n     \n                WHERE a.threadName = ?\n            ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 2;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 3;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 4;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 5;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    _argIndex = 6;
    // A null threadName binds NULL, which matches no conversation, so the method returns null.
    if (threadName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, threadName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final InboxItem _result;
      // Only the first row is read; later rows for the same name are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpThreadName;
        _tmpThreadName = _cursor.getString(_cursorIndexOfThreadName);
        final ThreadType _tmpThreadType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfThreadType);
        _tmpThreadType = __converters.toThreadType(_tmp);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpHasPatient;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
        _tmpHasPatient = _tmp_1 != 0;
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpStartMsgId;
        _tmpStartMsgId = _cursor.getString(_cursorIndexOfStartMsgId);
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __converters.fromLong(_tmp_2);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result = new InboxItem(_tmpDisplayName,_tmpText,_tmpStartMsgId,_tmpThreadType,_tmpHasPatient,_tmpThreadName,_tmpDate,_tmpUnreadCount,_tmpUri,_tmpUsername,null,null,null);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first thread row with that name, or null when none exists; any further rows with
  // the same name are ignored.
  @Override
  public AbstractThreadEntity getThreadByName(final String name) {
    final String _sql = "SELECT * FROM AbstractThreads WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
      final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
      final AbstractThreadEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ThreadType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __converters.toThreadType(_tmp);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final String _tmpNaturalName;
        _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
        final boolean _tmpHasPatient;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
        _tmpHasPatient = _tmp_1 != 0;
        final Integer _tmpHospId;
        if (_cursor.isNull(_cursorIndexOfHospId)) {
          _tmpHospId = null;
        } else {
          _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
        }
        _result = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds an IN list with one placeholder per element, so the SQL text changes with the list
  // size. Example: three names give SELECT * FROM AbstractThreads WHERE name IN(?,?,?) with slots
  // 1 to 3. An empty list gives IN(), which SQLite treats as matching nothing. A null list throws
  // at size(). Each row comes back once however often its name repeats, in no guaranteed order,
  // and a null element matches nothing.
  @Override
  public List<AbstractThreadEntity> getThreadsByNames(final List<String> names) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM AbstractThreads WHERE name IN(");
    final int _inputSize = names.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders appended above, or binding would go
    // out of range.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // _argIndex starts at 1 and advances per element, so slot i receives the i-th name in list
    // order.
    for (String _item : names) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
      final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
      final List<AbstractThreadEntity> _result = new ArrayList<AbstractThreadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AbstractThreadEntity _item_1;
        final String _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ThreadType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __converters.toThreadType(_tmp);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final String _tmpNaturalName;
        _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
        final boolean _tmpHasPatient;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
        _tmpHasPatient = _tmp_1 != 0;
        final Integer _tmpHospId;
        if (_cursor.isNull(_cursorIndexOfHospId)) {
          _tmpHospId = null;
        } else {
          _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
        }
        _item_1 = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One-shot list of threads whose unreadCount is above zero, in no guaranteed order.
  @Override
  public List<AbstractThreadEntity> getThreadsWithUnreadMessages() {
    final String _sql = "SELECT * FROM AbstractThreads WHERE unreadCount > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
      final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
      final List<AbstractThreadEntity> _result = new ArrayList<AbstractThreadEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AbstractThreadEntity _item;
        final String _tmpLastMessageId;
        _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ThreadType _tmpType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _tmpType = __converters.toThreadType(_tmp);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final String _tmpNaturalName;
        _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
        final boolean _tmpHasPatient;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
        _tmpHasPatient = _tmp_1 != 0;
        final Integer _tmpHospId;
        if (_cursor.isNull(_cursorIndexOfHospId)) {
          _tmpHospId = null;
        } else {
          _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
        }
        _item = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same query as getThreadsWithUnreadMessages as a stream. It runs again after every
  // change to AbstractThreads, so it may emit a list equal to the previous one.
  @Override
  public Flowable<List<AbstractThreadEntity>> observeThreadsWithUnreadMessages() {
    final String _sql = "SELECT * FROM AbstractThreads WHERE unreadCount > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only AbstractThreads is watched, because it is the only table this query reads.
    return RxRoom.createFlowable(__db, false, new String[]{"AbstractThreads"}, new Callable<List<AbstractThreadEntity>>() {
      @Override
      public List<AbstractThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
          final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
          final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
          final List<AbstractThreadEntity> _result = new ArrayList<AbstractThreadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbstractThreadEntity _item;
            final String _tmpLastMessageId;
            _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final ThreadType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final String _tmpNaturalName;
            _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final Integer _tmpHospId;
            if (_cursor.isNull(_cursorIndexOfHospId)) {
              _tmpHospId = null;
            } else {
              _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
            }
            _item = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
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

  // Live list of ROOM threads that have no ClosedThreads row in mode 'ACCEPTED' or 'NOTIFIED'.
  // This filter is stricter than the inbox queries, which exclude only 'ACCEPTED'. The query runs
  // again when either AbstractThreads or ClosedThreads changes.
  @Override
  public Flowable<List<AbstractThreadEntity>> observeAllOpenedRoomThreads() {
    final String _sql = "\n                SELECT * FROM AbstractThreads t\n                WHERE t.type = 'ROOM'\n                AND NOT EXISTS (\n                    SELECT 1 FROM ClosedThreads ct\n                    WHERE ct.name = t.name\n                    AND ct.closingMode IN('ACCEPTED', 'NOTIFIED')\n                )\n                ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"AbstractThreads","ClosedThreads"}, new Callable<List<AbstractThreadEntity>>() {
      @Override
      public List<AbstractThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
          final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
          final int _cursorIndexOfHospId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospId");
          // The list is sized from getCount and holds one entity per open room row.
          final List<AbstractThreadEntity> _result = new ArrayList<AbstractThreadEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AbstractThreadEntity _item;
            final String _tmpLastMessageId;
            _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final ThreadType _tmpType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _tmpType = __converters.toThreadType(_tmp);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final String _tmpNaturalName;
            _tmpNaturalName = _cursor.getString(_cursorIndexOfNaturalName);
            final boolean _tmpHasPatient;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPatient);
            _tmpHasPatient = _tmp_1 != 0;
            final Integer _tmpHospId;
            if (_cursor.isNull(_cursorIndexOfHospId)) {
              _tmpHospId = null;
            } else {
              _tmpHospId = _cursor.getInt(_cursorIndexOfHospId);
            }
            _item = new AbstractThreadEntity(_tmpLastMessageId,_tmpName,_tmpType,_tmpUnreadCount,_tmpNaturalName,_tmpHasPatient,_tmpHospId);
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
