/*
 * Reads and writes the ClosedThreads table, which maps a thread name to a ClosingMode stored as
 * text through Converters. Writes go through statement objects built once in the constructor: two
 * insert adapters that differ in how they treat an existing name, one delete adapter keyed on
 * name, and two shared delete statements. Each write opens a transaction, so a failing batch
 * leaves the table as it was. Reads either look up one mode on the calling thread or return a
 * Flowable that is queried again whenever ClosedThreads changes.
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
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velsavio.dbprovider.Converters;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.velsavio.dbprovider.entity.ClosedThreadEntity;
import com.velsavio.domain.model.ClosingMode;

/**
 * Room DAO implementation over the ClosedThreads table: the threads closed on this device, with
 * how they were closed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ClosedThreadDao_Impl implements ClosedThreadDao {
  private final RoomDatabase __db;

  // Turns a ClosingMode into the stored string on every bind and back into a ClosingMode on every
  // read of closingMode.
  private final Converters __converters = new Converters();

  // Used by insertAll: an existing row with the same name is replaced, so the last mode written
  // for a thread wins.
  private final EntityInsertionAdapter<ClosedThreadEntity> __insertionAdapterOfClosedThreadEntityReplace;

  // Deletes by primary key only; the closingMode of the passed entity plays no part in which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<ClosedThreadEntity> __deletionAdapterOfClosedThreadEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Used by insert: a name that is already present makes the insert fail instead of overwriting
  // the stored mode.
  private final EntityInsertionAdapter<ClosedThreadEntity> __insertionAdapterOfClosedThreadEntityAbort;

  public ClosedThreadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClosedThreadEntityReplace = new EntityInsertionAdapter<ClosedThreadEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ClosedThreads` (`name`,`closingMode`) VALUES (?,?)";
      }

      // Values are bound in the order of the column list above, index 1 for name and 2 for
      // closingMode. A null name is bound as NULL, which the NOT NULL primary key created in
      // Migrations rejects, so the insert throws.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClosedThreadEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // The mode goes through the converter before binding, so the stored text is whatever
        // Converters produces for it; a null result is bound as NULL and meets the NOT NULL rule
        // of closingMode.
        final String _tmp2 = __converters.fromClosingMode(value.getClosingMode());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
      }
    };
    this.__deletionAdapterOfClosedThreadEntity = new EntityDeletionOrUpdateAdapter<ClosedThreadEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ClosedThreads` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClosedThreadEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ClosedThreads WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ClosedThreads";
        return _query;
      }
    };
    this.__insertionAdapterOfClosedThreadEntityAbort = new EntityInsertionAdapter<ClosedThreadEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ClosedThreads` (`name`,`closingMode`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClosedThreadEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final String _tmp2 = __converters.fromClosingMode(value.getClosingMode());
        if (_tmp2 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp2);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ClosedThreadEntity> threads) {
    // The whole list is inserted in one transaction. If any row throws, endTransaction runs
    // without setTransactionSuccessful and every row of the batch is rolled back; three threads
    // where the second fails leave none of them stored.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClosedThreadEntityReplace.insert(threads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ClosedThreadEntity thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes at most one row, since name is the primary key; a name with no row deletes nothing
      // and raises no error.
      __deletionAdapterOfClosedThreadEntity.handle(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByName(final String threadName) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and released in finally after
    // endTransaction, so it is handed back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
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
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Removes every closed-thread entry; any Flowable from getAll then re-runs and emits an
      // empty list.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(final ClosedThreadEntity thread) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, inserting a name that is already stored throws a constraint exception and
      // the transaction rolls back, leaving the old mode in place; insertAll overwrites instead.
      __insertionAdapterOfClosedThreadEntityAbort.insert(thread);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ClosingMode getThreadMode(final String threadName) {
    // Returns the mode of the first matching row, or null when no row holds that thread name; name
    // is the primary key, so at most one row can match.
    final String _sql = "SELECT closingMode FROM ClosedThreads WHERE name = ?";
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
      if (_cursor.moveToFirst()) {
        final ClosingMode _item = __converters.toClosingMode(_cursor.isNull(0) ? null : _cursor.getString(0));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ClosedThreadEntity>> getAll() {
    final String _sql = "SELECT * FROM ClosedThreads";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The callable runs once on subscription and again after each change to ClosedThreads,
    // emitting the full list every time; the false flag means the read is not wrapped in a
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"ClosedThreads"}, new Callable<List<ClosedThreadEntity>>() {
      @Override
      public List<ClosedThreadEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * leaves their order to the table; a missing
          // column throws here instead of yielding wrong data.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfClosingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "closingMode");
          final List<ClosedThreadEntity> _result = new ArrayList<ClosedThreadEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ClosedThreadEntity _item = new ClosedThreadEntity(
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                __converters.toClosingMode(_cursor.isNull(_cursorIndexOfClosingMode) ? null : _cursor.getString(_cursorIndexOfClosingMode)));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object must stay bound for every re-run of the Flowable, so it is
      // released only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
