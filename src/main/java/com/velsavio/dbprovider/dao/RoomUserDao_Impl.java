/*
 * Maps rows of the RoomUsers table (username, roomName, admin flag, removed flag) to and from
 * RoomUserEntity objects, running every statement against the RoomDatabase given to the
 * constructor. The constructor builds the insert, delete and bulk-delete statements once; each
 * write method runs one of them inside a transaction and hands shared statements back in a finally
 * block. One-shot reads bind their arguments, query on the caller's thread and release the query
 * before returning. The Flowable reads keep their bound query alive and run it again whenever Room
 * reports a change to one of the tables they list.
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
import com.velsavio.dbprovider.Converters;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.velsavio.dbprovider.entity.RoomContactEntity;
import com.velsavio.dbprovider.entity.RoomUserEntity;
import com.velsavio.domain.model.contacts.ContactDetail;

/**
 * Room DAO implementation over the RoomUsers table: the members of each room, whether they are its
 * admin and whether they were removed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomUserDao_Impl implements RoomUserDao {
  // Database every statement and transaction in this class runs against; the adapters and shared
  // statements below are bound to it too.
  private final RoomDatabase __db;

  // Turns the userType text column into the type ContactDetail expects; only
  // fetchRoomContactsByRoomName uses it.
  private final Converters __converters = new Converters();

  // Writes a whole entity with INSERT OR REPLACE, so a new row that conflicts with an existing row
  // on a unique constraint replaces that row instead of failing.
  private final EntityInsertionAdapter<RoomUserEntity> __insertionAdapterOfRoomUserEntityReplace;

  // Deletes by the roomName and username of the entity passed in; the admin and removed values
  // play no part in matching.
  private final EntityDeletionOrUpdateAdapter<RoomUserEntity> __deletionAdapterOfRoomUserEntity;

  // The three shared statements are compiled once and reused; each caller acquires one, executes
  // it and releases it in a finally block so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupUsers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteParticularMember;

  // Only builds the statement holders; no SQL is compiled or run until a DAO method first uses one
  // of them.
  public RoomUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomUserEntityReplace = new EntityInsertionAdapter<RoomUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RoomUsers` (`username`,`roomName`,`admin`,`removed`) VALUES (?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order in the query above, so username is 1
      // and roomName is 2; changing the column list means changing these indexes as well.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoomUserEntity value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getRoomName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoomName());
        }
        // SQLite has no boolean type, so flags are stored as 1 or 0; readers below treat any
        // nonzero value as true.
        stmt.bindLong(3, value.getAdmin() ? 1 : 0);
        stmt.bindLong(4, value.getRemoved() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfRoomUserEntity = new EntityDeletionOrUpdateAdapter<RoomUserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RoomUsers` WHERE `roomName` = ? AND `username` = ?";
      }

      // Binding order is the reverse of the insert adapter: roomName comes first here because it
      // comes first in the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoomUserEntity value) {
        if (value.getRoomName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRoomName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RoomUsers";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RoomUsers WHERE roomName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteParticularMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RoomUsers WHERE roomName = ? AND username = ?";
        return _query;
      }
    };
  }

  // Every membership row for the room that is not marked removed yields one contact, even when no
  // Contacts row exists. In that case displayName falls back to the username, userType to
  // 'UNKNOWN' and the other text fields to empty strings. The hospital join also requires
  // c.userType != 'PATIENT'. With no contact that comparison is NULL, so no hospital matches and
  // hospitalName becomes ''. A PATIENT contact likewise gets ''. Since hospitals are joined only
  // where primary = 1, a user with two primary hospitals would appear twice.
  @Override
  public Flowable<List<RoomContactEntity>> fetchRoomContactsByRoomName(final String roomName) {
    final String _sql = "SELECT ru.admin,\n" + 
        "  IFNULL(c.email, '') AS email,\n" + 
        "  IFNULL(c.jobTitle, '') AS jobTitle,\n" + 
        "  IFNULL(c.name, ru.username) AS displayName,\n" + 
        "  IFNULL(c.phone, '') AS phone,\n" + 
        "  IFNULL(c.userType, 'UNKNOWN') AS userType,\n" + 
        "  ru.username AS username,\n" + 
        "  IFNULL(c.zip, '') AS zip,\n" + 
        "  IFNULL(c.mrn, '') AS mrn,\n" + 
        "  IFNULL(c.dob, '') AS dob,\n" + 
        "  IFNULL(h.name, '') AS hospitalName,\n" + 
        "  IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM RoomUsers ru\n" + 
        "LEFT JOIN Contacts c ON c.username = ru.username\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON ru.username = h.username AND c.userType != 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = ru.username\n" + 
        "WHERE ru.roomName = ? AND ru.removed = 0";
    // Bound once here and reused for every re-query made by the Flowable; the query is released
    // only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomName);
    }
    _argIndex++;
    // The Flowable re-runs the query on any change to any of these five tables, so adding a join
    // to the SQL without adding its table here means changes to that table go unseen.
    return RxRoom.createFlowable(__db, false, new String[]{"RoomUsers", "Contacts", "UserHospitals", "Hospitals", "ContactPictures"}, new Callable<List<RoomContactEntity>>() {
      @Override
      public List<RoomContactEntity> call() throws Exception {
        // Runs each time the Flowable re-queries, on a thread chosen by Room, not the thread that
        // called fetchRoomContactsByRoomName.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfHospitalName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalName");
          final int _cursorIndexOfPathToLocalPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "pathToLocalPhoto");
          final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          final List<RoomContactEntity> _result = new ArrayList<RoomContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The isNull checks can only return null for columns the SQL leaves uncovered by
            // IFNULL; username is the one such column, and it is the join key from RoomUsers.
            final ContactDetail _tmpContactDetail = new ContactDetail(
                _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
                _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
                _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName),
                _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
                __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
                _cursor.isNull(_cursorIndexOfHospitalName) ? null : _cursor.getString(_cursorIndexOfHospitalName),
                _cursor.isNull(_cursorIndexOfPathToLocalPhoto) ? null : _cursor.getString(_cursorIndexOfPathToLocalPhoto),
                _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
                _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
            // The admin flag comes from RoomUsers itself, not from Contacts, so it is present even
            // when the contact is missing.
            final RoomContactEntity _item = new RoomContactEntity(
                _cursor.getInt(_cursorIndexOfAdmin) != 0,
                _tmpContactDetail);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is held for as long as the callable lives and goes back to Room only when
      // the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The placeholder order is username then roomName, the reverse of the parameter order, and the
  // bindings below follow the SQL. Removed members are still returned. The method returns null
  // when no row matches and only the first row when several do.
  @Override
  public RoomUserEntity getRoomUser(final String roomJid, final String userName) {
    final String _sql = "SELECT * FROM RoomUsers WHERE username = ? AND roomName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex++;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    // Room guard that rejects a blocking query while a suspending transaction is in progress on
    // the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      // moveToFirst is false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        final RoomUserEntity _item = new RoomUserEntity(
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            _cursor.isNull(_cursorIndexOfRoomName) ? null : _cursor.getString(_cursorIndexOfRoomName),
            _cursor.getInt(_cursorIndexOfAdmin) != 0,
            _cursor.getInt(_cursorIndexOfRemoved) != 0);
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Either all rows are written or none: if one insert throws, endTransaction runs without
  // setTransactionSuccessful and the whole batch rolls back.
  @Override
  public void insertAll(final List<RoomUserEntity> roomUsers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomUserEntityReplace.insert(roomUsers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Emits the names of rooms where the user is an active member, skipping removed rows, and
  // re-emits on any RoomUsers change, including changes to other rooms.
  @Override
  public Flowable<List<String>> observeRoomNamesWithMember(final String username) {
    final String _sql = "SELECT roomName FROM RoomUsers WHERE username = ? AND removed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    return RxRoom.createFlowable(__db, false, new String[]{"RoomUsers"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Index 0 is safe to use directly because the query selects exactly one column.
            final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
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

  // The single-row form of insertAll, with the same replace-on-conflict rule.
  @Override
  public void insert(final RoomUserEntity roomUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomUserEntityReplace.insert(roomUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomUserEntity room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete bound to the entity's roomName and username; a pair with no
      // matching row deletes nothing and is not an error.
      __deletionAdapterOfRoomUserEntity.handle(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties RoomUsers for every room at once; the single statement is still wrapped in a
  // transaction like the other writes.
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes every member row of one room, removed or not; a null roomJid binds NULL, and since
  // NULL = NULL is not true in SQLite, nothing is deleted.
  @Override
  public void deleteGroupUsers(final String roomJid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupUsers.acquire();
    int _argIndex = 1;
    if (roomJid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupUsers.release(_stmt);
    }
  }

  // Binds roomJid first and userName second, matching the WHERE clause; this is a hard delete,
  // unlike setting the removed flag through insert.
  @Override
  public void deleteParticularMember(final String roomJid, final String userName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteParticularMember.acquire();
    int _argIndex = 1;
    if (roomJid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    if (userName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userName);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteParticularMember.release(_stmt);
    }
  }

  // Deletes every member of the room except the listed usernames. The SQL is built per call
  // because the number of placeholders depends on the list. excludeUsers must not be null, since
  // its size is read before anything runs. For example, two names give "NOT IN (?,?)" with three
  // arguments in all.
  @Override
  public void deleteGroupUsers(final String roomJid, final List<String> excludeUsers) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM RoomUsers\n" + 
        "WHERE roomName = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n" + 
        "AND username NOT IN (");
    // Appends one comma-separated ? per excluded user, so the placeholder count always equals
    // excludeUsers.size().
    StringUtil.appendPlaceholders(_stringBuilder, excludeUsers.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument for roomName plus one per excluded user; the bind loop below fills indexes 1
    // through this count.
    final int _argCount = 1 + excludeUsers.size();
    // Compiled fresh on each call instead of taken from a shared holder, because the text changes
    // with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (roomJid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    // Placeholder indexes continue from 2, in list order.
    for (String _item_excludeUsers : excludeUsers) {
      if (_item_excludeUsers == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_excludeUsers);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every username recorded for the room, including members flagged as removed; the list
  // is empty when the room has no rows.
  @Override
  public List<String> getRoomUsernames(final String roomJid) {
    final String _sql = "SELECT username FROM RoomUsers WHERE roomName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getRoomUsernames but returns full entities, again including removed members.
  @Override
  public List<RoomUserEntity> getRoomUsers(final String roomJid) {
    final String _sql = "SELECT * FROM RoomUsers WHERE roomName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
      final List<RoomUserEntity> _result = new ArrayList<RoomUserEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomUserEntity _item = new RoomUserEntity(
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            _cursor.isNull(_cursorIndexOfRoomName) ? null : _cursor.getString(_cursorIndexOfRoomName),
            _cursor.getInt(_cursorIndexOfAdmin) != 0,
            _cursor.getInt(_cursorIndexOfRemoved) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Has no arguments to bind, so the query is ready at once; it re-emits the full table on every
  // RoomUsers change, in the order SQLite returns rows.
  @Override
  public Flowable<List<RoomUserEntity>> getAll() {
    final String _sql = "SELECT * FROM RoomUsers";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return RxRoom.createFlowable(__db, false, new String[]{"RoomUsers"}, new Callable<List<RoomUserEntity>>() {
      @Override
      public List<RoomUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final List<RoomUserEntity> _result = new ArrayList<RoomUserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomUserEntity _item = new RoomUserEntity(
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfRoomName) ? null : _cursor.getString(_cursorIndexOfRoomName),
                _cursor.getInt(_cursorIndexOfAdmin) != 0,
                _cursor.getInt(_cursorIndexOfRemoved) != 0);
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

  // Binding follows the SQL order (roomName, then username). When no row matches, call returns
  // null; the Flowable from RxRoom then skips that emission instead of sending null, so a
  // subscriber sees nothing until a matching row appears.
  @Override
  public Flowable<RoomUserEntity> observeRoomUser(final String roomJid, final String userName) {
    final String _sql = "SELECT * FROM RoomUsers WHERE roomName = ? AND username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomJid);
    }
    _argIndex++;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex++;
    return RxRoom.createFlowable(__db, false, new String[]{"RoomUsers"}, new Callable<RoomUserEntity>() {
      @Override
      public RoomUserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomName");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          // Only the first matching row is mapped; any others are ignored.
          if (_cursor.moveToFirst()) {
            final RoomUserEntity _item = new RoomUserEntity(
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfRoomName) ? null : _cursor.getString(_cursorIndexOfRoomName),
                _cursor.getInt(_cursorIndexOfAdmin) != 0,
                _cursor.getInt(_cursorIndexOfRemoved) != 0);
            return _item;
          }
          return null;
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
}
