/*
 * Reads and writes chat room rows in the Rooms table through Android Room, and pulls derived
 * columns from RoomUsers and AbstractThreads. The constructor compiles five reusable write
 * statements on the shared RoomDatabase: insert-or-replace, delete by entity, delete-all, delete
 * by name and rename. Each write runs inside one transaction, and shared statements are released
 * afterwards. Most reads use one SELECT shape that adds an admin column taken from RoomUsers. The
 * blocking reads query once on the calling thread. The Flowable methods run their query again
 * whenever Room reports a change to the tables they list, and release their pooled query only when
 * the callable is finalized.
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
import com.velsavio.dbprovider.entity.RoomEntity;
import com.velsavio.dbprovider.entity.RoomOut;
import com.velsavio.domain.model.contacts.RoomDetail;

/**
 * Room DAO implementation over the Rooms table. A room's admin is the member its RoomUsers row
 * marks as admin.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDao_Impl implements RoomDao {
  private final RoomDatabase __db;

  private final Converters __converters = new Converters();

  // Writes all six Rooms columns and replaces any row that conflicts on a key. Both insert and
  // insertAll use this adapter.
  private final EntityInsertionAdapter<RoomEntity> __insertionAdapterOfRoomEntityReplace;

  private final EntityDeletionOrUpdateAdapter<RoomEntity> __deletionAdapterOfRoomEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupName;

  public RoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomEntityReplace = new EntityInsertionAdapter<RoomEntity>(__db) {
      @Override
      public String createQuery() {
        // lastMsgTime and groupCreated are the only dates; both are stored as longs through
        // dateToLong, and a null date becomes NULL.
        return "INSERT OR REPLACE INTO `Rooms` (`name`,`description`,`naturalName`,`lastMessage`,`lastMsgTime`,`groupCreated`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getNaturalName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNaturalName());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastMessage());
        }
        final Long _tmp5 = __converters.dateToLong(value.getLastMsgTime());
        if (_tmp5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp5);
        }
        final Long _tmp6 = __converters.dateToLong(value.getGroupCreated());
        if (_tmp6 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp6);
        }
      }
    };
    this.__deletionAdapterOfRoomEntity = new EntityDeletionOrUpdateAdapter<RoomEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by name alone, so the entity's other fields do not matter. A null name binds
        // NULL and matches no row.
        return "DELETE FROM `Rooms` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every room. RoomUsers rows for those rooms are not touched by this statement.
        final String _query = "DELETE FROM Rooms";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Rooms WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only naturalName, the column that findAllRoomsByNaturalName reads as
        // displayName; the name column that identifies the room stays as it is.
        final String _query = "UPDATE Rooms SET naturalName = ? WHERE name = ?";
        return _query;
      }
    };
  }

  @Override
  public List<RoomEntity> getAll() {
    // admin is the username from the first RoomUsers row for this room that has admin = 1 and
    // removed = 0. LIMIT 1 picks one row when there are several, and IFNULL turns "no such row"
    // into an empty string. For example, a room whose only admin row has removed = 1 gets admin
    // ''.
    final String _sql = "SELECT r.name, r.description, r.naturalName, r.lastMessage, r.lastMsgTime, r.groupCreated,\n" + 
        "  IFNULL((SELECT ru.username FROM RoomUsers ru WHERE ru.roomName = r.name AND ru.admin = 1 AND ru.removed = 0 LIMIT 1), '') AS admin\n" + 
        "FROM Rooms r";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, which is why the suspending-transaction check comes just before
    // it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
      final int _cursorIndexOfGroupCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCreated");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final List<RoomEntity> _result = new ArrayList<RoomEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor arguments are positional and must stay in this order: name, description,
        // naturalName, lastMessage, the two converted dates, then admin.
        final RoomEntity _item = new RoomEntity(
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
            _cursor.isNull(_cursorIndexOfNaturalName) ? null : _cursor.getString(_cursorIndexOfNaturalName),
            _cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfLastMsgTime) ? null : _cursor.getLong(_cursorIndexOfLastMsgTime)),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfGroupCreated) ? null : _cursor.getLong(_cursorIndexOfGroupCreated)),
            _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<RoomEntity>> observeRoomByName(final String roomName) {
    // Same query as getAll, filtered by name. The Flowable emits a list that is empty when no room
    // has that name.
    final String _sql = "SELECT r.name, r.description, r.naturalName, r.lastMessage, r.lastMsgTime, r.groupCreated,\n" + 
        "  IFNULL((SELECT ru.username FROM RoomUsers ru WHERE ru.roomName = r.name AND ru.admin = 1 AND ru.removed = 0 LIMIT 1), '') AS admin\n" + 
        "FROM Rooms r WHERE r.name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomName);
    }
    _argIndex++;
    // Room watches the tables listed here. A change to either table, including an admin being
    // added or removed in RoomUsers, runs call() again and emits a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"Rooms", "RoomUsers"}, new Callable<List<RoomEntity>>() {
      @Override
      public List<RoomEntity> call() throws Exception {
        // call() runs on every emission and not when observeRoomByName is called, so the statement
        // bound above is reused for each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
          final int _cursorIndexOfGroupCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCreated");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final List<RoomEntity> _result = new ArrayList<RoomEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomEntity _item = new RoomEntity(
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
                _cursor.isNull(_cursorIndexOfNaturalName) ? null : _cursor.getString(_cursorIndexOfNaturalName),
                _cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfLastMsgTime) ? null : _cursor.getLong(_cursorIndexOfLastMsgTime)),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfGroupCreated) ? null : _cursor.getLong(_cursorIndexOfGroupCreated)),
                _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the bound statement has to stay alive for
          // later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage-collected, because the
        // Flowable may run it any number of times before that.
        _statement.release();
      }
    });
  }

  @Override
  public RoomOut getRoomByName(final String roomJid) {
    final String _sql = "SELECT r.name, r.description, r.naturalName, r.lastMessage, r.lastMsgTime, r.groupCreated,\n" + 
        "  IFNULL((SELECT ru.username FROM RoomUsers ru WHERE ru.roomName = r.name AND ru.admin = 1 AND ru.removed = 0 LIMIT 1), '') AS admin\n" + 
        "FROM Rooms r WHERE r.name = ?";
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
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
      final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
      final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
      final int _cursorIndexOfGroupCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCreated");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      // Only the first row is read, and it becomes a RoomOut instead of a RoomEntity, built from
      // the same seven columns. null is returned when no room has that name.
      if (_cursor.moveToFirst()) {
        final RoomOut _item = new RoomOut(
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
            _cursor.isNull(_cursorIndexOfNaturalName) ? null : _cursor.getString(_cursorIndexOfNaturalName),
            _cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfLastMsgTime) ? null : _cursor.getLong(_cursorIndexOfLastMsgTime)),
            __converters.fromLong(_cursor.isNull(_cursorIndexOfGroupCreated) ? null : _cursor.getLong(_cursorIndexOfGroupCreated)),
            _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<RoomEntity> rooms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomEntityReplace.insert(rooms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<RoomEntity>> allAsync(final String query) {
    // AND binds tighter than OR, so the last group means "(? IS NULL AND naturalName IS NULL) OR ?
    // = ''". With "" every room matches through ? = ''. With "ab" a room matches when its
    // naturalName contains "ab"; SQLite's LIKE ignores ASCII case, and % or _ in the query act as
    // wildcards. With null every LIKE gives NULL, so only rooms whose naturalName is NULL match.
    final String _sql = "SELECT r.name, r.description, r.naturalName, r.lastMessage, r.lastMsgTime, r.groupCreated,\n" + 
        "  IFNULL((SELECT ru.username FROM RoomUsers ru WHERE ru.roomName = r.name AND ru.admin = 1 AND ru.removed = 0 LIMIT 1), '') AS admin\n" + 
        "FROM Rooms r\n" + 
        "WHERE (r.naturalName LIKE '%' || ? || '%' OR r.naturalName LIKE ? OR (? IS NULL AND r.naturalName IS NULL OR ? = ''))";
    // Four placeholders, and every one of them is bound to the same query value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    // Watches Rooms and RoomUsers, so a rename through updateGroupName or a change of admin emits
    // a new filtered list.
    return RxRoom.createFlowable(__db, false, new String[]{"Rooms", "RoomUsers"}, new Callable<List<RoomEntity>>() {
      @Override
      public List<RoomEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfNaturalName = CursorUtil.getColumnIndexOrThrow(_cursor, "naturalName");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfLastMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTime");
          final int _cursorIndexOfGroupCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCreated");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final List<RoomEntity> _result = new ArrayList<RoomEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomEntity _item = new RoomEntity(
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
                _cursor.isNull(_cursorIndexOfNaturalName) ? null : _cursor.getString(_cursorIndexOfNaturalName),
                _cursor.isNull(_cursorIndexOfLastMessage) ? null : _cursor.getString(_cursorIndexOfLastMessage),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfLastMsgTime) ? null : _cursor.getLong(_cursorIndexOfLastMsgTime)),
                __converters.fromLong(_cursor.isNull(_cursorIndexOfGroupCreated) ? null : _cursor.getLong(_cursorIndexOfGroupCreated)),
                _cursor.isNull(_cursorIndexOfAdmin) ? null : _cursor.getString(_cursorIndexOfAdmin));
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
  public Flowable<List<RoomDetail>> findAllRoomsByNaturalName(final String query, final String myUsername) {
    // Keeps only rooms in which myUsername has a RoomUsers row with removed = 0. hasPatient comes
    // from the AbstractThreads row with the same name, or 0 when there is none. Rows are sorted by
    // naturalName ignoring case. With query "" every such room is returned. With a null query both
    // name tests give NULL, so no rows come back.
    final String _sql = "SELECT r.name AS jid, r.naturalName AS displayName,\n" + 
        "  IFNULL((SELECT t.hasPatient FROM AbstractThreads t WHERE t.name = r.name), 0) AS hasPatient\n" + 
        "FROM Rooms r\n" + 
        "WHERE EXISTS (SELECT 1 FROM RoomUsers ru WHERE ru.roomName = r.name AND ru.username = ? AND ru.removed = 0)\n" + 
        "AND (r.naturalName LIKE '%' || ? || '%' OR ? = '')\n" + 
        "ORDER BY r.naturalName COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding follows placeholder order, not parameter order: myUsername goes into the EXISTS test
    // first, then query fills the LIKE and the empty-string test.
    if (myUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUsername);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    // AbstractThreads is watched as well, so a change to a thread's hasPatient value emits a new
    // list.
    return RxRoom.createFlowable(__db, false, new String[]{"Rooms", "RoomUsers", "AbstractThreads"}, new Callable<List<RoomDetail>>() {
      @Override
      public List<RoomDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfJid = CursorUtil.getColumnIndexOrThrow(_cursor, "jid");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfHasPatient = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPatient");
          final List<RoomDetail> _result = new ArrayList<RoomDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RoomDetail _item = new RoomDetail(
                _cursor.isNull(_cursorIndexOfJid) ? null : _cursor.getString(_cursorIndexOfJid),
                _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName),
                _cursor.getInt(_cursorIndexOfHasPatient) != 0);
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
  public void insert(final RoomEntity room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single room in its own transaction; it replaces an existing row that conflicts on a key.
      __insertionAdapterOfRoomEntityReplace.insert(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RoomEntity room) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses only the entity's name, through the delete adapter above.
      __deletionAdapterOfRoomEntity.handle(room);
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByName(final String roomName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    int _argIndex = 1;
    // A null roomName binds NULL, which matches no row, so nothing is deleted.
    if (roomName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, roomName);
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
  public void updateGroupName(final String roomJid, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupName.acquire();
    int _argIndex = 1;
    // name is bound first because it fills "SET naturalName = ?", and roomJid second for "WHERE
    // name = ?". For example, updateGroupName("r1", "Team") sets naturalName to 'Team' on the room
    // named 'r1'. Swapping the two bindings would search for the wrong room. An unknown roomJid
    // updates zero rows and raises no error.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex++;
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
      __preparedStmtOfUpdateGroupName.release(_stmt);
    }
  }
}
