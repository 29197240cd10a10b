/*
 * Defines the SQLite schema of eighteen tables behind ImydDatabase, checks an existing database
 * file against that schema when it opens, and hands out one lazily built DAO per table group.
 * createOpenHelper builds a RoomOpenHelper delegate. The open helper calls the delegate's
 * createAllTables, dropAllTables, onCreate, onOpen and onValidateSchema as the file is created,
 * migrated or opened. onOpen stores the live connection in mDatabase and prepares the invalidation
 * tracker, which watches the same eighteen table names listed in createInvalidationTracker.
 * clearAllTables empties every table in one transaction and then shrinks the file, and the DAO
 * getters share this instance as both their lock and their constructor argument.
 */
package com.velsavio.dbprovider;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velsavio.dbprovider.dao.AbstractThreadDao;
import com.velsavio.dbprovider.dao.AbstractThreadDao_Impl;
import com.velsavio.dbprovider.dao.ClosedThreadDao;
import com.velsavio.dbprovider.dao.ClosedThreadDao_Impl;
import com.velsavio.dbprovider.dao.ContactDao;
import com.velsavio.dbprovider.dao.ContactDao_Impl;
import com.velsavio.dbprovider.dao.ContactInRosterDao;
import com.velsavio.dbprovider.dao.ContactInRosterDao_Impl;
import com.velsavio.dbprovider.dao.ContactPictureDao;
import com.velsavio.dbprovider.dao.ContactPictureDao_Impl;
import com.velsavio.dbprovider.dao.DesignationDao;
import com.velsavio.dbprovider.dao.DesignationDao_Impl;
import com.velsavio.dbprovider.dao.HospitalDao;
import com.velsavio.dbprovider.dao.HospitalDao_Impl;
import com.velsavio.dbprovider.dao.JobTitleDao;
import com.velsavio.dbprovider.dao.JobTitleDao_Impl;
import com.velsavio.dbprovider.dao.MessageDao;
import com.velsavio.dbprovider.dao.MessageDao_Impl;
import com.velsavio.dbprovider.dao.PendingDeliveryEventDao;
import com.velsavio.dbprovider.dao.PendingDeliveryEventDao_Impl;
import com.velsavio.dbprovider.dao.PracticeTypeDao;
import com.velsavio.dbprovider.dao.PracticeTypeDao_Impl;
import com.velsavio.dbprovider.dao.QueryAbstractThreadDao;
import com.velsavio.dbprovider.dao.QueryAbstractThreadDao_Impl;
import com.velsavio.dbprovider.dao.QueryMessageDao;
import com.velsavio.dbprovider.dao.QueryMessageDao_Impl;
import com.velsavio.dbprovider.dao.RoomDao;
import com.velsavio.dbprovider.dao.RoomDao_Impl;
import com.velsavio.dbprovider.dao.RoomUserDao;
import com.velsavio.dbprovider.dao.RoomUserDao_Impl;
import com.velsavio.dbprovider.dao.ThreadUserDao;
import com.velsavio.dbprovider.dao.ThreadUserDao_Impl;
import com.velsavio.dbprovider.dao.UserDeliveryEventDao;
import com.velsavio.dbprovider.dao.UserDeliveryEventDao_Impl;
import com.velsavio.dbprovider.dao.UserHospitalDao;
import com.velsavio.dbprovider.dao.UserHospitalDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The unchecked-warning suppression covers the whole class. Each DAO field below starts null and
 * is assigned at most once, inside a block synchronized on this instance, so all getters contend
 * for the same monitor only on their first call.
 */
@SuppressWarnings("unchecked")
public final class ImydDatabase_Impl extends ImydDatabase {
  /**
   * Cache for messageDao(). It is volatile so that a thread taking the unlocked fast path and
   * seeing a non-null value also sees a fully constructed MessageDao_Impl; without volatile,
   * double-checked locking could publish a half-built object.
   */
  private volatile MessageDao _messageDao;

  /**
   * Cache for queryMessageDao(), which reads and writes the QueryMessages table; it follows the
   * same volatile, set-once rule as the field above.
   */
  private volatile QueryMessageDao _queryMessageDao;

  /**
   * Cache for userDeliverEventDao(); the getter name differs from the field and type names, so
   * search for that spelling when tracing callers.
   */
  private volatile UserDeliveryEventDao _userDeliveryEventDao;

  /**
   * Cache for contactDao(), built over the Contacts table keyed by username.
   */
  private volatile ContactDao _contactDao;

  /**
   * Cache for hospitalDao(), built once and reused for every later call.
   */
  private volatile HospitalDao _hospitalDao;

  /**
   * Cache for userHospitalDao(), which pairs with the UserHospitals table keyed by username and
   * hospitalId.
   */
  private volatile UserHospitalDao _userHospitalDao;

  /**
   * Cache for roomDao(); built once on first request and reused afterwards.
   */
  private volatile RoomDao _roomDao;

  /**
   * Cache for roomUserDao(), backed by the RoomUsers table whose key is roomName then username.
   */
  private volatile RoomUserDao _roomUserDao;

  /**
   * Cache for abstractThreadDao(), backed by the AbstractThreads table.
   */
  private volatile AbstractThreadDao _abstractThreadDao;

  /**
   * Cache for threadUserDao(), backed by the ThreadUsers table.
   */
  private volatile ThreadUserDao _threadUserDao;

  /**
   * Cache for pendingEventsDao(); as with the delivery-event DAO, the getter name does not match
   * the field or type name.
   */
  private volatile PendingDeliveryEventDao _pendingDeliveryEventDao;

  /**
   * Cache for contactInRosterDao(), backed by the one-column ContactsInRoster table.
   */
  private volatile ContactInRosterDao _contactInRosterDao;

  /**
   * Cache for contactPictureDao(), backed by ContactPictures.
   */
  private volatile ContactPictureDao _contactPictureDao;

  /**
   * Cache for closedThreadDao(), backed by ClosedThreads.
   */
  private volatile ClosedThreadDao _closedThreadDao;

  /**
   * Cache for queryAbstractThreadDao(), backed by QueryAbstractThreads.
   */
  private volatile QueryAbstractThreadDao _queryAbstractThreadDao;

  /**
   * Cache for designationDao(), backed by the id and name table Designations.
   */
  private volatile DesignationDao _designationDao;

  /**
   * Cache for practiceTypeDao(), backed by PracticeTypes.
   */
  private volatile PracticeTypeDao _practiceTypeDao;

  /**
   * Cache for jobTypeDao(), which returns a JobTitleDao over the JobTitles table despite the
   * getter's name.
   */
  private volatile JobTitleDao _jobTitleDao;

  /**
   * Builds the open helper that owns the database connection. It wraps a RoomOpenHelper, holding
   * the schema delegate and the two hash strings, as the framework callback, puts it in a helper
   * configuration with the configured file name, and asks the configured factory for the helper.
   * The file is only touched later, when the helper is first asked for a database; the callback
   * then decides whether to create, migrate or just validate.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 20. RoomOpenHelper compares this with the version stored
    // in the file to choose between creating the tables, running migrations, or opening as is. Any
    // change to the statements or the expected TableInfo below has to come with a version and
    // migration change, or existing installs fail validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      // Runs on a fresh file, creating every table and index and then recording the schema's
      // identity hash. Each statement uses IF NOT EXISTS, so running it against a file that
      // already has some of these tables leaves those tables untouched instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Messages is keyed by messageId, and every column is NOT NULL, so an entity with a null
        // string field cannot be stored here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Messages` (`attachmentUid` TEXT NOT NULL, `currentUser` INTEGER NOT NULL, `file` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileType` TEXT NOT NULL, `messageId` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `sender` TEXT NOT NULL, `text` TEXT NOT NULL, `isOOO` INTEGER NOT NULL, `threadName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `toJid` TEXT NOT NULL, `type` TEXT NOT NULL, `vers` INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        // The primary key already makes messageId unique; this named index must still exist
        // because onValidateSchema expects an index with exactly this name, uniqueness and column.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Messages_messageId` ON `Messages` (`messageId`)");
        // Non-unique index so rows can be found by threadName without scanning the whole table;
        // many messages may share one threadName.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Messages_threadName` ON `Messages` (`threadName`)");
        // QueryMessages has the same sixteen columns and key as Messages but only the messageId
        // index, with no threadName index, which onValidateSchema mirrors.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueryMessages` (`attachmentUid` TEXT NOT NULL, `currentUser` INTEGER NOT NULL, `file` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileType` TEXT NOT NULL, `messageId` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `sender` TEXT NOT NULL, `text` TEXT NOT NULL, `isOOO` INTEGER NOT NULL, `threadName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `toJid` TEXT NOT NULL, `type` TEXT NOT NULL, `vers` INTEGER NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_QueryMessages_messageId` ON `QueryMessages` (`messageId`)");
        // One row per (messageId, deliveryState, userName) triple, so the same user can have one
        // row for each state of a message; eventDate is the only column that may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDeliveryEvents` (`messageId` TEXT NOT NULL, `deliveryState` TEXT NOT NULL, `userName` TEXT NOT NULL, `eventDate` INTEGER, PRIMARY KEY(`messageId`, `deliveryState`, `userName`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserDeliveryEvents_messageId_deliveryState_userName` ON `UserDeliveryEvents` (`messageId`, `deliveryState`, `userName`)");
        // Contacts is keyed by username, and practiceTypeId is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contacts` (`admin` INTEGER NOT NULL, `banned` INTEGER NOT NULL, `designation` TEXT NOT NULL, `disabled` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `inRoster` INTEGER NOT NULL, `jobTitle` TEXT NOT NULL, `lastName` TEXT NOT NULL, `loggedUser` INTEGER NOT NULL, `member` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `practiceTypeId` INTEGER, `userType` TEXT NOT NULL, `username` TEXT NOT NULL, `zip` TEXT NOT NULL, `mrn` TEXT NOT NULL, `dob` TEXT NOT NULL, PRIMARY KEY(`username`))");
        // This index is UNIQUE on name, so two contacts with equal name values cannot coexist even
        // with different usernames. How an insert that breaks it behaves depends on the conflict
        // strategy of the inserting statement.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Contacts_name` ON `Contacts` (`name`)");
        // Hospitals is keyed by its integer id and has no secondary indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Hospitals` (`city` TEXT NOT NULL, `creatorPhoneNumber` TEXT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // A username may link to many hospitals and a hospital to many usernames, but each pair
        // appears once. The column `primary` is quoted with backticks because PRIMARY is an SQL
        // keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserHospitals` (`username` TEXT NOT NULL, `hospitalId` INTEGER NOT NULL, `primary` INTEGER NOT NULL, PRIMARY KEY(`username`, `hospitalId`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserHospitals_username_hospitalId` ON `UserHospitals` (`username`, `hospitalId`)");
        // lastMsgTime and groupCreated are the nullable columns here; all text columns must be
        // non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Rooms` (`name` TEXT NOT NULL, `description` TEXT NOT NULL, `naturalName` TEXT NOT NULL, `lastMessage` TEXT NOT NULL, `lastMsgTime` INTEGER, `groupCreated` INTEGER, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Rooms_name` ON `Rooms` (`name`)");
        // The key lists roomName before username although the columns are declared the other way
        // round. onValidateSchema therefore records roomName at key position 1 and username at 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomUsers` (`username` TEXT NOT NULL, `roomName` TEXT NOT NULL, `admin` INTEGER NOT NULL, `removed` INTEGER NOT NULL, PRIMARY KEY(`roomName`, `username`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RoomUsers_roomName_username` ON `RoomUsers` (`roomName`, `username`)");
        // hospId is nullable and exists only in this table, not in QueryAbstractThreads.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AbstractThreads` (`lastMessageId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `naturalName` TEXT NOT NULL, `hasPatient` INTEGER NOT NULL, `hospId` INTEGER, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AbstractThreads_name` ON `AbstractThreads` (`name`)");
        // Pure link table between thread names and user names, key order threadName then userName.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ThreadUsers` (`userName` TEXT NOT NULL, `threadName` TEXT NOT NULL, PRIMARY KEY(`threadName`, `userName`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ThreadUsers_threadName_userName` ON `ThreadUsers` (`threadName`, `userName`)");
        // Same shape, key and index pattern as UserDeliveryEvents, kept in a separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PendingDeliveryEvents` (`messageId` TEXT NOT NULL, `deliveryState` TEXT NOT NULL, `userName` TEXT NOT NULL, `eventDate` INTEGER, PRIMARY KEY(`messageId`, `deliveryState`, `userName`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PendingDeliveryEvents_messageId_deliveryState_userName` ON `PendingDeliveryEvents` (`messageId`, `deliveryState`, `userName`)");
        // Single-column table holding only a jid primary key; membership is expressed by the
        // presence of a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactsInRoster` (`jid` TEXT NOT NULL, PRIMARY KEY(`jid`))");
        // One local photo path per jid; the path column is NOT NULL, so a jid without a photo has
        // no row at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactPictures` (`jid` TEXT NOT NULL, `pathToLocalPhoto` TEXT NOT NULL, PRIMARY KEY(`jid`))");
        // Thread name keyed table recording a closingMode text for each closed thread.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClosedThreads` (`name` TEXT NOT NULL, `closingMode` TEXT NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ClosedThreads_name` ON `ClosedThreads` (`name`)");
        // Six columns, matching AbstractThreads minus hospId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueryAbstractThreads` (`lastMessageId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `naturalName` TEXT NOT NULL, `hasPatient` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_QueryAbstractThreads_name` ON `QueryAbstractThreads` (`name`)");
        // Designations, PracticeTypes and JobTitles share one shape: an integer id key and a
        // non-null name, with no secondary indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Designations` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PracticeTypes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobTitles` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Bookkeeping table that RoomOpenHelper reads on later opens to find the identity hash
        // this schema was created with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row here even if this runs again, and the stored hash
        // equals the first hash string passed to RoomOpenHelper below, so the next open sees a
        // match.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d8cddf5b2729bf171f15d884a91f1a0')");
      }

      // Used when the open helper falls back to rebuilding the database. It drops the eighteen
      // data tables, whose indexes go with them, and leaves room_master_table in place, which
      // createAllTables then overwrites. IF EXISTS lets it run on files missing some tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Messages`");
        _db.execSQL("DROP TABLE IF EXISTS `QueryMessages`");
        _db.execSQL("DROP TABLE IF EXISTS `UserDeliveryEvents`");
        _db.execSQL("DROP TABLE IF EXISTS `Contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `Hospitals`");
        _db.execSQL("DROP TABLE IF EXISTS `UserHospitals`");
        _db.execSQL("DROP TABLE IF EXISTS `Rooms`");
        _db.execSQL("DROP TABLE IF EXISTS `RoomUsers`");
        _db.execSQL("DROP TABLE IF EXISTS `AbstractThreads`");
        _db.execSQL("DROP TABLE IF EXISTS `ThreadUsers`");
        _db.execSQL("DROP TABLE IF EXISTS `PendingDeliveryEvents`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactsInRoster`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactPictures`");
        _db.execSQL("DROP TABLE IF EXISTS `ClosedThreads`");
        _db.execSQL("DROP TABLE IF EXISTS `QueryAbstractThreads`");
        _db.execSQL("DROP TABLE IF EXISTS `Designations`");
        _db.execSQL("DROP TABLE IF EXISTS `PracticeTypes`");
        _db.execSQL("DROP TABLE IF EXISTS `JobTitles`");
        // mCallbacks is null when no callbacks were registered; otherwise each registered callback
        // hears about the data loss only after every table has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards the creation event to registered callbacks. The tables already exist at this
      // point because the open helper runs createAllTables first, so callbacks may insert seed
      // rows.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the callbacks run so code reached from them can already use this database
        // instance.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so writes to the watched tables can
        // notify observers; it must run on every open because the tracker's per-connection state
        // does not survive a close.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations start and removes any full-text sync triggers so a migration that
      // alters tables does not trip over them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migrations complete, so this step is left as a no-op.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table in creation order and compares it with what
      // TableInfo.read finds in the file, returning at the first mismatch. Each column is
      // described by name, type, not-null flag, key position (0 for no key, otherwise 1-based
      // order in the primary key) and default value. The failure text names the entity class and
      // prints both shapes.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity of 16 equals the column count; it is only a sizing hint, and
        // HashMap grows if a column is added.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(16);
        _columnsMessages.put("attachmentUid", new TableInfo.Column("attachmentUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("currentUser", new TableInfo.Column("currentUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("file", new TableInfo.Column("file", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // messageId is the only key column, so its key position is 1 while all other columns carry
        // 0.
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("isOOO", new TableInfo.Column("isOOO", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("threadName", new TableInfo.Column("threadName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("toJid", new TableInfo.Column("toJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("vers", new TableInfo.Column("vers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set records that this table must have no foreign keys; the same pattern repeats
        // for every table below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(2);
        // The uniqueness flag and column list must match the CREATE INDEX statement exactly: true
        // with [messageId] here, false with [threadName] on the next line.
        _indicesMessages.add(new TableInfo.Index("index_Messages_messageId", true, Arrays.asList("messageId")));
        _indicesMessages.add(new TableInfo.Index("index_Messages_threadName", false, Arrays.asList("threadName")));
        final TableInfo _infoMessages = new TableInfo("Messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // Reads the actual columns, foreign keys and indexes of the Messages table from the opened
        // file.
        final TableInfo _existingMessages = TableInfo.read(_db, "Messages");
        // Any difference in a column, key position, nullability or index makes validation fail,
        // and the open helper then raises an error instead of opening the database.
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "Messages(com.velsavio.dbprovider.entity.MessageEntity).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Same sixteen columns as Messages, but the index set built just after holds only the
        // messageId index.
        final HashMap<String, TableInfo.Column> _columnsQueryMessages = new HashMap<String, TableInfo.Column>(16);
        _columnsQueryMessages.put("attachmentUid", new TableInfo.Column("attachmentUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("currentUser", new TableInfo.Column("currentUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("file", new TableInfo.Column("file", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("isOOO", new TableInfo.Column("isOOO", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("threadName", new TableInfo.Column("threadName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("toJid", new TableInfo.Column("toJid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryMessages.put("vers", new TableInfo.Column("vers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueryMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueryMessages = new HashSet<TableInfo.Index>(1);
        _indicesQueryMessages.add(new TableInfo.Index("index_QueryMessages_messageId", true, Arrays.asList("messageId")));
        final TableInfo _infoQueryMessages = new TableInfo("QueryMessages", _columnsQueryMessages, _foreignKeysQueryMessages, _indicesQueryMessages);
        final TableInfo _existingQueryMessages = TableInfo.read(_db, "QueryMessages");
        if (! _infoQueryMessages.equals(_existingQueryMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "QueryMessages(com.velsavio.dbprovider.entity.QueryMessageEntity).\n"
                  + " Expected:\n" + _infoQueryMessages + "\n"
                  + " Found:\n" + _existingQueryMessages);
        }
        // Four columns, three of them in the key. This is the worked case for key positions:
        // messageId 1, deliveryState 2, userName 3, following PRIMARY KEY(messageId,
        // deliveryState, userName).
        final HashMap<String, TableInfo.Column> _columnsUserDeliveryEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsUserDeliveryEvents.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDeliveryEvents.put("deliveryState", new TableInfo.Column("deliveryState", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDeliveryEvents.put("userName", new TableInfo.Column("userName", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because eventDate was declared INTEGER without NOT NULL.
        _columnsUserDeliveryEvents.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDeliveryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDeliveryEvents = new HashSet<TableInfo.Index>(1);
        _indicesUserDeliveryEvents.add(new TableInfo.Index("index_UserDeliveryEvents_messageId_deliveryState_userName", true, Arrays.asList("messageId","deliveryState","userName")));
        final TableInfo _infoUserDeliveryEvents = new TableInfo("UserDeliveryEvents", _columnsUserDeliveryEvents, _foreignKeysUserDeliveryEvents, _indicesUserDeliveryEvents);
        final TableInfo _existingUserDeliveryEvents = TableInfo.read(_db, "UserDeliveryEvents");
        if (! _infoUserDeliveryEvents.equals(_existingUserDeliveryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "UserDeliveryEvents(com.velsavio.dbprovider.entity.UserDeliveryEventEntity).\n"
                  + " Expected:\n" + _infoUserDeliveryEvents + "\n"
                  + " Found:\n" + _existingUserDeliveryEvents);
        }
        // Nineteen columns; username alone has key position 1.
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(19);
        _columnsContacts.put("admin", new TableInfo.Column("admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("banned", new TableInfo.Column("banned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("designation", new TableInfo.Column("designation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("inRoster", new TableInfo.Column("inRoster", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("jobTitle", new TableInfo.Column("jobTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("loggedUser", new TableInfo.Column("loggedUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("member", new TableInfo.Column("member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // practiceTypeId is declared INTEGER without NOT NULL, hence the false flag; every other
        // Contacts column is non-null.
        _columnsContacts.put("practiceTypeId", new TableInfo.Column("practiceTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("userType", new TableInfo.Column("userType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("zip", new TableInfo.Column("zip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("mrn", new TableInfo.Column("mrn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("dob", new TableInfo.Column("dob", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(1);
        // The expected index is unique on name, matching the CREATE UNIQUE INDEX statement.
        _indicesContacts.add(new TableInfo.Index("index_Contacts_name", true, Arrays.asList("name")));
        final TableInfo _infoContacts = new TableInfo("Contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(_db, "Contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "Contacts(com.velsavio.dbprovider.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        // Hospitals expects four columns with id as the sole key column.
        final HashMap<String, TableInfo.Column> _columnsHospitals = new HashMap<String, TableInfo.Column>(4);
        _columnsHospitals.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHospitals.put("creatorPhoneNumber", new TableInfo.Column("creatorPhoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHospitals.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHospitals.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHospitals = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index set is empty, matching the absence of any CREATE INDEX for Hospitals.
        final HashSet<TableInfo.Index> _indicesHospitals = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHospitals = new TableInfo("Hospitals", _columnsHospitals, _foreignKeysHospitals, _indicesHospitals);
        final TableInfo _existingHospitals = TableInfo.read(_db, "Hospitals");
        if (! _infoHospitals.equals(_existingHospitals)) {
          return new RoomOpenHelper.ValidationResult(false, "Hospitals(com.velsavio.dbprovider.entity.HospitalEntity).\n"
                  + " Expected:\n" + _infoHospitals + "\n"
                  + " Found:\n" + _existingHospitals);
        }
        // Key positions follow PRIMARY KEY(username, hospitalId): username 1, hospitalId 2, and
        // the non-key flag column primary 0.
        final HashMap<String, TableInfo.Column> _columnsUserHospitals = new HashMap<String, TableInfo.Column>(3);
        _columnsUserHospitals.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserHospitals.put("hospitalId", new TableInfo.Column("hospitalId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserHospitals.put("primary", new TableInfo.Column("primary", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserHospitals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserHospitals = new HashSet<TableInfo.Index>(1);
        _indicesUserHospitals.add(new TableInfo.Index("index_UserHospitals_username_hospitalId", true, Arrays.asList("username","hospitalId")));
        final TableInfo _infoUserHospitals = new TableInfo("UserHospitals", _columnsUserHospitals, _foreignKeysUserHospitals, _indicesUserHospitals);
        final TableInfo _existingUserHospitals = TableInfo.read(_db, "UserHospitals");
        if (! _infoUserHospitals.equals(_existingUserHospitals)) {
          return new RoomOpenHelper.ValidationResult(false, "UserHospitals(com.velsavio.dbprovider.entity.UserHospitalEntity).\n"
                  + " Expected:\n" + _infoUserHospitals + "\n"
                  + " Found:\n" + _existingUserHospitals);
        }
        // Rooms has six columns, name being the only key column.
        final HashMap<String, TableInfo.Column> _columnsRooms = new HashMap<String, TableInfo.Column>(6);
        _columnsRooms.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("naturalName", new TableInfo.Column("naturalName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lastMsgTime and groupCreated carry false for notNull, matching their plain INTEGER
        // declarations.
        _columnsRooms.put("lastMsgTime", new TableInfo.Column("lastMsgTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRooms.put("groupCreated", new TableInfo.Column("groupCreated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRooms = new HashSet<TableInfo.Index>(1);
        _indicesRooms.add(new TableInfo.Index("index_Rooms_name", true, Arrays.asList("name")));
        final TableInfo _infoRooms = new TableInfo("Rooms", _columnsRooms, _foreignKeysRooms, _indicesRooms);
        final TableInfo _existingRooms = TableInfo.read(_db, "Rooms");
        if (! _infoRooms.equals(_existingRooms)) {
          return new RoomOpenHelper.ValidationResult(false, "Rooms(com.velsavio.dbprovider.entity.RoomEntity).\n"
                  + " Expected:\n" + _infoRooms + "\n"
                  + " Found:\n" + _existingRooms);
        }
        // Positions follow the key order rather than the column order: roomName is 1 and username
        // is 2, although username is declared first.
        final HashMap<String, TableInfo.Column> _columnsRoomUsers = new HashMap<String, TableInfo.Column>(4);
        _columnsRoomUsers.put("username", new TableInfo.Column("username", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomUsers.put("roomName", new TableInfo.Column("roomName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomUsers.put("admin", new TableInfo.Column("admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomUsers.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomUsers = new HashSet<TableInfo.Index>(1);
        _indicesRoomUsers.add(new TableInfo.Index("index_RoomUsers_roomName_username", true, Arrays.asList("roomName","username")));
        final TableInfo _infoRoomUsers = new TableInfo("RoomUsers", _columnsRoomUsers, _foreignKeysRoomUsers, _indicesRoomUsers);
        final TableInfo _existingRoomUsers = TableInfo.read(_db, "RoomUsers");
        if (! _infoRoomUsers.equals(_existingRoomUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "RoomUsers(com.velsavio.dbprovider.entity.RoomUserEntity).\n"
                  + " Expected:\n" + _infoRoomUsers + "\n"
                  + " Found:\n" + _existingRoomUsers);
        }
        // Seven columns with name as the key.
        final HashMap<String, TableInfo.Column> _columnsAbstractThreads = new HashMap<String, TableInfo.Column>(7);
        _columnsAbstractThreads.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbstractThreads.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbstractThreads.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbstractThreads.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbstractThreads.put("naturalName", new TableInfo.Column("naturalName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbstractThreads.put("hasPatient", new TableInfo.Column("hasPatient", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // hospId is the only nullable column here and is absent from the QueryAbstractThreads
        // expectation further down.
        _columnsAbstractThreads.put("hospId", new TableInfo.Column("hospId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAbstractThreads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAbstractThreads = new HashSet<TableInfo.Index>(1);
        _indicesAbstractThreads.add(new TableInfo.Index("index_AbstractThreads_name", true, Arrays.asList("name")));
        final TableInfo _infoAbstractThreads = new TableInfo("AbstractThreads", _columnsAbstractThreads, _foreignKeysAbstractThreads, _indicesAbstractThreads);
        final TableInfo _existingAbstractThreads = TableInfo.read(_db, "AbstractThreads");
        if (! _infoAbstractThreads.equals(_existingAbstractThreads)) {
          return new RoomOpenHelper.ValidationResult(false, "AbstractThreads(com.velsavio.dbprovider.entity.AbstractThreadEntity).\n"
                  + " Expected:\n" + _infoAbstractThreads + "\n"
                  + " Found:\n" + _existingAbstractThreads);
        }
        // threadName holds key position 1 and userName 2, again following the key order instead of
        // declaration order.
        final HashMap<String, TableInfo.Column> _columnsThreadUsers = new HashMap<String, TableInfo.Column>(2);
        _columnsThreadUsers.put("userName", new TableInfo.Column("userName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThreadUsers.put("threadName", new TableInfo.Column("threadName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThreadUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThreadUsers = new HashSet<TableInfo.Index>(1);
        _indicesThreadUsers.add(new TableInfo.Index("index_ThreadUsers_threadName_userName", true, Arrays.asList("threadName","userName")));
        final TableInfo _infoThreadUsers = new TableInfo("ThreadUsers", _columnsThreadUsers, _foreignKeysThreadUsers, _indicesThreadUsers);
        final TableInfo _existingThreadUsers = TableInfo.read(_db, "ThreadUsers");
        if (! _infoThreadUsers.equals(_existingThreadUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "ThreadUsers(com.velsavio.dbprovider.entity.ThreadUserEntity).\n"
                  + " Expected:\n" + _infoThreadUsers + "\n"
                  + " Found:\n" + _existingThreadUsers);
        }
        // Identical expectation to UserDeliveryEvents apart from the table and index names.
        final HashMap<String, TableInfo.Column> _columnsPendingDeliveryEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsPendingDeliveryEvents.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDeliveryEvents.put("deliveryState", new TableInfo.Column("deliveryState", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDeliveryEvents.put("userName", new TableInfo.Column("userName", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDeliveryEvents.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingDeliveryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingDeliveryEvents = new HashSet<TableInfo.Index>(1);
        _indicesPendingDeliveryEvents.add(new TableInfo.Index("index_PendingDeliveryEvents_messageId_deliveryState_userName", true, Arrays.asList("messageId","deliveryState","userName")));
        final TableInfo _infoPendingDeliveryEvents = new TableInfo("PendingDeliveryEvents", _columnsPendingDeliveryEvents, _foreignKeysPendingDeliveryEvents, _indicesPendingDeliveryEvents);
        final TableInfo _existingPendingDeliveryEvents = TableInfo.read(_db, "PendingDeliveryEvents");
        if (! _infoPendingDeliveryEvents.equals(_existingPendingDeliveryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "PendingDeliveryEvents(com.velsavio.dbprovider.entity.PendingDeliveryEventEntity).\n"
                  + " Expected:\n" + _infoPendingDeliveryEvents + "\n"
                  + " Found:\n" + _existingPendingDeliveryEvents);
        }
        // A single key column and no indexes.
        final HashMap<String, TableInfo.Column> _columnsContactsInRoster = new HashMap<String, TableInfo.Column>(1);
        _columnsContactsInRoster.put("jid", new TableInfo.Column("jid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactsInRoster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactsInRoster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactsInRoster = new TableInfo("ContactsInRoster", _columnsContactsInRoster, _foreignKeysContactsInRoster, _indicesContactsInRoster);
        final TableInfo _existingContactsInRoster = TableInfo.read(_db, "ContactsInRoster");
        if (! _infoContactsInRoster.equals(_existingContactsInRoster)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactsInRoster(com.velsavio.dbprovider.entity.ContactInRosterEntity).\n"
                  + " Expected:\n" + _infoContactsInRoster + "\n"
                  + " Found:\n" + _existingContactsInRoster);
        }
        // jid is the key; the photo path must be non-null.
        final HashMap<String, TableInfo.Column> _columnsContactPictures = new HashMap<String, TableInfo.Column>(2);
        _columnsContactPictures.put("jid", new TableInfo.Column("jid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactPictures.put("pathToLocalPhoto", new TableInfo.Column("pathToLocalPhoto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactPictures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactPictures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactPictures = new TableInfo("ContactPictures", _columnsContactPictures, _foreignKeysContactPictures, _indicesContactPictures);
        final TableInfo _existingContactPictures = TableInfo.read(_db, "ContactPictures");
        if (! _infoContactPictures.equals(_existingContactPictures)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactPictures(com.velsavio.dbprovider.entity.ContactPictureEntity).\n"
                  + " Expected:\n" + _infoContactPictures + "\n"
                  + " Found:\n" + _existingContactPictures);
        }
        // Besides the primary key on name, a separate unique index on name is expected, matching
        // CREATE UNIQUE INDEX for ClosedThreads.
        final HashMap<String, TableInfo.Column> _columnsClosedThreads = new HashMap<String, TableInfo.Column>(2);
        _columnsClosedThreads.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClosedThreads.put("closingMode", new TableInfo.Column("closingMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClosedThreads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClosedThreads = new HashSet<TableInfo.Index>(1);
        _indicesClosedThreads.add(new TableInfo.Index("index_ClosedThreads_name", true, Arrays.asList("name")));
        final TableInfo _infoClosedThreads = new TableInfo("ClosedThreads", _columnsClosedThreads, _foreignKeysClosedThreads, _indicesClosedThreads);
        final TableInfo _existingClosedThreads = TableInfo.read(_db, "ClosedThreads");
        if (! _infoClosedThreads.equals(_existingClosedThreads)) {
          return new RoomOpenHelper.ValidationResult(false, "ClosedThreads(com.velsavio.dbprovider.entity.ClosedThreadEntity).\n"
                  + " Expected:\n" + _infoClosedThreads + "\n"
                  + " Found:\n" + _existingClosedThreads);
        }
        // Six columns, since this table has no hospId column.
        final HashMap<String, TableInfo.Column> _columnsQueryAbstractThreads = new HashMap<String, TableInfo.Column>(6);
        _columnsQueryAbstractThreads.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryAbstractThreads.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryAbstractThreads.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryAbstractThreads.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryAbstractThreads.put("naturalName", new TableInfo.Column("naturalName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueryAbstractThreads.put("hasPatient", new TableInfo.Column("hasPatient", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueryAbstractThreads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueryAbstractThreads = new HashSet<TableInfo.Index>(1);
        _indicesQueryAbstractThreads.add(new TableInfo.Index("index_QueryAbstractThreads_name", true, Arrays.asList("name")));
        final TableInfo _infoQueryAbstractThreads = new TableInfo("QueryAbstractThreads", _columnsQueryAbstractThreads, _foreignKeysQueryAbstractThreads, _indicesQueryAbstractThreads);
        final TableInfo _existingQueryAbstractThreads = TableInfo.read(_db, "QueryAbstractThreads");
        if (! _infoQueryAbstractThreads.equals(_existingQueryAbstractThreads)) {
          return new RoomOpenHelper.ValidationResult(false, "QueryAbstractThreads(com.velsavio.dbprovider.entity.QueryAbstractThreadEntity).\n"
                  + " Expected:\n" + _infoQueryAbstractThreads + "\n"
                  + " Found:\n" + _existingQueryAbstractThreads);
        }
        // The three lookup tables that follow each expect exactly an integer id key and a non-null
        // name with no indexes.
        final HashMap<String, TableInfo.Column> _columnsDesignations = new HashMap<String, TableInfo.Column>(2);
        _columnsDesignations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDesignations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDesignations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDesignations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDesignations = new TableInfo("Designations", _columnsDesignations, _foreignKeysDesignations, _indicesDesignations);
        final TableInfo _existingDesignations = TableInfo.read(_db, "Designations");
        if (! _infoDesignations.equals(_existingDesignations)) {
          return new RoomOpenHelper.ValidationResult(false, "Designations(com.velsavio.dbprovider.entity.DesignationEntity).\n"
                  + " Expected:\n" + _infoDesignations + "\n"
                  + " Found:\n" + _existingDesignations);
        }
        final HashMap<String, TableInfo.Column> _columnsPracticeTypes = new HashMap<String, TableInfo.Column>(2);
        _columnsPracticeTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeTypes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPracticeTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPracticeTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeTypes = new TableInfo("PracticeTypes", _columnsPracticeTypes, _foreignKeysPracticeTypes, _indicesPracticeTypes);
        final TableInfo _existingPracticeTypes = TableInfo.read(_db, "PracticeTypes");
        if (! _infoPracticeTypes.equals(_existingPracticeTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "PracticeTypes(com.velsavio.dbprovider.entity.PracticeTypeEntity).\n"
                  + " Expected:\n" + _infoPracticeTypes + "\n"
                  + " Found:\n" + _existingPracticeTypes);
        }
        // JobTitles is the last table checked before success is reported.
        final HashMap<String, TableInfo.Column> _columnsJobTitles = new HashMap<String, TableInfo.Column>(2);
        _columnsJobTitles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobTitles.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobTitles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobTitles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobTitles = new TableInfo("JobTitles", _columnsJobTitles, _foreignKeysJobTitles, _indicesJobTitles);
        final TableInfo _existingJobTitles = TableInfo.read(_db, "JobTitles");
        if (! _infoJobTitles.equals(_existingJobTitles)) {
          return new RoomOpenHelper.ValidationResult(false, "JobTitles(com.velsavio.dbprovider.entity.JobTitleEntity).\n"
                  + " Expected:\n" + _infoJobTitles + "\n"
                  + " Found:\n" + _existingJobTitles);
        }
        // Reached only when all eighteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d8cddf5b2729bf171f15d884a91f1a0", "541da0b6f9039b1bd24838cd9e2d10b2");
    // The database file name comes from the builder configuration, and the callback is what lets
    // the helper drive the creation, migration and validation steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which helper implementation is used; this method
    // only returns it and does not open the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes notify observers. Both maps are empty because the schema has no
   * full-text shadow tables and no views. A table left out of this list never triggers observers,
   * even if it exists in the file.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Messages","QueryMessages","UserDeliveryEvents","Contacts","Hospitals","UserHospitals","Rooms","RoomUsers","AbstractThreads","ThreadUsers","PendingDeliveryEvents","ContactsInRoster","ContactPictures","ClosedThreads","QueryAbstractThreads","Designations","PracticeTypes","JobTitles");
  }

  /**
   * Deletes every row from the eighteen data tables while keeping the tables, indexes and
   * room_master_table, so the schema stays valid for the next open.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through super so this class's own transaction bookkeeping stays in
      // step. If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
      // all deletes back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Messages`");
      _db.execSQL("DELETE FROM `QueryMessages`");
      _db.execSQL("DELETE FROM `UserDeliveryEvents`");
      _db.execSQL("DELETE FROM `Contacts`");
      _db.execSQL("DELETE FROM `Hospitals`");
      _db.execSQL("DELETE FROM `UserHospitals`");
      _db.execSQL("DELETE FROM `Rooms`");
      _db.execSQL("DELETE FROM `RoomUsers`");
      _db.execSQL("DELETE FROM `AbstractThreads`");
      _db.execSQL("DELETE FROM `ThreadUsers`");
      _db.execSQL("DELETE FROM `PendingDeliveryEvents`");
      _db.execSQL("DELETE FROM `ContactsInRoster`");
      _db.execSQL("DELETE FROM `ContactPictures`");
      _db.execSQL("DELETE FROM `ClosedThreads`");
      _db.execSQL("DELETE FROM `QueryAbstractThreads`");
      _db.execSQL("DELETE FROM `Designations`");
      _db.execSQL("DELETE FROM `PracticeTypes`");
      _db.execSQL("DELETE FROM `JobTitles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete. The checkpoint forces write-ahead log contents back into
      // the main file, and the returned cursor is closed right away because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller already held an outer
      // transaction, which endTransaction above does not close, the file is left unvacuumed rather
      // than throwing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy getter. The unlocked read serves every call after the first, and the
   * locked recheck makes sure that two threads racing on the first call still end up sharing one
   * MessageDao_Impl.
   */
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock because another thread may have built the DAO between the
        // unlocked test and entering this block.
        if(_messageDao == null) {
          // Each DAO implementation receives this database instance, so all DAOs share one
          // connection, one transaction state and one invalidation tracker.
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * Same locking pattern, producing the QueryMessageDao on first use.
   */
  @Override
  public QueryMessageDao queryMessageDao() {
    if (_queryMessageDao != null) {
      return _queryMessageDao;
    } else {
      synchronized(this) {
        if(_queryMessageDao == null) {
          _queryMessageDao = new QueryMessageDao_Impl(this);
        }
        return _queryMessageDao;
      }
    }
  }

  /**
   * Returns the UserDeliveryEventDao; only the getter is spelled userDeliverEventDao.
   */
  @Override
  public UserDeliveryEventDao userDeliverEventDao() {
    if (_userDeliveryEventDao != null) {
      return _userDeliveryEventDao;
    } else {
      synchronized(this) {
        if(_userDeliveryEventDao == null) {
          _userDeliveryEventDao = new UserDeliveryEventDao_Impl(this);
        }
        return _userDeliveryEventDao;
      }
    }
  }

  /**
   * Lazily builds the ContactDao using the same lock and recheck.
   */
  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Lazily builds the HospitalDao using the same lock and recheck.
   */
  @Override
  public HospitalDao hospitalDao() {
    if (_hospitalDao != null) {
      return _hospitalDao;
    } else {
      synchronized(this) {
        if(_hospitalDao == null) {
          _hospitalDao = new HospitalDao_Impl(this);
        }
        return _hospitalDao;
      }
    }
  }

  /**
   * Lazily builds the UserHospitalDao using the same lock and recheck.
   */
  @Override
  public UserHospitalDao userHospitalDao() {
    if (_userHospitalDao != null) {
      return _userHospitalDao;
    } else {
      synchronized(this) {
        if(_userHospitalDao == null) {
          _userHospitalDao = new UserHospitalDao_Impl(this);
        }
        return _userHospitalDao;
      }
    }
  }

  /**
   * Lazily builds the RoomDao using the same lock and recheck.
   */
  @Override
  public RoomDao roomDao() {
    if (_roomDao != null) {
      return _roomDao;
    } else {
      synchronized(this) {
        if(_roomDao == null) {
          _roomDao = new RoomDao_Impl(this);
        }
        return _roomDao;
      }
    }
  }

  /**
   * Lazily builds the RoomUserDao using the same lock and recheck.
   */
  @Override
  public RoomUserDao roomUserDao() {
    if (_roomUserDao != null) {
      return _roomUserDao;
    } else {
      synchronized(this) {
        if(_roomUserDao == null) {
          _roomUserDao = new RoomUserDao_Impl(this);
        }
        return _roomUserDao;
      }
    }
  }

  /**
   * Lazily builds the AbstractThreadDao using the same lock and recheck.
   */
  @Override
  public AbstractThreadDao abstractThreadDao() {
    if (_abstractThreadDao != null) {
      return _abstractThreadDao;
    } else {
      synchronized(this) {
        if(_abstractThreadDao == null) {
          _abstractThreadDao = new AbstractThreadDao_Impl(this);
        }
        return _abstractThreadDao;
      }
    }
  }

  /**
   * Lazily builds the ThreadUserDao using the same lock and recheck.
   */
  @Override
  public ThreadUserDao threadUserDao() {
    if (_threadUserDao != null) {
      return _threadUserDao;
    } else {
      synchronized(this) {
        if(_threadUserDao == null) {
          _threadUserDao = new ThreadUserDao_Impl(this);
        }
        return _threadUserDao;
      }
    }
  }

  /**
   * Returns the PendingDeliveryEventDao under the shorter getter name pendingEventsDao.
   */
  @Override
  public PendingDeliveryEventDao pendingEventsDao() {
    if (_pendingDeliveryEventDao != null) {
      return _pendingDeliveryEventDao;
    } else {
      synchronized(this) {
        if(_pendingDeliveryEventDao == null) {
          _pendingDeliveryEventDao = new PendingDeliveryEventDao_Impl(this);
        }
        return _pendingDeliveryEventDao;
      }
    }
  }

  /**
   * Lazily builds the ContactInRosterDao using the same lock and recheck.
   */
  @Override
  public ContactInRosterDao contactInRosterDao() {
    if (_contactInRosterDao != null) {
      return _contactInRosterDao;
    } else {
      synchronized(this) {
        if(_contactInRosterDao == null) {
          _contactInRosterDao = new ContactInRosterDao_Impl(this);
        }
        return _contactInRosterDao;
      }
    }
  }

  /**
   * Lazily builds the ContactPictureDao using the same lock and recheck.
   */
  @Override
  public ContactPictureDao contactPictureDao() {
    if (_contactPictureDao != null) {
      return _contactPictureDao;
    } else {
      synchronized(this) {
        if(_contactPictureDao == null) {
          _contactPictureDao = new ContactPictureDao_Impl(this);
        }
        return _contactPictureDao;
      }
    }
  }

  /**
   * Lazily builds the ClosedThreadDao using the same lock and recheck.
   */
  @Override
  public ClosedThreadDao closedThreadDao() {
    if (_closedThreadDao != null) {
      return _closedThreadDao;
    } else {
      synchronized(this) {
        if(_closedThreadDao == null) {
          _closedThreadDao = new ClosedThreadDao_Impl(this);
        }
        return _closedThreadDao;
      }
    }
  }

  /**
   * Lazily builds the QueryAbstractThreadDao using the same lock and recheck.
   */
  @Override
  public QueryAbstractThreadDao queryAbstractThreadDao() {
    if (_queryAbstractThreadDao != null) {
      return _queryAbstractThreadDao;
    } else {
      synchronized(this) {
        if(_queryAbstractThreadDao == null) {
          _queryAbstractThreadDao = new QueryAbstractThreadDao_Impl(this);
        }
        return _queryAbstractThreadDao;
      }
    }
  }

  /**
   * Lazily builds the DesignationDao using the same lock and recheck.
   */
  @Override
  public DesignationDao designationDao() {
    if (_designationDao != null) {
      return _designationDao;
    } else {
      synchronized(this) {
        if(_designationDao == null) {
          _designationDao = new DesignationDao_Impl(this);
        }
        return _designationDao;
      }
    }
  }

  /**
   * Lazily builds the PracticeTypeDao using the same lock and recheck.
   */
  @Override
  public PracticeTypeDao practiceTypeDao() {
    if (_practiceTypeDao != null) {
      return _practiceTypeDao;
    } else {
      synchronized(this) {
        if(_practiceTypeDao == null) {
          _practiceTypeDao = new PracticeTypeDao_Impl(this);
        }
        return _practiceTypeDao;
      }
    }
  }

  /**
   * Returns a JobTitleDao even though the getter is named jobTypeDao; it uses the same lock and
   * recheck as the other getters.
   */
  @Override
  public JobTitleDao jobTypeDao() {
    if (_jobTitleDao != null) {
      return _jobTitleDao;
    } else {
      synchronized(this) {
        if(_jobTitleDao == null) {
          _jobTitleDao = new JobTitleDao_Impl(this);
        }
        return _jobTitleDao;
      }
    }
  }
}
