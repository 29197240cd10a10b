/*
 * Stores designations, each an id and a name, in the Designations table and streams them back as
 * domain Designation objects. Inserts use an ABORT adapter and deletes match on id alone. Every
 * write runs in its own transaction that commits only when no exception is thrown. getAll returns
 * a Flowable that Room re-runs after each committed change to Designations.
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
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.velsavio.dbprovider.entity.DesignationEntity;
import com.velsavio.domain.model.Designation;

/**
 * Room DAO implementation over the Designations table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DesignationDao_Impl implements DesignationDao {
  private final RoomDatabase __db;

  // On a constraint conflict the insert throws rather than replacing the stored row.
  private final EntityInsertionAdapter<DesignationEntity> __insertionAdapterOfDesignationEntityAbort;

  private final EntityDeletionOrUpdateAdapter<DesignationEntity> __deletionAdapterOfDesignationEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DesignationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDesignationEntityAbort = new EntityInsertionAdapter<DesignationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Designations` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DesignationEntity value) {
        // The id is bound as a long with no null check, so every entity must supply an id; the
        // name may be NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfDesignationEntity = new EntityDeletionOrUpdateAdapter<DesignationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Designations` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DesignationEntity value) {
        // Only the id is bound, so a delete removes the row with that id whatever name the entity
        // carries.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Designations";
        return _query;
      }
    };
  }

  // The query runs when a subscriber attaches and after each change. Each emission is the full
  // table as a new list, which is empty when the table is empty.
  @Override
  public Flowable<List<Designation>> getAll() {
    final String _sql = "SELECT * FROM Designations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return RxRoom.createFlowable(__db, false, new String[]{"Designations"}, new Callable<List<Designation>>() {
      @Override
      public List<Designation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<Designation> _result = new ArrayList<Designation>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // A NULL id or name is passed on as null to the Designation constructor.
            final Designation _item = new Designation(
                _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId),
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
        // The statement is released only when the callable is collected, since every re-run reuses
        // it.
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<DesignationEntity> designations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: with three designations where the third conflicts, the abort throws on the third
      // and setTransactionSuccessful is skipped. Ending the transaction then rolls back the first
      // two as well, so none are stored.
      __insertionAdapterOfDesignationEntityAbort.insert(designations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final DesignationEntity designation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict here throws out of insert and leaves the table unchanged.
      __insertionAdapterOfDesignationEntityAbort.insert(designation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DesignationEntity designation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE for this entity's id; if no row has that id, nothing changes and no error
      // is raised.
      __deletionAdapterOfDesignationEntity.handle(designation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken from the shared pool and returned in finally after the transaction ends, even if the
    // delete throws.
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
