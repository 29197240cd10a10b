/*
 * Stores practice types in the PracticeTypes table through Room. The constructor prepares three
 * statements: an upserting insert, a delete keyed by id, and a clear-all. Each write method runs
 * one of them inside its own transaction on the shared RoomDatabase. Reads take two paths: getAll
 * returns a Flowable of domain PracticeType objects that re-runs its query whenever PracticeTypes
 * changes, and getById runs a blocking single-row lookup that returns the entity or null.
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

import com.velsavio.dbprovider.entity.PracticeTypeEntity;
import com.velsavio.domain.model.PracticeType;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PracticeTypeDao_Impl implements PracticeTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PracticeTypeEntity> __insertionAdapterOfPracticeTypeEntity;

  private final EntityDeletionOrUpdateAdapter<PracticeTypeEntity> __deletionAdapterOfPracticeTypeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PracticeTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE replaces a row whose id already exists instead of raising a conflict. Bind
    // positions must follow the column list: id at 1, name at 2.
    this.__insertionAdapterOfPracticeTypeEntity = new EntityInsertionAdapter<PracticeTypeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PracticeTypes` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeTypeEntity value) {
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL through bindNull.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Deletes match on id alone, so delete() ignores every other field of the entity it is given.
    this.__deletionAdapterOfPracticeTypeEntity = new EntityDeletionOrUpdateAdapter<PracticeTypeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PracticeTypes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeTypeEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PracticeTypes";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PracticeTypeEntity practiceType) {
    // Each write opens its own transaction. setTransactionSuccessful comes after the statement, so
    // a thrown exception skips it and endTransaction rolls the change back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPracticeTypeEntity.insert(practiceType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<PracticeTypeEntity> practiceTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure partway through leaves none of
      // the rows stored. An empty list commits with no change.
      __insertionAdapterOfPracticeTypeEntity.insert(practiceTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PracticeTypeEntity practiceType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPracticeTypeEntity.handle(practiceType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so the next deleteAll can reuse it even if this one throws.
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
  public Flowable<List<PracticeType>> getAll() {
    final String _sql = "SELECT * FROM PracticeTypes";
    // The query takes no bind arguments, hence 0 parameters. The query object is held by the
    // Flowable's callable and is only returned to the pool in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming PracticeTypes makes Room re-run call() and emit a fresh list on every change to that
    // table. The false flag means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"PracticeTypes"}, new Callable<List<PracticeType>>() {
      @Override
      public List<PracticeType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<PracticeType> _result = new ArrayList<PracticeType>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PracticeType _item;
            final Integer _tmpId;
            // The id is read into a nullable Integer, so a NULL id column becomes null in the
            // domain object rather than 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new PracticeType(_tmpId,_tmpName);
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
  public PracticeTypeEntity getById(final int id) {
    final String _sql = "SELECT * FROM PracticeTypes WHERE id = ? LIMIT 1";
    // The query takes one bind argument. Unlike getAll, the statement is released in finally right
    // after its single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final PracticeTypeEntity _result;
      // LIMIT 1 plus moveToFirst yields the first matching row, or null when no row has this id.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new PracticeTypeEntity(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
