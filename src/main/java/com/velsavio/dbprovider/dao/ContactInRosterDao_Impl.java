/*
 * Stores and reads roster usernames, kept as jid strings in the ContactsInRoster table, through
 * the Room database passed to the constructor. The constructor builds reusable statement adapters
 * once. Each write method asserts it is not inside a suspending transaction, opens a transaction,
 * runs one adapter or shared statement, marks success and ends the transaction in finally, so a
 * thrown error commits nothing. Reads run a one-off query, copy each row off the cursor and then
 * close it. fetchAll instead returns a Flowable that re-runs its query whenever Room reports a
 * change to ContactsInRoster.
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
import com.velsavio.dbprovider.entity.ContactInRosterEntity;

/**
 * Room DAO implementation over the ContactsInRoster table: the usernames in the user's roster.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactInRosterDao_Impl implements ContactInRosterDao {
  private final RoomDatabase __db;

  // Deletes the row whose jid equals the entity's jid; no other field of the entity takes part in
  // the match.
  private final EntityDeletionOrUpdateAdapter<ContactInRosterEntity> __deletionAdapterOfContactInRosterEntity;

  // Shared statement for deleteAll, acquired and released around each call so that one compiled
  // statement is reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Used by insert: on a constraint conflict the statement fails and the call throws instead of
  // overwriting the stored row.
  private final EntityInsertionAdapter<ContactInRosterEntity> __insertionAdapterOfContactInRosterEntityAbort;

  // Used by insertAll: a row that conflicts with a stored one on a unique constraint replaces it
  // rather than failing the batch.
  private final EntityInsertionAdapter<ContactInRosterEntity> __insertionAdapterOfContactInRosterEntityReplace;

  public ContactInRosterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfContactInRosterEntity = new EntityDeletionOrUpdateAdapter<ContactInRosterEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContactsInRoster` WHERE `jid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactInRosterEntity value) {
        // A null jid is bound as SQL NULL; since `jid = NULL` is never true, deleting such an
        // entity removes nothing.
        if (value.getJid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactsInRoster";
        return _query;
      }
    };
    this.__insertionAdapterOfContactInRosterEntityAbort = new EntityInsertionAdapter<ContactInRosterEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ContactsInRoster` (`jid`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactInRosterEntity value) {
        if (value.getJid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJid());
        }
      }
    };
    this.__insertionAdapterOfContactInRosterEntityReplace = new EntityInsertionAdapter<ContactInRosterEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContactsInRoster` (`jid`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactInRosterEntity value) {
        if (value.getJid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJid());
        }
      }
    };
  }

  @Override
  public void delete(final ContactInRosterEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfContactInRosterEntity.handle(entity);
      // Reached only if handle did not throw; without this call endTransaction rolls the delete
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool and handed back in finally after the transaction
    // ends, so it is returned even if the delete throws.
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
  public void insert(final ContactInRosterEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the row conflicts, the exception skips setTransactionSuccessful and the finally block
      // ends the transaction without committing.
      __insertionAdapterOfContactInRosterEntityAbort.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ContactInRosterEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are written in this one transaction, so a failure part way through also
      // undoes the rows already inserted from the same list; an empty list writes nothing.
      __insertionAdapterOfContactInRosterEntityReplace.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<ContactInRosterEntity>> fetchAll() {
    final String _sql = "SELECT * FROM ContactsInRoster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    // The query does not run here. Room calls the callable when a subscriber attaches and again
    // after each committed change to ContactsInRoster, and each run emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"ContactsInRoster"}, new Callable<List<ContactInRosterEntity>>() {
      @Override
      public List<ContactInRosterEntity> call() throws Exception {
        // The same bound statement is reused on every re-run; only the cursor is opened and closed
        // per run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because SELECT * gives no fixed column position.
          final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
          final List<ContactInRosterEntity> _result = new ArrayList<ContactInRosterEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactInRosterEntity _item = new ContactInRosterEntity(
                _cursor.isNull(_cursorIndexOfJid) ? null : _cursor.getString(_cursorIndexOfJid));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable itself is garbage-collected, not after
      // each query, because later re-runs still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of every jid in whatever order SQLite returns them, since the query has no ORDER
  // BY; a NULL jid appears as a null element.
  @Override
  public List<String> getRosterUserNames() {
    final String _sql = "SELECT jid FROM ContactsInRoster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column 0 is jid, the only column selected.
        final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns 1 when a row has exactly this jid and 0 otherwise. Passing null binds NULL, which
  // matches no row and so also gives 0.
  @Override
  public int checkIfUserExists(final String userName) {
    final String _sql = "SELECT EXISTS(SELECT * FROM ContactsInRoster WHERE jid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        final Integer _item = _cursor.isNull(0) ? null : _cursor.getInt(0);
        return _item;
      }
      // EXISTS always yields one row, so this fallback covers only a cursor with no first row.
      return 0;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, returning the query object to Room's pool.
      _statement.release();
    }
  }
}
