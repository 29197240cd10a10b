/*
 * Keeps one local photo path per contact jid in the ContactPictures table and reads it back,
 * either once or as a stream. Writes go through a replacing insert adapter or shared delete
 * statements built in the constructor, each wrapped in its own transaction that commits only if no
 * exception is thrown. getAllContactsWithPictures maps rows straight into domain ContactPicture
 * objects rather than entities. observeContactPictureByUsername and getContactPictureByUsername
 * run the same query: the first re-runs it on every change to ContactPictures, the second runs it
 * once on the calling thread.
 */
package com.velsavio.dbprovider.dao;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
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
import com.velsavio.dbprovider.entity.ContactPictureEntity;
import com.velsavio.domain.model.contacts.ContactPicture;

/**
 * Room DAO implementation over the ContactPictures table: the local file of each contact's
 * picture.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactPictureDao_Impl implements ContactPictureDao {
  private final RoomDatabase __db;

  // Both insert and insertAll use OR REPLACE, so a row that conflicts with a stored one on a
  // unique constraint overwrites it instead of failing.
  private final EntityInsertionAdapter<ContactPictureEntity> __insertionAdapterOfContactPictureEntityReplace;

  // Parameterised delete by jid; delete binds the parameter afresh after each acquire.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactPictureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactPictureEntityReplace = new EntityInsertionAdapter<ContactPictureEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContactPictures` (`jid`,`pathToLocalPhoto`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactPictureEntity value) {
        if (value.getJid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJid());
        }
        // The path may be null; it is stored as NULL and read back as null by both getters.
        if (value.getPathToLocalPhoto() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPathToLocalPhoto());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactPictures WHERE jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactPictures";
        return _query;
      }
    };
  }

  // Reads the whole table once and returns an empty list when no row exists.
  @Override
  public List<ContactPicture> getAllContactsWithPictures() {
    final String _sql = "SELECT * FROM ContactPictures";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so they work whatever order SELECT * yields.
      final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
      final int _cursorIndexOfPathToLocalPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "pathToLocalPhoto");
      final List<ContactPicture> _result = new ArrayList<ContactPicture>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Arguments go to the ContactPicture constructor as jid first, then path.
        final ContactPicture _item = new ContactPicture(
            _cursor.isNull(_cursorIndexOfJid) ? null : _cursor.getString(_cursorIndexOfJid),
            _cursor.isNull(_cursorIndexOfPathToLocalPhoto) ? null : _cursor.getString(_cursorIndexOfPathToLocalPhoto));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<String> observeContactPictureByUsername(final String jid) {
    final String _sql = "SELECT pathToLocalPhoto FROM ContactPictures WHERE jid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    // Only ContactPictures is observed, so the flow re-queries after any committed change to that
    // table, even one for another jid, and emits the path again.
    return RxRoom.createFlowable(__db, false, new String[]{"ContactPictures"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          if (_cursor.moveToFirst()) {
            final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
            return _item;
          }
          // With no row for this jid the callable gives null, which RxJava 2 cannot carry as an
          // item; Room wraps the callable in a Maybe, so that run emits nothing.
          return null;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound statement only once the callable is collected, because each table
      // change re-runs the query with it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking one-shot read. It returns null both when no row exists and when the stored path is
  // NULL, so callers cannot tell those cases apart.
  @Override
  public String getContactPictureByUsername(final String jid) {
    final String _sql = "SELECT pathToLocalPhoto FROM ContactPictures WHERE jid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<ContactPictureEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure part way through leaves none of it
      // written.
      __insertionAdapterOfContactPictureEntityReplace.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ContactPictureEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A replacing insert of one entity, committed on its own.
      __insertionAdapterOfContactPictureEntityReplace.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the picture row for this jid. A null jid binds NULL and deletes nothing.
  @Override
  public void delete(final String jid) {
    __db.assertNotSuspendingTransaction();
    // Taken from the shared pool; release in finally returns it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (jid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the table with one statement inside a transaction.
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
      // Released after the transaction ends so the next caller can reuse the compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
