/*
 * Stores and reads hospital rows in the Hospitals table through one RoomDatabase. The constructor
 * builds three write statements once and keeps them in fields: insert-or-replace, delete by id,
 * and delete everything. Each write method wraps its statement in its own transaction, so a
 * failure part-way leaves the table as it was. getAll returns a Flowable that Room re-queries
 * whenever the Hospitals table changes. getByIds runs once, synchronously, on the calling thread.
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
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.velsavio.dbprovider.entity.HospitalEntity;

/**
 * Room DAO implementation over the Hospitals table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HospitalDao_Impl implements HospitalDao {
  // Database that every statement and query here is compiled against; it also owns the
  // transactions opened by the write methods.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HospitalEntity> __insertionAdapterOfHospitalEntity;

  private final EntityDeletionOrUpdateAdapter<HospitalEntity> __deletionAdapterOfHospitalEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HospitalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR REPLACE, inserting a hospital that clashes with an existing row on a
    // unique or primary key overwrites that row instead of failing. Values are bound by position
    // in the column order of the query: city 1, creatorPhoneNumber 2, id 3, name 4.
    this.__insertionAdapterOfHospitalEntity = new EntityInsertionAdapter<HospitalEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Hospitals` (`city`,`creatorPhoneNumber`,`id`,`name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HospitalEntity value) {
        // Each nullable string is checked first and bound as SQL NULL when absent. The id is a
        // primitive and is always bound as a long.
        if (value.getCity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCity());
        }
        if (value.getCreatorPhoneNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatorPhoneNumber());
        }
        stmt.bindLong(3, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    // Matches on id alone, so any entity carrying the right id removes the stored row, whatever
    // its other fields hold.
    this.__deletionAdapterOfHospitalEntity = new EntityDeletionOrUpdateAdapter<HospitalEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Hospitals` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HospitalEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Compiled once and shared across calls; deleteAll acquires it and must release it again so
    // the next caller can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Hospitals";
        return _query;
      }
    };
  }

  @Override
  public Flowable<List<HospitalEntity>> getAll() {
    final String _sql = "SELECT * FROM Hospitals";
    // The query takes no arguments. It stays alive for as long as the Flowable because every
    // emission re-runs it, and it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The false flag runs the query outside a transaction. The table list tells Room which table
    // changes should trigger call() again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"Hospitals"}, new Callable<List<HospitalEntity>>() {
      @Override
      public List<HospitalEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once, before the row loop, and a missing column throws
          // here rather than per row.
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCreatorPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorPhoneNumber");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<HospitalEntity> _result = new ArrayList<HospitalEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HospitalEntity _item = new HospitalEntity(
                _cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity),
                _cursor.isNull(_cursorIndexOfCreatorPhoneNumber) ? null : _cursor.getString(_cursorIndexOfCreatorPhoneNumber),
                _cursor.getLong(_cursorIndexOfId),
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, that is, after nothing
      // can re-run it any more.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<HospitalEntity> getByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Hospitals WHERE id IN (");
    // One placeholder is added per id. For example, ids [4, 9] give "IN (?,?)", with 4 bound at
    // index 1 and 9 at index 2. An empty list gives "IN ()", which SQLite treats as matching no
    // rows.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = ids.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item_ids : ids) {
      // Each Long is unboxed to a long, so a null element throws before the query runs.
      _statement.bindLong(_argIndex, _item_ids);
      _argIndex++;
    }
    // Room's guard against blocking calls made from inside a suspending transaction. After it, the
    // query runs synchronously on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCreatorPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorPhoneNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<HospitalEntity> _result = new ArrayList<HospitalEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HospitalEntity _item = new HospitalEntity(
            _cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity),
            _cursor.isNull(_cursorIndexOfCreatorPhoneNumber) ? null : _cursor.getString(_cursorIndexOfCreatorPhoneNumber),
            _cursor.getLong(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is used only once, so it goes back to the pool right after the cursor closes.
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<HospitalEntity> hospitals) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back every row of the batch.
      __insertionAdapterOfHospitalEntity.insert(hospitals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final HospitalEntity hospital) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHospitalEntity.insert(hospital);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HospitalEntity hospital) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of rows removed; that number is dropped, so deleting an id
      // that is not stored passes silently.
      __deletionAdapterOfHospitalEntity.handle(hospital);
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
      // Released only after the transaction ends, so the shared statement is free for the next
      // deleteAll even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
