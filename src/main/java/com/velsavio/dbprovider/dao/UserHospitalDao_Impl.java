/*
 * Stores and reads links between a username and a hospital id, each with a primary flag, in the
 * UserHospitals SQLite table through Room. The constructor builds three reusable statement holders
 * tied to the database passed in. Each write method opens a transaction, runs one of those
 * holders, marks the transaction successful and ends it in a finally block, so a thrown error
 * rolls the work back. getAll returns an RxJava Flowable that Room re-queries whenever
 * UserHospitals changes, while getByUsername runs once on the calling thread. Both readers map
 * every row to a new UserHospitalEntity in the same way.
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

import com.velsavio.dbprovider.entity.UserHospitalEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserHospitalDao_Impl implements UserHospitalDao {
  // Database that all statements and queries run against; its transactions frame insert,
  // insertAll, delete and deleteAll.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserHospitalEntity> __insertionAdapterOfUserHospitalEntity;

  private final EntityDeletionOrUpdateAdapter<UserHospitalEntity> __deletionAdapterOfUserHospitalEntity;

  // One compiled DELETE that is reused across deleteAll calls. Each acquire must be paired with a
  // release so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserHospitalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE removes a row that breaks a key or constraint and writes the new one, so
    // the stored primary flag is updated (a refreshed or edited profile).
    this.__insertionAdapterOfUserHospitalEntity = new EntityInsertionAdapter<UserHospitalEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserHospitals` (`username`,`hospitalId`,`primary`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserHospitalEntity value) {
        // Room binds from index 1. A null username is stored as SQL NULL rather than throwing.
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        stmt.bindLong(2, value.getHospitalId());
        final int _tmp;
        // SQLite has no boolean type, so primary is stored as 1 for true and 0 for false. The
        // readers below turn any nonzero value back into true.
        _tmp = value.getPrimary() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfUserHospitalEntity = new EntityDeletionOrUpdateAdapter<UserHospitalEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on username and hospitalId only, so the primary flag of the passed
        // entity plays no part. With a null username the test `= NULL` is never true, so nothing
        // is deleted.
        return "DELETE FROM `UserHospitals` WHERE `username` = ? AND `hospitalId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserHospitalEntity value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        stmt.bindLong(2, value.getHospitalId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserHospitals";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserHospitalEntity userHospital) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserHospitalEntity.insert(userHospital);
      // Without this mark, endTransaction rolls the insert back, which is what happens when insert
      // throws before reaching it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<UserHospitalEntity> userHospitals) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: every row is kept, replacing conflicting rows, or
      // none are. An empty list commits nothing.
      __insertionAdapterOfUserHospitalEntity.insert(userHospitals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserHospitalEntity userHospital) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's key into the DELETE and returns the number of rows removed,
      // which is dropped here. An entity with no stored match is not an error.
      __deletionAdapterOfUserHospitalEntity.handle(userHospital);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins so the finally block can always
    // release it, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // With no WHERE clause this clears every row. On an empty table it changes zero rows and
      // still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<UserHospitalEntity>> getAll() {
    final String _sql = "SELECT * FROM UserHospitals";
    // The statement comes from Room's shared query pool with zero bound arguments. It is reused on
    // every re-query the Flowable makes, so it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list is what Room watches: any committed write to UserHospitals, including the
    // methods above, makes the callable run again and emit a fresh list. The false flag means the
    // query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"UserHospitals"}, new Callable<List<UserHospitalEntity>>() {
      @Override
      public List<UserHospitalEntity> call() throws Exception {
        // The false argument asks Room not to copy the cursor into memory first, and the null
        // argument means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
          final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
          // Column indexes are looked up once per run, and getColumnIndexOrThrow fails the
          // emission if a column is missing. The list is sized to the row count so it does not
          // grow while it fills.
          final List<UserHospitalEntity> _result = new ArrayList<UserHospitalEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserHospitalEntity _item;
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final long _tmpHospitalId;
            _tmpHospitalId = _cursor.getLong(_cursorIndexOfHospitalId);
            final boolean _tmpPrimary;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrimary);
            // For example, a stored 1 gives true, 0 gives false, and any other integer such as 2
            // also gives true.
            _tmpPrimary = _tmp != 0;
            _item = new UserHospitalEntity(_tmpUsername,_tmpHospitalId,_tmpPrimary);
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
  public List<UserHospitalEntity> getByUsername(final String username) {
    final String _sql = "SELECT * FROM UserHospitals WHERE username = ?";
    // The statement has one argument slot. Because the query runs only once, the statement is
    // released in the finally block right after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username binds NULL, and `username = NULL` matches no row, so the result is an empty
    // list.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously and blocks the caller until every row has been read into the list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
      final List<UserHospitalEntity> _result = new ArrayList<UserHospitalEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserHospitalEntity _item;
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final long _tmpHospitalId;
        _tmpHospitalId = _cursor.getLong(_cursorIndexOfHospitalId);
        final boolean _tmpPrimary;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPrimary);
        _tmpPrimary = _tmp != 0;
        _item = new UserHospitalEntity(_tmpUsername,_tmpHospitalId,_tmpPrimary);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement goes back to the pool. An empty result still
      // reaches this block.
      _statement.release();
    }
  }
}
