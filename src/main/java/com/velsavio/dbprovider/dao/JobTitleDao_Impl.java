/*
 * Stores and reads job titles in the JobTitles table, writing JobTitleEntity values and reading
 * them back as JobTitle domain objects. The constructor prepares an abort-on-conflict insert, a
 * delete by id and a delete-all statement, and each write runs in its own transaction. getAll is
 * the only read; it returns a Flowable that Room re-runs whenever the JobTitles table changes.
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
import com.velsavio.dbprovider.entity.JobTitleEntity;
import com.velsavio.domain.model.JobTitle;

/**
 * Room DAO implementation over the JobTitles table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JobTitleDao_Impl implements JobTitleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<JobTitleEntity> __insertionAdapterOfJobTitleEntityAbort;

  private final EntityDeletionOrUpdateAdapter<JobTitleEntity> __deletionAdapterOfJobTitleEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public JobTitleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR ABORT, a key clash throws instead of replacing. In insertAll that exception
    // skips setTransactionSuccessful, so endTransaction rolls back every row already inserted in
    // the same batch.
    this.__insertionAdapterOfJobTitleEntityAbort = new EntityInsertionAdapter<JobTitleEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `JobTitles` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobTitleEntity value) {
        // The id is bound as a primitive long; the name is bound as NULL when absent.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Deletes by id alone; the name of the passed entity is ignored.
    this.__deletionAdapterOfJobTitleEntity = new EntityDeletionOrUpdateAdapter<JobTitleEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `JobTitles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobTitleEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JobTitles";
        return _query;
      }
    };
  }

  @Override
  public Flowable<List<JobTitle>> getAll() {
    final String _sql = "SELECT * FROM JobTitles";
    // This query is kept for the life of the Flowable, because each change to JobTitles re-runs
    // it. finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return RxRoom.createFlowable(__db, false, new String[]{"JobTitles"}, new Callable<List<JobTitle>>() {
      @Override
      public List<JobTitle> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<JobTitle> _result = new ArrayList<JobTitle>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Rows map straight to the domain type. A NULL id comes back as null rather than 0,
            // because it is checked with isNull before getInt.
            final JobTitle _item = new JobTitle(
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
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<JobTitleEntity> jobTitle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: a single duplicate key discards all the rows of this
      // call.
      __insertionAdapterOfJobTitleEntityAbort.insert(jobTitle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final JobTitleEntity jobTitle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfJobTitleEntityAbort.insert(jobTitle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final JobTitleEntity jobTitle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of deleted rows, which is ignored here, so an unknown id is
      // not an error.
      __deletionAdapterOfJobTitleEntity.handle(jobTitle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared delete-all statement is acquired before the transaction and released in the
    // finally block, after endTransaction.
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
