/*
 * Reads and writes the Contacts table and builds search results that join it with hospitals,
 * pictures, threads and the roster. Single-row reads return the first match or null, and list
 * reads run on the calling thread; observe methods return a Flowable that is queried again
 * whenever any table named in its createFlowable call changes. The ContactDetail queries share one
 * projection: contact columns, name as displayName, the primary hospital's name for the user types
 * its join admits, and the stored photo path, the last two defaulting to an empty string. Writes
 * use a REPLACE insert and username-keyed deletes, each in its own transaction.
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
import com.velsavio.dbprovider.entity.ContactEntity;
import com.velsavio.domain.model.ContactFields;
import com.velsavio.domain.model.contacts.ContactDetail;

/**
 * Room DAO implementation over the Contacts table. The contact detail queries add the primary
 * hospital (of non-patients) and the stored picture of each contact.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  // Database that every adapter, shared statement and query in this class runs against, and whose
  // transactions wrap each write.
  private final RoomDatabase __db;

  // Converts UserType to and from its stored text; used for the userType column on every insert
  // and on every read that returns userType.
  private final Converters __converters = new Converters();

  // Shared by insert and insertAll. SQLite's REPLACE removes any row that clashes on the username
  // primary key or on the unique index on name created in Migrations, then writes the new row;
  // storing a new username whose name is already taken therefore deletes the older contact.
  private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntityReplace;

  // Deletes by username, the primary key; no other field of the passed entity is read.
  private final EntityDeletionOrUpdateAdapter<ContactEntity> __deletionAdapterOfContactEntity;

  // Same deletion as the adapter but keyed on a bare username; the compiled statement is reused
  // across calls of delete(String).
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Empties the whole table in one statement; used by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // All statement objects are built once here and only compiled when first used, so creating the
  // DAO touches no table.
  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactEntityReplace = new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Contacts` (`admin`,`banned`,`designation`,`disabled`,`email`,`firstName`,`inRoster`,`jobTitle`,`lastName`,`loggedUser`,`member`,`name`,`phone`,`practiceTypeId`,`userType`,`username`,`zip`,`mrn`,`dob`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Values are bound in the column order of the INSERT above, index 1 for admin through 19 for
      // dob; moving a column in the query means renumbering every bind after it.
      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        // Booleans are stored as 1 or 0 to fit the INTEGER NOT NULL columns; reads turn any
        // non-zero value back into true.
        stmt.bindLong(1, value.getAdmin() ? 1 : 0);
        stmt.bindLong(2, value.getBanned() ? 1 : 0);
        // Text fields go in as NULL when absent. Every text column of Contacts created in
        // Migrations is NOT NULL, so a null in any of them makes the statement throw and rolls
        // back the surrounding transaction.
        if (value.getDesignation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesignation());
        }
        stmt.bindLong(4, value.getDisabled() ? 1 : 0);
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        stmt.bindLong(7, value.getInRoster() ? 1 : 0);
        if (value.getJobTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJobTitle());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastName());
        }
        stmt.bindLong(10, value.getLoggedUser() ? 1 : 0);
        stmt.bindLong(11, value.getMember() ? 1 : 0);
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPhone());
        }
        // practiceTypeId is the only nullable column of Contacts, so null is stored as NULL and
        // any Integer is widened to a long; 7 is bound as 7L and read back as 7.
        if (value.getPracticeTypeId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getPracticeTypeId());
        }
        // The queries below compare userType with the literal 'PATIENT', so patient filtering only
        // works while the converter writes exactly that text for patients.
        final String _tmp15 = __converters.fromUserType(value.getUserType());
        if (_tmp15 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp15);
        }
        if (value.getUsername() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUsername());
        }
        if (value.getZip() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getZip());
        }
        if (value.getMrn() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMrn());
        }
        if (value.getDob() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDob());
        }
      }
    };
    this.__deletionAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key, so one call deletes at most one contact.
        return "DELETE FROM `Contacts` WHERE `username` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contacts WHERE username = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Contacts";
        return _query;
      }
    };
  }

  @Override
  public ContactEntity getContactByUsername(final String username) {
    // Username is the primary key, so LIMIT 1 never cuts off a second match. A null username binds
    // NULL, and username = NULL is never true, so the method then returns null.
    final String _sql = "SELECT * FROM Contacts WHERE username = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because SELECT * leaves their order to the table; a
      // renamed or missing column throws here rather than filling the wrong field.
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfInRoster = CursorUtil.getColumnIndexOrThrow(_cursor, "inRoster");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfLoggedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUser");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfPracticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceTypeId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      // Only the first row is read; an empty result returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        // Arguments follow the same order as the INSERT column list; integer columns become
        // booleans through != 0 and a NULL practiceTypeId stays null instead of turning into 0.
        final ContactEntity _item = new ContactEntity(
            _cursor.getInt(_cursorIndexOfAdmin) != 0,
            _cursor.getInt(_cursorIndexOfBanned) != 0,
            _cursor.isNull(_cursorIndexOfDesignation) ? null : _cursor.getString(_cursorIndexOfDesignation),
            _cursor.getInt(_cursorIndexOfDisabled) != 0,
            _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
            _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName),
            _cursor.getInt(_cursorIndexOfInRoster) != 0,
            _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
            _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName),
            _cursor.getInt(_cursorIndexOfLoggedUser) != 0,
            _cursor.getInt(_cursorIndexOfMember) != 0,
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
            _cursor.isNull(_cursorIndexOfPracticeTypeId) ? null : _cursor.getInt(_cursorIndexOfPracticeTypeId),
            __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
            _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
            _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<ContactEntity> observeContactByUsername(final String username) {
    // Same query as getContactByUsername, but run through createFlowable: it emits now and after
    // every change to Contacts. A null result produces no item at all, so while the username is
    // absent subscribers simply wait.
    final String _sql = "SELECT * FROM Contacts WHERE username = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    // Only Contacts is watched because it is the only table read; the query runs on Room's query
    // executor, not on the subscriber's thread.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts"}, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
          final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfInRoster = CursorUtil.getColumnIndexOrThrow(_cursor, "inRoster");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfLoggedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUser");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfPracticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceTypeId");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          if (_cursor.moveToFirst()) {
            final ContactEntity _item = new ContactEntity(
                _cursor.getInt(_cursorIndexOfAdmin) != 0,
                _cursor.getInt(_cursorIndexOfBanned) != 0,
                _cursor.isNull(_cursorIndexOfDesignation) ? null : _cursor.getString(_cursorIndexOfDesignation),
                _cursor.getInt(_cursorIndexOfDisabled) != 0,
                _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
                _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName),
                _cursor.getInt(_cursorIndexOfInRoster) != 0,
                _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
                _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName),
                _cursor.getInt(_cursorIndexOfLoggedUser) != 0,
                _cursor.getInt(_cursorIndexOfMember) != 0,
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
                _cursor.isNull(_cursorIndexOfPracticeTypeId) ? null : _cursor.getInt(_cursorIndexOfPracticeTypeId),
                __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
                _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
                _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
            return _item;
          }
          return null;
        } finally {
          _cursor.close();
        }
      }

      // The bound query object is reused on every re-run of the Flowable, so it is released only
      // when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getContactNameByUsername(final String username) {
    // Column 0 is name, the only selected column; since name is NOT NULL in the table, a null
    // result means no contact has this username.
    final String _sql = "SELECT name FROM Contacts WHERE username = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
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
  public Flowable<ContactDetail> observeContactDetailByUsername(final String username) {
    // The inner subquery keeps only primary hospital links, and the outer join attaches them only
    // to non-patients, so a patient's hospitalName is always ''. IFNULL turns a missing hospital
    // or picture into an empty string, so those two fields never come back null. A non-patient
    // with a primary hospital and no picture gets that hospital's name and an empty photo path.
    final String _sql = "SELECT\n" + 
        "    c.email,\n" + 
        "    c.jobTitle,\n" + 
        "    c.name AS displayName,\n" + 
        "    c.phone,\n" + 
        "    c.userType,\n" + 
        "    c.username,\n" + 
        "    c.zip,\n" + 
        "    c.mrn,\n" + 
        "    c.dob,\n" + 
        "    IFNULL(h.name, '') AS hospitalName,\n" + 
        "    IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM Contacts c\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON c.username = h.username AND c.userType != 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = c.username\n" + 
        "WHERE c.username = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex++;
    // Watches all four tables the query reads, so a new picture or a change of primary hospital
    // re-emits the detail; a table read in the SQL but left out of this list would not trigger
    // updates.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts", "UserHospitals", "Hospitals", "ContactPictures"}, new Callable<ContactDetail>() {
      @Override
      public ContactDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
          // Indices are found by the aliases displayName, hospitalName and pathToLocalPhoto, so
          // renaming an alias in the SQL needs the same change here or the lookup throws.
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfHospitalName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalName");
          final int _cursorIndexOfPathToLocalPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "pathToLocalPhoto");
          final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          if (_cursor.moveToFirst()) {
            // ContactDetail takes email, jobTitle, displayName, phone, userType, username, zip,
            // hospitalName, pathToLocalPhoto, mrn and dob in that order, which differs from the
            // SELECT order; each value is taken by its looked-up index, not by position.
            final ContactDetail _item = new ContactDetail(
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

  @Override
  public ContactEntity getContactByName(final String name) {
    // Exact match on the display name; = uses SQLite's default case-sensitive comparison, so 'ann'
    // does not find 'Ann'. The unique index on name lets at most one contact hold it.
    final String _sql = "SELECT * FROM Contacts WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfInRoster = CursorUtil.getColumnIndexOrThrow(_cursor, "inRoster");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfLoggedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUser");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfPracticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceTypeId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      if (_cursor.moveToFirst()) {
        final ContactEntity _item = new ContactEntity(
            _cursor.getInt(_cursorIndexOfAdmin) != 0,
            _cursor.getInt(_cursorIndexOfBanned) != 0,
            _cursor.isNull(_cursorIndexOfDesignation) ? null : _cursor.getString(_cursorIndexOfDesignation),
            _cursor.getInt(_cursorIndexOfDisabled) != 0,
            _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
            _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName),
            _cursor.getInt(_cursorIndexOfInRoster) != 0,
            _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
            _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName),
            _cursor.getInt(_cursorIndexOfLoggedUser) != 0,
            _cursor.getInt(_cursorIndexOfMember) != 0,
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
            _cursor.isNull(_cursorIndexOfPracticeTypeId) ? null : _cursor.getInt(_cursorIndexOfPracticeTypeId),
            __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
            _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
            _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
        return _item;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ContactDetail>> observeContactDetails(final String excludeUsername, final String query) {
    // Searches non-patients whose username, first or last name contains query. A NULL query makes
    // '%'||?||'%' NULL, so nothing matches, while an empty query matches everyone. A contact is
    // left out when its username occurs anywhere inside excludeUsername, so one string can exclude
    // several: 'a@h b@h' drops both a@h and b@h; a NULL excludeUsername turns that test off. The
    // ThreadUsers join gives one row per thread membership: a contact in no thread passes, and a
    // membership row passes only if its thread name and its user both differ from excludeUsername.
    // NOCASE ordering ignores only ASCII case.
    final String _sql = "SELECT\n" + 
        "    c.email,\n" + 
        "    c.jobTitle,\n" + 
        "    c.name AS displayName,\n" + 
        "    c.phone,\n" + 
        "    c.userType,\n" + 
        "    c.username,\n" + 
        "    c.zip,\n" + 
        "    c.mrn,\n" + 
        "    c.dob,\n" + 
        "    IFNULL(h.name, '') AS hospitalName,\n" + 
        "    IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM Contacts c\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON c.username = h.username AND c.userType != 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = c.username\n" + 
        "LEFT JOIN ThreadUsers tu ON tu.userName = c.username\n" + 
        "WHERE\n" + 
        "(c.username LIKE '%'||?||'%' OR c.firstName LIKE '%'||?||'%' OR c.lastName LIKE '%'||?||'%')\n" + 
        "AND (? IS NULL OR instr(?, c.username) = 0)\n" + 
        "AND (tu.threadName IS NULL OR (tu.threadName != ? AND tu.userName != ?))\n" + 
        "AND c.userType != 'PATIENT'\n" + 
        "ORDER BY c.name COLLATE NOCASE";
    // Seven placeholders in textual order: three for query in the LIKE tests, then four for
    // excludeUsername (IS NULL, instr, threadName, userName); the binds below must follow exactly
    // that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    // A null argument is bound as NULL rather than as an empty string; in this query that makes
    // every LIKE fail, so the result is empty.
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
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    // Watches the five tables the SQL reads, including ThreadUsers, so joining or leaving a thread
    // re-runs the search.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts", "UserHospitals", "Hospitals", "ContactPictures", "ThreadUsers"}, new Callable<List<ContactDetail>>() {
      @Override
      public List<ContactDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // An empty match still emits an empty list, unlike the single-item Flowables above,
          // which emit nothing for a missing row.
          final List<ContactDetail> _result = new ArrayList<ContactDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDetail _item = new ContactDetail(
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
  public Flowable<List<ContactDetail>> observePhysicianContactDetailsList(final String query, final boolean isInRoster, final String excludeUsername) {
    // Searches non-patients on the display name only; WHERE can use the alias displayName, which
    // SQLite resolves to c.name. A roster flag of 0 turns off the roster test, while 1 keeps only
    // usernames listed in ContactsInRoster. Anyone who belongs to a thread of type ONE_TO_ONE_CHAT
    // is left out. Sorting ranks an exact first-name match (LIKE with no wildcards, ASCII case
    // ignored) before a prefix match before the rest, then the same for last name, then by name:
    // for query 'ann', first names 'Ann', 'Anna' and 'Joanne' rank 1, 2 and 3.
    final String _sql = "SELECT\n" + 
        "    c.email,\n" + 
        "    c.jobTitle,\n" + 
        "    c.name AS displayName,\n" + 
        "    c.phone,\n" + 
        "    c.userType,\n" + 
        "    c.username,\n" + 
        "    c.zip,\n" + 
        "    c.mrn,\n" + 
        "    c.dob,\n" + 
        "    IFNULL(h.name, '') AS hospitalName,\n" + 
        "    IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM Contacts c\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON c.username = h.username AND c.userType != 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = c.username\n" + 
        "WHERE (displayName LIKE '%'||?||'%')\n" + 
        "AND (? IS NULL OR instr(?, c.username) = 0)\n" + 
        "AND (? = 0 OR c.username IN (SELECT cr.jid FROM ContactsInRoster cr))\n" + 
        "AND (c.username NOT IN\n" + 
        "(SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t ON t.name = tu1.threadName WHERE t.type = 'ONE_TO_ONE_CHAT'))\n" + 
        "AND c.userType != 'PATIENT'\n" + 
        "ORDER BY CASE WHEN firstName LIKE ? THEN 1 WHEN firstName LIKE ?||'%' THEN 2 ELSE 3 END,\n" + 
        "CASE WHEN lastName LIKE ? THEN 1 WHEN lastName LIKE ?||'%' THEN 2 ELSE 3 END, c.name";
    // Eight placeholders: query for the name test, excludeUsername twice, the roster flag, then
    // query four times for the two ranking CASE expressions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    // The flag is bound as 1 or 0 so that the ? = 0 test switches the roster filter off exactly
    // when isInRoster is false.
    _statement.bindLong(_argIndex, isInRoster ? 1 : 0);
    _argIndex++;
    // The ranking binds come last because the ORDER BY follows the WHERE clause in the SQL text.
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
    // Seven tables are watched, covering both subqueries, so a new one-to-one thread or a roster
    // change reshapes the list.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts", "UserHospitals", "Hospitals", "ContactPictures", "ContactsInRoster", "ThreadUsers", "AbstractThreads"}, new Callable<List<ContactDetail>>() {
      @Override
      public List<ContactDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final List<ContactDetail> _result = new ArrayList<ContactDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDetail _item = new ContactDetail(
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
  public Flowable<List<ContactDetail>> observePatientContactDetailsList(final String query, final boolean isInRoster, final String excludeUsername) {
    // Same search as the physician list but limited to patients; here the hospital join admits
    // only patients, so each patient's primary hospital name is filled in, the reverse of the
    // other detail queries.
    final String _sql = "SELECT\n" + 
        "    c.email,\n" + 
        "    c.jobTitle,\n" + 
        "    c.name AS displayName,\n" + 
        "    c.phone,\n" + 
        "    c.userType,\n" + 
        "    c.username,\n" + 
        "    c.zip,\n" + 
        "    c.mrn,\n" + 
        "    c.dob,\n" + 
        "    IFNULL(h.name, '') AS hospitalName,\n" + 
        "    IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM Contacts c\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON c.username = h.username AND c.userType = 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = c.username\n" + 
        "WHERE (displayName LIKE '%'||?||'%')\n" + 
        "AND (? IS NULL OR instr(?, c.username) = 0)\n" + 
        "AND (? = 0 OR c.username IN (SELECT cr.jid FROM ContactsInRoster cr))\n" + 
        "AND (c.username NOT IN\n" + 
        "(SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t ON t.name = tu1.threadName WHERE t.type = 'ONE_TO_ONE_CHAT'))\n" + 
        "AND c.userType = 'PATIENT'\n" + 
        "ORDER BY CASE WHEN firstName LIKE ? THEN 1 WHEN firstName LIKE ?||'%' THEN 2 ELSE 3 END,\n" + 
        "CASE WHEN lastName LIKE ? THEN 1 WHEN lastName LIKE ?||'%' THEN 2 ELSE 3 END, c.name";
    // Binding order is identical to the physician list; the two queries differ only in their two
    // userType tests.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, isInRoster ? 1 : 0);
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
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    // Watches the same seven tables as the physician list, since both read the same tables.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts", "UserHospitals", "Hospitals", "ContactPictures", "ContactsInRoster", "ThreadUsers", "AbstractThreads"}, new Callable<List<ContactDetail>>() {
      @Override
      public List<ContactDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final List<ContactDetail> _result = new ArrayList<ContactDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDetail _item = new ContactDetail(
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
  public Flowable<List<ContactDetail>> observeContactInRosterDetails(final String excludeUsername, final String query) {
    // Keeps contacts whose name contains query, that are not excluded by the instr test, that
    // belong to at least one thread whose type is not BROADCAST, and whose username is absent from
    // ContactsInRoster. There is no userType test, so patients can appear, always with an empty
    // hospitalName. There is no ORDER BY, so the row order is whatever SQLite produces.
    final String _sql = "SELECT\n" + 
        "    c.email,\n" + 
        "    c.jobTitle,\n" + 
        "    c.name AS displayName,\n" + 
        "    c.phone,\n" + 
        "    c.userType,\n" + 
        "    c.username,\n" + 
        "    c.zip,\n" + 
        "    c.mrn,\n" + 
        "    c.dob,\n" + 
        "    IFNULL(h.name, '') AS hospitalName,\n" + 
        "    IFNULL(cp.pathToLocalPhoto, '') AS pathToLocalPhoto\n" + 
        "FROM Contacts c\n" + 
        "LEFT JOIN\n" + 
        "   (SELECT * FROM UserHospitals uh\n" + 
        "   JOIN Hospitals h ON uh.hospitalId = h.id AND uh.`primary` = 1) h ON c.username = h.username AND c.userType != 'PATIENT'\n" + 
        "LEFT JOIN ContactPictures cp ON cp.jid = c.username\n" + 
        "WHERE c.name LIKE '%'||?||'%'\n" + 
        "AND (? IS NULL OR instr(?, c.username) = 0)\n" + 
        "AND (c.username IN (SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t ON t.name = tu1.threadName WHERE t.type != 'BROADCAST'))\n" + 
        "AND c.username NOT IN (SELECT icr.jid FROM ContactsInRoster icr)";
    // Three placeholders: query for the name test, then excludeUsername for the IS NULL test and
    // for instr.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
    }
    _argIndex++;
    // Watches ThreadUsers, AbstractThreads and ContactsInRoster too, so adding a contact to the
    // roster removes them from the next emission.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts", "UserHospitals", "Hospitals", "ContactPictures", "ThreadUsers", "AbstractThreads", "ContactsInRoster"}, new Callable<List<ContactDetail>>() {
      @Override
      public List<ContactDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final List<ContactDetail> _result = new ArrayList<ContactDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDetail _item = new ContactDetail(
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

  // Every stored contact, in no stated order; an empty table gives an empty list.
  @Override
  public List<ContactEntity> getAll() {
    final String _sql = "SELECT * FROM Contacts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfInRoster = CursorUtil.getColumnIndexOrThrow(_cursor, "inRoster");
      final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfLoggedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUser");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfPracticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceTypeId");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
      final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactEntity _item = new ContactEntity(
            _cursor.getInt(_cursorIndexOfAdmin) != 0,
            _cursor.getInt(_cursorIndexOfBanned) != 0,
            _cursor.isNull(_cursorIndexOfDesignation) ? null : _cursor.getString(_cursorIndexOfDesignation),
            _cursor.getInt(_cursorIndexOfDisabled) != 0,
            _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
            _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName),
            _cursor.getInt(_cursorIndexOfInRoster) != 0,
            _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
            _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName),
            _cursor.getInt(_cursorIndexOfLoggedUser) != 0,
            _cursor.getInt(_cursorIndexOfMember) != 0,
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
            _cursor.isNull(_cursorIndexOfPracticeTypeId) ? null : _cursor.getInt(_cursorIndexOfPracticeTypeId),
            __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
            _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
            _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ContactEntity>> observeContacts(final String query, final String excludeUsername) {
    // Entity search over username, first and last name that drops the row whose username equals
    // excludeUsername. With a NULL excludeUsername, username != NULL is never true, so nothing
    // comes back; a NULL query likewise matches nothing. Ranking is by first-name then last-name
    // match as in the physician list, with no final tie-break, so equally ranked rows have no
    // fixed order.
    final String _sql = "SELECT * FROM Contacts\n" + 
        "WHERE (username LIKE '%'||?||'%'\n" + 
        "OR firstName LIKE '%'||?||'%'\n" + 
        "OR lastName LIKE '%'||?||'%')\n" + 
        "AND username != ?\n" + 
        "ORDER BY CASE WHEN firstName LIKE ? THEN 1 WHEN firstName LIKE ?||'%' THEN 2 ELSE 3 END,\n" + 
        "        CASE WHEN lastName LIKE ? THEN 1 WHEN lastName LIKE ?||'%' THEN 2 ELSE 3 END";
    // Placeholders: query three times, excludeUsername once, then query four times for the
    // ranking; the binds below follow that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
    if (excludeUsername == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, excludeUsername);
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
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex++;
    // Only Contacts is watched, since no other table is read here.
    return RxRoom.createFlowable(__db, false, new String[]{"Contacts"}, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
          final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfInRoster = CursorUtil.getColumnIndexOrThrow(_cursor, "inRoster");
          final int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "jobTitle");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfLoggedUser = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedUser");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfPracticeTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceTypeId");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
          final int _cursorIndexOfMrn = CursorUtil.getColumnIndexOrThrow(_cursor, "mrn");
          final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactEntity _item = new ContactEntity(
                _cursor.getInt(_cursorIndexOfAdmin) != 0,
                _cursor.getInt(_cursorIndexOfBanned) != 0,
                _cursor.isNull(_cursorIndexOfDesignation) ? null : _cursor.getString(_cursorIndexOfDesignation),
                _cursor.getInt(_cursorIndexOfDisabled) != 0,
                _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
                _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName),
                _cursor.getInt(_cursorIndexOfInRoster) != 0,
                _cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle),
                _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName),
                _cursor.getInt(_cursorIndexOfLoggedUser) != 0,
                _cursor.getInt(_cursorIndexOfMember) != 0,
                _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
                _cursor.isNull(_cursorIndexOfPracticeTypeId) ? null : _cursor.getInt(_cursorIndexOfPracticeTypeId),
                __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfZip) ? null : _cursor.getString(_cursorIndexOfZip),
                _cursor.isNull(_cursorIndexOfMrn) ? null : _cursor.getString(_cursorIndexOfMrn),
                _cursor.isNull(_cursorIndexOfDob) ? null : _cursor.getString(_cursorIndexOfDob));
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
  public List<String> getAllUsername() {
    // Column 0 is username; one entry per contact, in no stated order.
    final String _sql = "SELECT username FROM Contacts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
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

  @Override
  public List<ContactFields> getContactFieldsByUsernames(final List<String> usernames) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per username, so the SQL text depends on the list size:
    // three usernames make it end in IN (?,?,?). Each row carries two fields chosen by userType:
    // mrn and dob for patients, jobTitle and designation for everyone else. A username with no
    // contact simply yields no row, and the rows are not in the order of the given usernames.
    _stringBuilder.append("SELECT username, userType,\n" + 
        "  CASE userType WHEN 'PATIENT' THEN mrn ELSE jobTitle END AS leftProperty,\n" + 
        "  CASE userType WHEN 'PATIENT' THEN dob ELSE designation END AS rightProperty\n" + 
        "FROM Contacts WHERE username IN (");
    StringUtil.appendPlaceholders(_stringBuilder, usernames.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders written above, or the binds fall
    // out of step with the SQL.
    final int _argCount = usernames.size();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Usernames are bound in list order, each into the next free placeholder; a null entry is
    // bound as NULL and matches no contact.
    for (String _item_usernames : usernames) {
      if (_item_usernames == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_usernames);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfLeftProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "leftProperty");
      final int _cursorIndexOfRightProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "rightProperty");
      final List<ContactFields> _result = new ArrayList<ContactFields>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // leftProperty and rightProperty keep their patient or non-patient meaning from the CASE
        // in the SQL, so a reader of ContactFields has to check userType to know which pair it
        // holds.
        final ContactFields _item = new ContactFields(
            _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
            __converters.toUserType(_cursor.isNull(_cursorIndexOfUserType) ? null : _cursor.getString(_cursorIndexOfUserType)),
            _cursor.isNull(_cursorIndexOfLeftProperty) ? null : _cursor.getString(_cursorIndexOfLeftProperty),
            _cursor.isNull(_cursorIndexOfRightProperty) ? null : _cursor.getString(_cursorIndexOfRightProperty));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<ContactEntity> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch runs in one transaction, so one failing row rolls back all of them. Rows
      // are written in list order, so with two entries for the same username the later one is what
      // stays.
      __insertionAdapterOfContactEntityReplace.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ContactEntity contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same REPLACE adapter as insertAll, so inserting an existing username overwrites
      // that contact instead of failing.
      __insertionAdapterOfContactEntityReplace.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ContactEntity contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes at most one contact, matched on the entity's username; an unknown username changes
      // nothing.
      __deletionAdapterOfContactEntity.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String username) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally after
    // endTransaction, so it returns to the pool even when the delete throws. A null username binds
    // NULL and deletes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (username == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, username);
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

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Empties Contacts; every Flowable in this class watches Contacts, so list observers then
      // emit empty lists and single-item observers emit nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
