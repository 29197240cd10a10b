/*
 * ThreadUserDao_Impl runs each DAO call as SQL on ThreadUsers through __db. Writes go through
 * adapters or shared statements built once in the constructor and run inside a transaction that
 * commits only if the statement completes. Reads bind their arguments into a pooled query and map
 * each cursor row to a ThreadUserEntity by column name. getAll instead returns a Flowable that
 * reruns its query whenever ThreadUsers changes. Null names are bound as SQL NULL, and because "=
 * NULL" never matches in SQL, a find or delete with a null name touches no row.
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
import com.velsavio.dbprovider.entity.ThreadUserEntity;

/**
 * Room DAO implementation over the ThreadUsers table: the users taking part in each thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ThreadUserDao_Impl implements ThreadUserDao {
  // Database that every statement here runs on; it also supplies the transactions that each write
  // is wrapped in.
  private final RoomDatabase __db;

  // A shared statement is compiled once and lent out by acquire, so every acquire must be paired
  // with release or later callers recompile it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteThreadUser;

  // Used by insertAll: a row that breaks a uniqueness constraint of the table replaces the stored
  // row instead of failing.
  private final EntityInsertionAdapter<ThreadUserEntity> __insertionAdapterOfThreadUserEntityReplace;

  // Used by insert: a constraint conflict aborts the statement with an exception, which rolls back
  // the surrounding transaction.
  private final EntityInsertionAdapter<ThreadUserEntity> __insertionAdapterOfThreadUserEntityAbort;

  // Binds threadName first and userName second to match the order of its WHERE clause, the reverse
  // of the insertion adapters' column order.
  private final EntityDeletionOrUpdateAdapter<ThreadUserEntity> __deletionAdapterOfThreadUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteThreadUsers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ThreadUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteThreadUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThreadUsers WHERE threadName = ? AND userName = ?";
        return _query;
      }
    };
    this.__insertionAdapterOfThreadUserEntityReplace = new EntityInsertionAdapter<ThreadUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ThreadUsers` (`userName`,`threadName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadUserEntity value) {
        // The placeholder index must follow the column list in createQuery, where userName comes
        // first.
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getThreadName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThreadName());
        }
      }
    };
    this.__insertionAdapterOfThreadUserEntityAbort = new EntityInsertionAdapter<ThreadUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ThreadUsers` (`userName`,`threadName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadUserEntity value) {
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getThreadName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThreadName());
        }
      }
    };
    this.__deletionAdapterOfThreadUserEntity = new EntityDeletionOrUpdateAdapter<ThreadUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ThreadUsers` WHERE `threadName` = ? AND `userName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThreadUserEntity value) {
        if (value.getThreadName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThreadName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
      }
    };
    this.__preparedStmtOfDeleteThreadUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThreadUsers WHERE threadName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThreadUsers";
        return _query;
      }
    };
  }

  @Override
  public void deleteThreadUser(final String threadName, final String userName) {
    // Fails fast if the database is inside a suspending transaction, where this blocking call must
    // not run.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteThreadUser.acquire();
    int _argIndex = 1;
    // For example, a null threadName binds NULL, so "threadName = NULL" is never true and nothing
    // is deleted.
    if (threadName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, threadName);
    }
    _argIndex++;
    if (userName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userName);
    }
    _argIndex++;
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back. The finally block still returns the statement to the pool.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteThreadUser.release(_stmt);
    }
  }

  @Override
  public ThreadUserEntity findByThreadName(final String threadName) {
    final String _sql = "SELECT * FROM ThreadUsers WHERE threadName = ?";
    // Pooled query with room for one argument; it is handed back by release in the finally block
    // below.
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
      // Throws if the result has no such column, so the table must keep both userName and
      // threadName.
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
      // Only the first row is read. With no ORDER BY, SQLite decides which user is returned when a
      // thread has several, and no match returns null.
      if (_cursor.moveToFirst()) {
        final ThreadUserEntity _item = new ThreadUserEntity(
            _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName),
            _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ThreadUserEntity>> getAll() {
    final String _sql = "SELECT * FROM ThreadUsers";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The callable runs once on subscribe and again each time ThreadUsers is invalidated, so
    // subscribers get the whole table after every change.
    return RxRoom.createFlowable(__db, false, new String[]{"ThreadUsers"}, new Callable<List<ThreadUserEntity>>() {
      @Override
      public List<ThreadUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfThreadName = CursorUtil.getColumnIndexOrThrow(_cursor, "threadName");
          // Presizing to the row count avoids regrowing the list while rows are added.
          final List<ThreadUserEntity> _result = new ArrayList<ThreadUserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ThreadUserEntity _item = new ThreadUserEntity(
                _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName),
                _cursor.isNull(_cursorIndexOfThreadName) ? null : _cursor.getString(_cursorIndexOfThreadName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound query is reused by every rerun of call, so it is returned to the pool only
      // when the callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<ThreadUserEntity> threadUsers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: either every row lands, or a failure rolls
      // all of them back.
      __insertionAdapterOfThreadUserEntityReplace.insert(threadUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ThreadUserEntity threadUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting row makes this throw before setTransactionSuccessful, so the exception
      // reaches the caller and nothing is written.
      __insertionAdapterOfThreadUserEntityAbort.insert(threadUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ThreadUserEntity threadUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose threadName and userName equal the entity's. No match leaves the
      // table unchanged.
      __deletionAdapterOfThreadUserEntity.handle(threadUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteThreadUsers(final String threadName) {
    __db.assertNotSuspendingTransaction();
    // Removes every user of one thread, unlike deleteThreadUser, which removes a single user.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteThreadUsers.acquire();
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
      __preparedStmtOfDeleteThreadUsers.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Clears the whole table in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
