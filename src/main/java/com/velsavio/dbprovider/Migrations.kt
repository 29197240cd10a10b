/*
 * Builds the migration chain up to schema version 20, where every step throws away the local
 * tables and recreates them empty in the version-20 layout. RebuildMigration drops each table
 * named in TABLES, then runs each statement of SCHEMA in order. When it was built with a Subject,
 * it then sends every entity class to it so that the tables can be filled again. Room runs the
 * steps one after another from the stored version, so a database at version 3 goes through 17
 * rebuilds that all end in the same empty schema. Only the step from 18 to 19 carries a Subject,
 * which the caller supplies through getMigration18_19.
 */
package com.velsavio.dbprovider

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velsavio.dbprovider.entity.*
import io.reactivex.subjects.Subject

/**
 * The schema each migration leaves behind: the tables of ImydDatabase_Impl at version 20.
 */
private val SCHEMA = listOf(
    "CREATE TABLE IF NOT EXISTS `Messages` (`attachmentUid` TEXT NOT NULL, `currentUser` INTEGER NOT NULL, `file` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileType` TEXT NOT NULL, `messageId` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `sender` TEXT NOT NULL, `text` TEXT NOT NULL, `isOOO` INTEGER NOT NULL, `threadName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `toJid` TEXT NOT NULL, `type` TEXT NOT NULL, `vers` INTEGER NOT NULL, PRIMARY KEY(`messageId`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_Messages_messageId` ON `Messages` (`messageId`)",
    "CREATE INDEX IF NOT EXISTS `index_Messages_threadName` ON `Messages` (`threadName`)",
    "CREATE TABLE IF NOT EXISTS `QueryMessages` (`attachmentUid` TEXT NOT NULL, `currentUser` INTEGER NOT NULL, `file` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `filePath` TEXT NOT NULL, `fileType` TEXT NOT NULL, `messageId` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `sender` TEXT NOT NULL, `text` TEXT NOT NULL, `isOOO` INTEGER NOT NULL, `threadName` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `toJid` TEXT NOT NULL, `type` TEXT NOT NULL, `vers` INTEGER NOT NULL, PRIMARY KEY(`messageId`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_QueryMessages_messageId` ON `QueryMessages` (`messageId`)",
    "CREATE TABLE IF NOT EXISTS `UserDeliveryEvents` (`messageId` TEXT NOT NULL, `deliveryState` TEXT NOT NULL, `userName` TEXT NOT NULL, `eventDate` INTEGER, PRIMARY KEY(`messageId`, `deliveryState`, `userName`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_UserDeliveryEvents_messageId_deliveryState_userName` ON `UserDeliveryEvents` (`messageId`, `deliveryState`, `userName`)",
    "CREATE TABLE IF NOT EXISTS `Contacts` (`admin` INTEGER NOT NULL, `banned` INTEGER NOT NULL, `designation` TEXT NOT NULL, `disabled` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `inRoster` INTEGER NOT NULL, `jobTitle` TEXT NOT NULL, `lastName` TEXT NOT NULL, `loggedUser` INTEGER NOT NULL, `member` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `practiceTypeId` INTEGER, `userType` TEXT NOT NULL, `username` TEXT NOT NULL, `zip` TEXT NOT NULL, `mrn` TEXT NOT NULL, `dob` TEXT NOT NULL, PRIMARY KEY(`username`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_Contacts_name` ON `Contacts` (`name`)",
    "CREATE TABLE IF NOT EXISTS `Hospitals` (`city` TEXT NOT NULL, `creatorPhoneNumber` TEXT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `UserHospitals` (`username` TEXT NOT NULL, `hospitalId` INTEGER NOT NULL, `primary` INTEGER NOT NULL, PRIMARY KEY(`username`, `hospitalId`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_UserHospitals_username_hospitalId` ON `UserHospitals` (`username`, `hospitalId`)",
    "CREATE TABLE IF NOT EXISTS `Rooms` (`name` TEXT NOT NULL, `description` TEXT NOT NULL, `naturalName` TEXT NOT NULL, `lastMessage` TEXT NOT NULL, `lastMsgTime` INTEGER, `groupCreated` INTEGER, PRIMARY KEY(`name`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_Rooms_name` ON `Rooms` (`name`)",
    "CREATE TABLE IF NOT EXISTS `RoomUsers` (`username` TEXT NOT NULL, `roomName` TEXT NOT NULL, `admin` INTEGER NOT NULL, `removed` INTEGER NOT NULL, PRIMARY KEY(`roomName`, `username`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_RoomUsers_roomName_username` ON `RoomUsers` (`roomName`, `username`)",
    "CREATE TABLE IF NOT EXISTS `AbstractThreads` (`lastMessageId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `naturalName` TEXT NOT NULL, `hasPatient` INTEGER NOT NULL, `hospId` INTEGER, PRIMARY KEY(`name`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_AbstractThreads_name` ON `AbstractThreads` (`name`)",
    "CREATE TABLE IF NOT EXISTS `ThreadUsers` (`userName` TEXT NOT NULL, `threadName` TEXT NOT NULL, PRIMARY KEY(`threadName`, `userName`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_ThreadUsers_threadName_userName` ON `ThreadUsers` (`threadName`, `userName`)",
    "CREATE TABLE IF NOT EXISTS `PendingDeliveryEvents` (`messageId` TEXT NOT NULL, `deliveryState` TEXT NOT NULL, `userName` TEXT NOT NULL, `eventDate` INTEGER, PRIMARY KEY(`messageId`, `deliveryState`, `userName`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_PendingDeliveryEvents_messageId_deliveryState_userName` ON `PendingDeliveryEvents` (`messageId`, `deliveryState`, `userName`)",
    "CREATE TABLE IF NOT EXISTS `ContactsInRoster` (`jid` TEXT NOT NULL, PRIMARY KEY(`jid`))",
    "CREATE TABLE IF NOT EXISTS `ContactPictures` (`jid` TEXT NOT NULL, `pathToLocalPhoto` TEXT NOT NULL, PRIMARY KEY(`jid`))",
    "CREATE TABLE IF NOT EXISTS `ClosedThreads` (`name` TEXT NOT NULL, `closingMode` TEXT NOT NULL, PRIMARY KEY(`name`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_ClosedThreads_name` ON `ClosedThreads` (`name`)",
    "CREATE TABLE IF NOT EXISTS `QueryAbstractThreads` (`lastMessageId` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, `naturalName` TEXT NOT NULL, `hasPatient` INTEGER NOT NULL, PRIMARY KEY(`name`))",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_QueryAbstractThreads_name` ON `QueryAbstractThreads` (`name`)",
    "CREATE TABLE IF NOT EXISTS `Designations` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `PracticeTypes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `JobTitles` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))"
)

/** The stored table of each entity. */
private val TABLES: Map<String, Class<*>> = mapOf(
    "Messages" to MessageEntity::class.java,
    "QueryMessages" to QueryMessageEntity::class.java,
    "UserDeliveryEvents" to UserDeliveryEventEntity::class.java,
    "Contacts" to ContactEntity::class.java,
    "Hospitals" to HospitalEntity::class.java,
    "UserHospitals" to UserHospitalEntity::class.java,
    "Rooms" to RoomEntity::class.java,
    "RoomUsers" to RoomUserEntity::class.java,
    "AbstractThreads" to AbstractThreadEntity::class.java,
    "ThreadUsers" to ThreadUserEntity::class.java,
    "PendingDeliveryEvents" to PendingDeliveryEventEntity::class.java,
    "ContactsInRoster" to ContactInRosterEntity::class.java,
    "ContactPictures" to ContactPictureEntity::class.java,
    "ClosedThreads" to ClosedThreadEntity::class.java,
    "QueryAbstractThreads" to QueryAbstractThreadEntity::class.java,
    "Designations" to DesignationEntity::class.java,
    "PracticeTypes" to PracticeTypeEntity::class.java,
    "JobTitles" to JobTitleEntity::class.java
)

/**
 * Every table holds a copy of what the server has, so an older schema is replaced by the current
 * one and emptied; the tables are then reported, when an emitter is given, so that their content
 * is loaded again.
 */
private class RebuildMigration(from: Int, to: Int, private val tableUpdates: Subject<Class<*>>? = null) : Migration(from, to) {
    // Order matters here: CREATE TABLE IF NOT EXISTS would skip a table that still exists and
    // leave it in its old layout, so every table has to be dropped before any statement of SCHEMA
    // runs.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping a table also drops its indexes, which is why SCHEMA creates them again. SCHEMA
        // and TABLES must name the same 18 tables; a table created in SCHEMA but missing from
        // TABLES would keep its old columns.
        TABLES.keys.forEach { database.execSQL("DROP TABLE IF EXISTS `$it`") }
        // Statements run in list order, so each table exists before its indexes are created; every
        // table comes back empty and no stored row survives.
        SCHEMA.forEach { database.execSQL(it) }
        // With an emitter, each of the 18 entity classes is sent once, in TABLES order, after all
        // tables exist, so a receiver can reload that table's content; with none, nothing is
        // reported.
        tableUpdates?.let { emitter -> TABLES.values.forEach { emitter.onNext(it) } }
    }
}

/**
 * One object per step, differing only in its version pair; steps 1 to 18 report nothing, so the
 * tables they empty are not announced to anyone.
 */
val MIGRATION_1_2: Migration = RebuildMigration(1, 2)
val MIGRATION_2_3: Migration = RebuildMigration(2, 3)
val MIGRATION_3_4: Migration = RebuildMigration(3, 4)
val MIGRATION_4_5: Migration = RebuildMigration(4, 5)
val MIGRATION_5_6: Migration = RebuildMigration(5, 6)
val MIGRATION_6_7: Migration = RebuildMigration(6, 7)
val MIGRATION_7_8: Migration = RebuildMigration(7, 8)
val MIGRATION_8_9: Migration = RebuildMigration(8, 9)
val MIGRATION_9_10: Migration = RebuildMigration(9, 10)
val MIGRATION_10_11: Migration = RebuildMigration(10, 11)
val MIGRATION_11_12: Migration = RebuildMigration(11, 12)
val MIGRATION_12_13: Migration = RebuildMigration(12, 13)
val MIGRATION_13_14: Migration = RebuildMigration(13, 14)
val MIGRATION_14_15: Migration = RebuildMigration(14, 15)
val MIGRATION_15_16: Migration = RebuildMigration(15, 16)
val MIGRATION_16_17: Migration = RebuildMigration(16, 17)
/**
 * Last step that needs no argument. Moving past 18 requires the object from getMigration18_19, so
 * whatever sets up the chain must have a Subject ready.
 */
val MIGRATION_17_18: Migration = RebuildMigration(17, 18)
/**
 * A function rather than a constant because the emitter comes from the caller; each call builds a
 * new migration bound to the given Subject, and it is the only step that reports the rebuilt
 * tables.
 */
fun getMigration18_19(tableUpdates: Subject<Class<*>>): Migration = RebuildMigration(18, 19, tableUpdates)
/**
 * Final step of the chain; like the earlier constants it reports nothing, so after moving from 19
 * to 20 the emptied tables are not announced.
 */
val MIGRATION_19_20: Migration = RebuildMigration(19, 20)
