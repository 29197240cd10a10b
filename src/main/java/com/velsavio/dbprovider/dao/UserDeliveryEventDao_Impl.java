/*
 * UserDeliveryEventDao_Impl stores each UserDeliveryEventEntity (a messageId, a deliveryState and
 * a nested UserEvent with userName and eventDate) as one flat row of UserDeliveryEvents and
 * rebuilds it on read. On write, __converters turns the state into a string and the date into a
 * long, and reads pass the column values back through it. Both insert paths replace conflicting
 * rows, and each write runs in a transaction that commits only if the statement finishes.
 * observeEventsByMessageId gives a live stream, and getLastStateByMessageId picks one user's
 * newest row. Deletes go by entity, by one message id, by a list of ids, or clear the table.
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
import com.velsavio.dbprovider.entity.UserDeliveryEventEntity;
import com.velsavio.domain.model.UserEvent;

/**
 * Room DAO implementation over the UserDeliveryEvents table: which user reached which delivery
 * state of a message, and when.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeliveryEventDao_Impl implements UserDeliveryEventDao {
  private final RoomDatabase __db;

  // Shared by the bind and read paths, so a value written through one conversion is read back
  // through its counterpart.
  private final Converters __converters = new Converters();

  // Used by both insert and insertAll, so neither one ever aborts on a conflicting row.
  private final EntityInsertionAdapter<UserDeliveryEventEntity> __insertionAdapterOfUserDeliveryEventEntityReplace;

  private final EntityDeletionOrUpdateAdapter<UserDeliveryEventEntity> __deletionAdapterOfUserDeliveryEventEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByMessageId;

  public UserDeliveryEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDeliveryEventEntityReplace = new EntityInsertionAdapter<UserDeliveryEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserDeliveryEvents` (`messageId`,`deliveryState`,`userName`,`eventDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDeliveryEventEntity value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        // The converter's result is bound as is; a null result is stored as NULL.
        final String _tmp2 = __converters.fromEventType(value.getDeliveryState());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
        // The nested UserEvent is flattened here: its userName and eventDate fill columns 3 and 4.
        if (value.getUserEvent().getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserEvent().getUserName());
        }
        final Long _tmp4 = __converters.dateToLong(value.getUserEvent().getEventDate());
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
      }
    };
    // Matches on messageId, deliveryState and userName only. An entity whose eventDate differs
    // from the stored row still deletes that row.
    this.__deletionAdapterOfUserDeliveryEventEntity = new EntityDeletionOrUpdateAdapter<UserDeliveryEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserDeliveryEvents` WHERE `messageId` = ? AND `deliveryState` = ? AND `userName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDeliveryEventEntity value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        // Uses the same conversion as the insert adapter, so the state string compared here equals
        // the one stored.
        final String _tmp2 = __converters.fromEventType(value.getDeliveryState());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
        if (value.getUserEvent().getUserName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserEvent().getUserName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserDeliveryEvents";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserDeliveryEvents WHERE messageId = ?";
        return _query;
      }
    };
  }

  @Override
  public Flowable<List<UserDeliveryEventEntity>> observeEventsByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM UserDeliveryEvents WHERE messageId = ?";
    // messageId is bound once here, so every rerun of the stream queries the same message.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    // Emits the full event list for the message on subscribe and again after any change to
    // UserDeliveryEvents, including changes to other messages.
    return RxRoom.createFlowable(__db, false, new String[]{"UserDeliveryEvents"}, new Callable<List<UserDeliveryEventEntity>>() {
      @Override
      public List<UserDeliveryEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfDeliveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryState");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
          final List<UserDeliveryEventEntity> _result = new ArrayList<UserDeliveryEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Rebuilds the nested UserEvent first, then wraps it in the entity, reversing the
            // flattening done on insert.
            final UserEvent _tmpUserEvent = new UserEvent(
                _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfEventDate) ? null : _cursor.getLong(_cursorIndexOfEventDate)));
            final UserDeliveryEventEntity _item = new UserDeliveryEventEntity(
                _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
                __converters.toEventType(_cursor.isNull(_cursorIndexOfDeliveryState) ? null : _cursor.getString(_cursorIndexOfDeliveryState)),
                _tmpUserEvent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every rerun, so it is released only when the callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public UserDeliveryEventEntity getLastStateByMessageId(final String messageId, final String username) {
    // Picks one user's newest event for the message. For example, stored eventDate values 1000 and
    // 2000 return the 2000 row. In SQLite NULLs sort last under DESC, so an undated row wins only
    // when no dated row exists.
    final String _sql = "SELECT * FROM UserDeliveryEvents\n" + 
        "WHERE messageId = ? AND userName = ?\n" + 
        "ORDER BY eventDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    _argIndex++;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfDeliveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryState");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      // At most one row comes back because of LIMIT 1, and no match returns null.
      if (_cursor.moveToFirst()) {
        final UserEvent _tmpUserEvent = new UserEvent(
            _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfEventDate) ? null : _cursor.getLong(_cursorIndexOfEventDate)));
        final UserDeliveryEventEntity _item = new UserDeliveryEventEntity(
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            __converters.toEventType(_cursor.isNull(_cursorIndexOfDeliveryState) ? null : _cursor.getString(_cursorIndexOfDeliveryState)),
            _tmpUserEvent);
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<UserDeliveryEventEntity> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All events go in one transaction, so a failure part way leaves none of them written.
      __insertionAdapterOfUserDeliveryEventEntityReplace.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UserDeliveryEventEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter as well, so a conflicting event overwrites the stored row.
      __insertionAdapterOfUserDeliveryEventEntityReplace.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserDeliveryEventEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most the rows matching the entity's message, state and user. No match changes
      // nothing.
      __deletionAdapterOfUserDeliveryEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public void deleteAllByMessageId(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // Removes every user's events for one message. A null id binds NULL, which matches no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByMessageId.acquire();
    int _argIndex = 1;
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
  public void deleteAllByMessageIds(final List<String> messageIds) {
    __db.assertNotSuspendingTransaction();
    // Builds one placeholder per id. For example, the list [a, b] gives "DELETE FROM
    // UserDeliveryEvents WHERE messageId IN (?,?)". messageIds must be non-null because size() is
    // called on it.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM UserDeliveryEvents WHERE messageId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, messageIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = messageIds.size();
    // Compiled fresh on each call, because the number of placeholders depends on the list size and
    // so the SQL text changes between calls.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order from index 1, one per placeholder built above.
    for (String _item_messageIds : messageIds) {
      if (_item_messageIds == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_messageIds);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
    }
  }
}
