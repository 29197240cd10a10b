/*
 * Reads and writes chat messages in the Messages table. Read status comes from correlated NOT
 * EXISTS subqueries on UserDeliveryEvents, and room membership from RoomUsers. Writes go through
 * an insert-or-replace adapter, a delete adapter and three shared DELETE statements, each run in
 * its own transaction. One-shot reads run synchronously on the caller's thread. The Flowable reads
 * list both Messages and UserDeliveryEvents, so a new message or a new delivery event re-emits
 * them. A single Converters instance maps timestamps between Date and long, and turns a status
 * string into an event type.
 */
package com.velsavio.dbprovider.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velsavio.dbprovider.Converters;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.velsavio.dbprovider.entity.MessageEntity;
import com.velsavio.domain.model.GroupDBUnreadMsgCountByThread;
import com.velsavio.domain.model.MessageWithLastStatus;

/**
 * Room DAO implementation over the Messages table and the delivery events of its messages. A
 * message is unread for a user while it came from someone else and the user has no DISPLAYED event
 * for it; call messages (versions 3 and 5) never count.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // Database that every statement and query runs against; it also owns the transactions opened by
  // the write methods.
  private final RoomDatabase __db;

  // Shared converter. Each write maps the timestamp to a nullable Long with dateToLong; each read
  // maps it back with fromLong. lastStatus goes through toEventType.
  private final Converters __converters = new Converters();

  // Because of INSERT OR REPLACE, re-inserting a message that clashes on a unique or primary key
  // overwrites the stored row. This is what lets the same message be saved again with updated
  // fields.
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntityReplace;

  // Deletes by messageId. A null messageId binds NULL, which never equals anything in SQL, so such
  // an entity deletes nothing.
  private final EntityDeletionOrUpdateAdapter<MessageEntity> __deletionAdapterOfMessageEntity;

  // Compiled once and shared. Each of the three shared DELETE statements is acquired in its method
  // and released again after the transaction ends.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByMessageId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByThreadName;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Sixteen values are bound by position, in the column order of the query text. Adding or
    // reordering a column means changing both the query and every index below together.
    this.__insertionAdapterOfMessageEntityReplace = new EntityInsertionAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Messages` (`attachmentUid`,`currentUser`,`file`,`fileName`,`filePath`,`fileType`,`messageId`,`mimeType`,`sender`,`text`,`isOOO`,`threadName`,`timestamp`,`toJid`,`type`,`vers`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        if (value.getAttachmentUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentUid());
        }
        // Booleans are stored as 1 or 0; the read paths turn them back into booleans with
        // getInt(...) != 0.
        stmt.bindLong(2, value.getCurrentUser() ? 1 : 0);
        stmt.bindLong(3, value.getFile() ? 1 : 0);
        if (value.getFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileType());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMessageId());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMimeType());
        }
        if (value.getSender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender());
        }
        if (value.getText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getText());
        }
        stmt.bindLong(11, value.isOOO() ? 1 : 0);
        if (value.getThreadName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThreadName());
        }
        // The converter can yield null for a missing date; that case is stored as SQL NULL instead
        // of a number.
        final Long _tmp13 = __converters.dateToLong(value.getTimestamp());
        if (_tmp13 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp13);
        }
        if (value.getToJid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getToJid());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        // vers is a primitive int and is always bound. The unread and acknowledge queries filter
        // on its value.
        stmt.bindLong(16, value.getVers());
      }
    };
    this.__deletionAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Messages` WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Messages";
        return _query;
      }
    };
    // Removes every row with the given messageId. The SQL is the same as the delete adapter's, but
    // it takes a bare id instead of an entity.
    this.__preparedStmtOfDeleteAllByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Messages WHERE messageId = ?";
        return _query;
      }
    };
    // Clears a whole thread in one statement. A null thread name binds NULL and removes nothing.
    this.__preparedStmtOfDeleteAllByThreadName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Messages WHERE threadName = ?";
        return _query;
      }
    };
  }

  @Override
  public MessageEntity findMessageByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM Messages WHERE messageId = ?";
    // One argument, the message id, bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes "messageId = NULL" false for every row, so a null id always gives a null
    // result.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // Room's guard against blocking calls made from inside a suspending transaction. After it, the
    // query runs synchronously on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // Only the first row is read; if several rows share the id, the others are ignored. No row
      // returns null.
      if (_cursor.moveToFirst()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<MessageWithLastStatus>> fetchMessagesByUser(final String toJid, final String myUsername, final String deliveryState) {
    // The subquery picks the newest event for each message by eventDate. IFNULL falls back to the
    // bound deliveryState when a message has no events at all. For example, a message with events
    // at times 10 and 20 reports the state stored at 20; a message with no events reports the
    // passed default.
    final String _sql = "SELECT m.messageId, m.sender, m.text, m.isOOO, m.threadName, m.toJid, m.file, m.filePath, m.fileName, m.fileType, m.timestamp, m.vers,\n" + 
        "  IFNULL((SELECT ud.deliveryState FROM UserDeliveryEvents ud WHERE ud.messageId = m.messageId\n" + 
        "    ORDER BY ud.eventDate DESC LIMIT 1), ?) AS lastStatus\n" + 
        "FROM Messages m\n" + 
        "WHERE m.threadName = ?\n" + 
        "ORDER BY m.timestamp ASC";
    // Two arguments in placeholder order: the IFNULL default first, then the thread name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // deliveryState is bound first because its placeholder comes first in the SQL text, inside the
    // subquery, before the WHERE clause.
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    // toJid is the value compared against m.threadName, so the stream holds the messages of one
    // thread, oldest first.
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    _argIndex++;
    // Both tables are watched, so a new delivery event alone is enough to re-emit the list with
    // updated lastStatus values.
    return RxRoom.createFlowable(__db, false, new String[]{"Messages", "UserDeliveryEvents"}, new Callable<List<MessageWithLastStatus>>() {
      @Override
      public List<MessageWithLastStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
          // lastStatus is the alias given to the IFNULL subquery; the lookup throws if the alias
          // in the SQL changes.
          final int _cursorIndexOfLastStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatus");
          final List<MessageWithLastStatus> _result = new ArrayList<MessageWithLastStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The projection has no currentUser, mimeType, attachmentUid or type columns, so
            // MessageWithLastStatus is filled from the selected columns only. The status string is
            // converted through toEventType.
            final MessageWithLastStatus _item = new MessageWithLastStatus(
                _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
                _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
                _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
                _cursor.getInt(_cursorIndexOfIsOOO) != 0,
                _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
                _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
                _cursor.getInt(_cursorIndexOfFile) != 0,
                _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
                _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
                _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
                _cursor.getInt(_cursorIndexOfVers),
                __converters.toEventType(_cursor.isNull(_cursorIndexOfLastStatus) ? null : _cursor.getString(_cursorIndexOfLastStatus)));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused by every emission and returned to the pool only when this callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MessageEntity> findAllMessagesByThreadName(final String threadName) {
    // Returns the full rows of one thread in ascending timestamp order; SQLite sorts NULL
    // timestamps before all others.
    final String _sql = "SELECT * FROM Messages WHERE threadName = ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (threadName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, threadName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each row becomes a MessageEntity whose constructor order matches the column order of the
        // insert adapter.
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageEntity findLastMessageByTypeAndJid(final String type, final String jid) {
    // The most recent message of the given type that involves the jid as recipient, sender or
    // thread. DESC puts NULL timestamps last, so they are picked only when no dated match exists.
    final String _sql = "SELECT * FROM Messages m\n" + 
        "WHERE m.type = ? AND (m.toJid = ? OR m.sender = ? OR m.threadName = ?)\n" + 
        "ORDER BY m.timestamp DESC\n" + 
        "LIMIT 1";
    // Four arguments: the type, then the same jid three times, once for each OR branch.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    // The jid is bound separately for toJid, sender and threadName, because positional
    // placeholders cannot be shared.
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // LIMIT 1 leaves at most one row; an empty cursor returns null.
      if (_cursor.moveToFirst()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageEntity> findLastMessagesByTypeAndJid(final String type, final String jid, final int limit) {
    // Same filter and order as findLastMessageByTypeAndJid, but keeps up to limit rows, newest
    // first.
    final String _sql = "SELECT * FROM Messages m\n" + 
        "WHERE m.type = ? AND (m.toJid = ? OR m.sender = ? OR m.threadName = ?)\n" + 
        "ORDER BY m.timestamp DESC\n" + 
        "LIMIT ?";
    // Five arguments: the type, the jid three times, then the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    // The limit is bound as a long. In SQLite, 0 returns no rows and a negative value removes the
    // upper bound.
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // Rows keep the newest-first order of the query, so the first element is the latest match.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageEntity> findMessageByTypeAndJid(final String type, final String jid) {
    // Same type-and-jid filter with no ORDER BY or LIMIT, so rows come back in whatever order
    // SQLite yields them.
    final String _sql = "SELECT * FROM Messages WHERE type = ? AND (toJid = ? OR sender = ? OR threadName = ?)";
    // The jid fills three of the four placeholders, as in the ordered variants above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<MessageEntity> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, and conflicting rows are replaced. If any
      // bind or insert throws, the batch is rolled back.
      __insertionAdapterOfMessageEntityReplace.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final MessageEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert still opens its own transaction, so it behaves like insertAll with one
      // element.
      __insertionAdapterOfMessageEntityReplace.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MessageEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count returned by handle() is dropped, so deleting an unknown message is not
      // reported.
      __deletionAdapterOfMessageEntity.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released only after it
    // ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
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
  public List<MessageEntity> getAllMessages() {
    // Keeps, for each thread, the row whose timestamp equals that thread's maximum, then orders
    // the threads by that time. For example, thread A at 5 and 9 and thread B at 7 give B(7), then
    // A(9). If two rows tie on the maximum, GROUP BY keeps just one of them. Rows with a NULL
    // threadName or timestamp never match the equality and drop out.
    final String _sql = "SELECT m.* FROM Messages m\n" + 
        "WHERE m.timestamp = (SELECT MAX(m2.timestamp) FROM Messages m2 WHERE m2.threadName = m.threadName)\n" + 
        "GROUP BY m.threadName\n" + 
        "ORDER BY m.timestamp ASC";
    // Takes no arguments; the statement is still acquired from the pool and released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // The result holds at most one message per thread: the latest, as the query selects it.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<MessageEntity>> observeUnreadMessagesInDB(final String username, final String deliveryState) {
    // Both placeholders belong to the NOT EXISTS subquery: the user name, then the delivery state
    // that counts as read.
    final String _sql = "SELECT m.* FROM Messages m\n" + 
        "WHERE m.currentUser = 0 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.userName = ? AND ud.deliveryState = ?)\n" + 
        "ORDER BY m.timestamp ASC";
    // Two arguments, bound in the order they appear in the subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null user name or state binds NULL, which never matches, so NOT EXISTS holds and every
    // incoming message counts as unread.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    // Watching UserDeliveryEvents lets a new event for this user drop the message from the next
    // emission without touching Messages.
    return RxRoom.createFlowable(__db, false, new String[]{"Messages", "UserDeliveryEvents"}, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
          final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageEntity _item = new MessageEntity(
                _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
                _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
                _cursor.getInt(_cursorIndexOfFile) != 0,
                _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
                _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
                _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
                _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
                _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
                _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
                _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
                _cursor.getInt(_cursorIndexOfIsOOO) != 0,
                _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
                _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
                _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
                _cursor.getInt(_cursorIndexOfVers));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query lives as long as the stream and is released once the callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<MessageEntity> getAllUnreadMessages(final String username, final String deliveryState) {
    // Same filter as observeUnreadMessagesInDB, but read once on the calling thread instead of as
    // a stream.
    final String _sql = "SELECT m.* FROM Messages m\n" + 
        "WHERE m.currentUser = 0 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.userName = ? AND ud.deliveryState = ?)\n" + 
        "ORDER BY m.timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in the finally block below, whether
    // mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<GroupDBUnreadMsgCountByThread>> observeThreadNameToDBUnreadMsgCount(final String username, final String deliveryState) {
    // Counts the unread messages per thread, using the same rule as the unread lists. Threads with
    // no unread messages produce no row at all, rather than a zero count. For example, two unread
    // messages in A and none in B give the single row (2, A).
    final String _sql = "SELECT COUNT(*) AS unreadCountByThread, m.threadName AS name FROM Messages m\n" + 
        "WHERE m.currentUser = 0 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.userName = ? AND ud.deliveryState = ?)\n" + 
        "GROUP BY m.threadName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    // Either table changing re-runs the count. A delivery event for another user still triggers a
    // recount, even though the counts stay the same.
    return RxRoom.createFlowable(__db, false, new String[]{"Messages", "UserDeliveryEvents"}, new Callable<List<GroupDBUnreadMsgCountByThread>>() {
      @Override
      public List<GroupDBUnreadMsgCountByThread> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUnreadCountByThread = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCountByThread");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<GroupDBUnreadMsgCountByThread> _result = new ArrayList<GroupDBUnreadMsgCountByThread>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // COUNT(*) is never NULL, so it is read straight as an int; the thread name can be
            // NULL for rows without a threadName.
            final GroupDBUnreadMsgCountByThread _item = new GroupDBUnreadMsgCountByThread(
                _cursor.getInt(_cursorIndexOfUnreadCountByThread),
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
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
  public List<MessageEntity> getMessagesWhichRequireAcknowledge(final List<String> deliveryStates) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the user's own messages (currentUser = 1), excluding vers 3 and 5, that have no
    // event in any of the given states. The IN list is filled with one placeholder per state.
    _stringBuilder.append("SELECT m.* FROM Messages m\n" + 
        "WHERE m.currentUser = 1 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.deliveryState IN (");
    // The placeholder count follows the list size, for example two states give "IN (?,?)". An
    // empty list gives "IN ()", which matches nothing, so NOT EXISTS holds and every own message
    // qualifies.
    StringUtil.appendPlaceholders(_stringBuilder, deliveryStates.size());
    _stringBuilder.append("))\n" + 
        "ORDER BY m.timestamp ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = deliveryStates.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null state binds NULL, which IN never matches, so it adds no condition.
    for (String _item_deliveryStates : deliveryStates) {
      if (_item_deliveryStates == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_deliveryStates);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // Results come oldest first, in the timestamp order of the query.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getNotDisplayedMembersByMessageIdAndRoomName(final String messageId, final String myUsername, final String roomName, final String deliveryState) {
    // Counts the active members of a room, other than the caller and the message's sender, who
    // have no event in the given state for this message. For example, with 5 active members, one
    // being the caller, another the sender, and one who already has the event, the count is 5 - 1
    // - 1 - 1 = 2. If the message is not stored, IFNULL compares against '', so no one is excluded
    // as the sender.
    final String _sql = "SELECT COUNT(*) FROM RoomUsers ru\n" + 
        "WHERE ru.roomName = ? AND ru.username != ? AND ru.removed = 0\n" + 
        "AND ru.username != IFNULL((SELECT m.sender FROM Messages m WHERE m.messageId = ?), '')\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = ? AND ud.userName = ru.username AND ud.deliveryState = ?)";
    // Five arguments. The message id fills two of them: one for the sender lookup and one for the
    // event check.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // Binding follows the order of the placeholders in the SQL, not the order of the method's
    // parameters: room, caller, message, message, state.
    if (roomName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomName);
    }
    _argIndex++;
    // A null myUsername makes "ru.username != NULL" false for every member, so the count comes out
    // 0.
    if (myUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUsername);
    }
    _argIndex++;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields exactly one non-null row, so the value comes from column 0. The
      // fallback 0 covers an empty cursor.
      if (_cursor.moveToFirst()) {
        final Long _item = _cursor.isNull(0) ? null : _cursor.getLong(0);
        return _item;
      }
      return 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getSentEventsByMessageId(final String messageId, final String myUsername, final List<String> deliveryStates) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Counts the events for one message that come from users other than the caller and are in any
    // of the given states. Each matching event row is counted, so one user with two matching
    // states counts twice.
    _stringBuilder.append("SELECT COUNT(*) FROM UserDeliveryEvents u\n" + 
        "WHERE u.messageId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.userName != ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u.deliveryState IN (");
    StringUtil.appendPlaceholders(_stringBuilder, deliveryStates.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per state. For example, three states give 5 arguments: the
    // message id at 1, the user name at 2, and the states at 3 to 5.
    final int _argCount = 1 + 1 + deliveryStates.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    if (myUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUsername);
    }
    _argIndex++;
    // The states fill the IN list in list order after the two fixed arguments. An empty list gives
    // "IN ()", which matches nothing, so the count is 0.
    for (String _item_deliveryStates : deliveryStates) {
      if (_item_deliveryStates == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_deliveryStates);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields a single row, so column 0 holds the total.
      if (_cursor.moveToFirst()) {
        final Long _item = _cursor.isNull(0) ? null : _cursor.getLong(0);
        return _item;
      }
      return 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getOldestUnreadMessageInThread(final String threadName, final String username, final String deliveryState) {
    // Returns only the id of the earliest unread message in one thread, using the same read rule
    // with an extra thread filter. LIMIT 1 after the ascending sort picks the oldest.
    final String _sql = "SELECT m.messageId FROM Messages m\n" + 
        "WHERE m.threadName = ? AND m.currentUser = 0 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.userName = ? AND ud.deliveryState = ?)\n" + 
        "ORDER BY m.timestamp ASC\n" + 
        "LIMIT 1";
    // Three arguments: the thread, then the user name and state for the subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (threadName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, threadName);
    }
    _argIndex++;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Null comes back both when the thread has no unread message and when the matching row has a
      // NULL messageId.
      if (_cursor.moveToFirst()) {
        final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageEntity> getUnreadMessagesInThread(final String threadName, final String username, final String deliveryState) {
    // The full rows behind getOldestUnreadMessageInThread, in the same oldest-first order, with no
    // limit.
    final String _sql = "SELECT m.* FROM Messages m\n" + 
        "WHERE m.threadName = ? AND m.currentUser = 0 AND m.vers != 3 AND m.vers != 5\n" + 
        "AND NOT EXISTS (SELECT 1 FROM UserDeliveryEvents ud\n" + 
        "  WHERE ud.messageId = m.messageId AND ud.userName = ? AND ud.deliveryState = ?)\n" + 
        "ORDER BY m.timestamp ASC";
    // Three arguments, bound in the same thread, user, state order as in
    // getOldestUnreadMessageInThread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (threadName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, threadName);
    }
    _argIndex++;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    if (deliveryState == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryState);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // An empty list means the thread has no unread messages for this user and state.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageEntity> getMessagesByIds(final List<String> messageIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Messages WHERE messageId IN (");
    // One placeholder per id. For example, three ids give "IN (?,?,?)". An empty list matches
    // nothing and returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
    _stringBuilder.append(") ORDER BY timestamp ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = messageIds.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null id binds NULL, which IN never matches, so it simply adds no row.
    for (String _item_messageIds : messageIds) {
      if (_item_messageIds == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_messageIds);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAttachmentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUid");
      final int _cursorIndexOfCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUser");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfIsOOO = CursorUtil.getColumnIndexOrThrow(_cursor, "isOOO");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfToJid = CursorUtil.getColumnIndexOrThrow(_cursor, "toJid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfVers = CursorUtil.getColumnIndexOrThrow(_cursor, "vers");
      // Rows come back oldest first, not in the order of the ids passed in; duplicate ids in the
      // input do not duplicate rows.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageEntity _item = new MessageEntity(
            _cursor.isNull(_cursorIndexOfAttachmentUid) ? null : _cursor.getString(_cursorIndexOfAttachmentUid),
            _cursor.getInt(_cursorIndexOfCurrentUser) != 0,
            _cursor.getInt(_cursorIndexOfFile) != 0,
            _cursor.isNull(_cursorIndexOfFileName) ? null : _cursor.getString(_cursorIndexOfFileName),
            _cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath),
            _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType),
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType),
            _cursor.isNull(_cursorIndexOfSender) ? null : _cursor.getString(_cursorIndexOfSender),
            _cursor.isNull(_cursorIndexOfText) ? null : _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfIsOOO) != 0,
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp)),
            _cursor.isNull(_cursorIndexOfToJid) ? null : _cursor.getString(_cursorIndexOfToJid),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfVers));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllByMessageId(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins, then released
    // after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByMessageId.acquire();
    int _argIndex = 1;
    // A null id binds NULL, so the delete matches no rows.
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByMessageId.release(_stmt);
    }
  }

  @Override
  public void deleteAllByThreadName(final String threadName) {
    __db.assertNotSuspendingTransaction();
    // Acquired once per call and released in the finally block, so a failed delete does not keep
    // the shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByThreadName.acquire();
    int _argIndex = 1;
    if (threadName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, threadName);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByThreadName.release(_stmt);
    }
  }

  @Override
  public void deleteAllByMessageIds(final List<String> messageIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per id. With an empty list the statement becomes "IN ()" and deletes
    // nothing.
    _stringBuilder.append("DELETE FROM Messages WHERE messageId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = messageIds.size();
    // Compiled fresh on each call, because the number of placeholders changes with the list size
    // and rules out a shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item_messageIds : messageIds) {
      if (_item_messageIds == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_messageIds);
      }
      _argIndex++;
    }
    // The arguments are bound before the transaction begins; only the execution itself runs inside
    // it and is rolled back if it throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
    }
  }
}
