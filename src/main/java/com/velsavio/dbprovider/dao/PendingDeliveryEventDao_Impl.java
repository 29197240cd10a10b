/*
 * Queues, lists and removes delivery events in the PendingDeliveryEvents table through Android
 * Room. The constructor builds three reusable statements on the shared RoomDatabase: an
 * insert-or-replace adapter, a delete adapter that matches on messageId, deliveryState and
 * userName, and a table-wide delete. The public methods run these statements, and every write runs
 * inside a transaction. Entity fields reach columns through Converters, and the nested UserEvent
 * is split into the userName and eventDate columns and rebuilt from them on read. Every method
 * first asserts that it is not inside a suspending transaction.
 */
package com.velsavio.dbprovider.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velsavio.dbprovider.Converters;
import java.util.ArrayList;
import java.util.List;
import com.velsavio.dbprovider.entity.PendingDeliveryEventEntity;
import com.velsavio.domain.model.UserEvent;

/**
 * Room DAO implementation over the PendingDeliveryEvents table: delivery events that could not be
 * sent yet.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingDeliveryEventDao_Impl implements PendingDeliveryEventDao {
  private final RoomDatabase __db;

  // Turns the delivery state into a string and the event date into a long, and back again on read;
  // a null on either side is stored as SQL NULL.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<PendingDeliveryEventEntity> __insertionAdapterOfPendingDeliveryEventEntityReplace;

  private final EntityDeletionOrUpdateAdapter<PendingDeliveryEventEntity> __deletionAdapterOfPendingDeliveryEventEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PendingDeliveryEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four columns in the order of the column list in the query. A row that conflicts
    // with an existing row on a unique or primary key replaces that row instead of failing.
    this.__insertionAdapterOfPendingDeliveryEventEntityReplace = new EntityInsertionAdapter<PendingDeliveryEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PendingDeliveryEvents` (`messageId`,`deliveryState`,`userName`,`eventDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingDeliveryEventEntity value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        // deliveryState goes through fromEventType first, and a null result is written with
        // bindNull because bindString cannot take null.
        final String _tmp2 = __converters.fromEventType(value.getDeliveryState());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
        // userName and eventDate are read through getUserEvent(), so an entity with a null
        // UserEvent throws here instead of being stored.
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
    // Matches only on messageId, deliveryState and userName, so eventDate plays no part in the
    // match. A null in any of the three binds NULL, and "= NULL" is never true in SQL, so such an
    // entity deletes nothing.
    this.__deletionAdapterOfPendingDeliveryEventEntity = new EntityDeletionOrUpdateAdapter<PendingDeliveryEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PendingDeliveryEvents` WHERE `messageId` = ? AND `deliveryState` = ? AND `userName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingDeliveryEventEntity value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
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
        final String _query = "DELETE FROM PendingDeliveryEvents";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PendingDeliveryEventEntity event) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingDeliveryEventEntityReplace.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PendingDeliveryEventEntity event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the delete. A row that does not exist simply affects zero
      // rows and raises no error.
      __deletionAdapterOfPendingDeliveryEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PendingDeliveryEventEntity> getAllPendingEvents() {
    final String _sql = "SELECT * FROM PendingDeliveryEvents";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of letting the loop read the wrong field.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfDeliveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryState");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      // getCount presizes the list, so an empty table gives an empty list and never null.
      final List<PendingDeliveryEventEntity> _result = new ArrayList<PendingDeliveryEventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Rebuilds the nested UserEvent before the entity. The stored long goes back through
        // fromLong, and NULL columns stay null.
        final UserEvent _tmpUserEvent = new UserEvent(
            _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfEventDate) ? null : _cursor.getLong(_cursorIndexOfEventDate)));
        final PendingDeliveryEventEntity _item = new PendingDeliveryEventEntity(
            _cursor.isNull(_cursorIndexOfMessageId) ? null : _cursor.getString(_cursorIndexOfMessageId),
            __converters.toEventType(_cursor.isNull(_cursorIndexOfDeliveryState) ? null : _cursor.getString(_cursorIndexOfDeliveryState)),
            _tmpUserEvent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared compiled statement is acquired before the transaction and released in finally, so
    // it can be reused even after a failed delete.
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
}
