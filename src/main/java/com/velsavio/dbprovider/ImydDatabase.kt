/*
 * Declares the Room database that owns the app's tables and hands out one data access object per
 * group of entities. Room generates the concrete class, and each abstract getter returns the DAO
 * it built for that interface. Converters supplies the column mappings for dates, enums and char
 * sequences. CustomSqlOperations runs raw statements against this same database alongside the
 * DAOs.
 */
package com.velsavio.dbprovider

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velsavio.dbprovider.dao.AbstractThreadDao
import com.velsavio.dbprovider.dao.ClosedThreadDao
import com.velsavio.dbprovider.dao.ContactDao
import com.velsavio.dbprovider.dao.ContactInRosterDao
import com.velsavio.dbprovider.dao.ContactPictureDao
import com.velsavio.dbprovider.dao.DesignationDao
import com.velsavio.dbprovider.dao.HospitalDao
import com.velsavio.dbprovider.dao.JobTitleDao
import com.velsavio.dbprovider.dao.MessageDao
import com.velsavio.dbprovider.dao.PendingDeliveryEventDao
import com.velsavio.dbprovider.dao.PracticeTypeDao
import com.velsavio.dbprovider.dao.QueryAbstractThreadDao
import com.velsavio.dbprovider.dao.QueryMessageDao
import com.velsavio.dbprovider.dao.RoomDao
import com.velsavio.dbprovider.dao.RoomUserDao
import com.velsavio.dbprovider.dao.ThreadUserDao
import com.velsavio.dbprovider.dao.UserDeliveryEventDao
import com.velsavio.dbprovider.dao.UserHospitalDao
import com.velsavio.dbprovider.entity.*

/**
 * Room checks this version against the one stored on the device. Any change to a listed entity
 * needs a higher version and a matching migration. Only the classes listed here get tables.
 */
@Database(entities = [DesignationEntity::class, JobTitleEntity::class, PracticeTypeEntity::class,
    HospitalEntity::class, ContactEntity::class, UserHospitalEntity::class,
    RoomEntity::class, RoomUserEntity::class,
    MessageEntity::class, QueryMessageEntity::class,
    ContactInRosterEntity::class, PendingDeliveryEventEntity::class,
    UserDeliveryEventEntity::class, ContactPictureEntity::class, AbstractThreadEntity::class, ThreadUserEntity::class,
    ClosedThreadEntity::class, QueryAbstractThreadEntity::class], version = 23)
/**
 * Applies every Converters method to all entities and DAOs here. Date columns hold 17-digit UTC
 * numbers, and a stored null date reads back as a placeholder date.
 */
@TypeConverters(Converters::class)
abstract class ImydDatabase : RoomDatabase() {
    abstract fun designationDao(): DesignationDao
    abstract fun jobTypeDao(): JobTitleDao
    abstract fun practiceTypeDao(): PracticeTypeDao
    abstract fun hospitalDao(): HospitalDao
    abstract fun contactDao(): ContactDao
    abstract fun userHospitalDao(): UserHospitalDao
    abstract fun roomDao(): RoomDao
    abstract fun roomUserDao(): RoomUserDao
    abstract fun messageDao(): MessageDao
    abstract fun pendingEventsDao(): PendingDeliveryEventDao
    abstract fun contactInRosterDao(): ContactInRosterDao
    abstract fun userDeliverEventDao(): UserDeliveryEventDao
    abstract fun contactPictureDao(): ContactPictureDao
    // Each getter takes no arguments; Room's generated subclass implements it and returns a DAO
    // bound to this database instance.
    abstract fun abstractThreadDao(): AbstractThreadDao
    abstract fun threadUserDao(): ThreadUserDao
    abstract fun queryMessageDao(): QueryMessageDao
    abstract fun queryAbstractThreadDao(): QueryAbstractThreadDao
    abstract fun closedThreadDao(): ClosedThreadDao
}
