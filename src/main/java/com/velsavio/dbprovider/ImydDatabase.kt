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

/**
 * Room checks this version against the one stored on the device. Any change to a listed entity or
 * view needs a higher version and a matching migration. Only the classes listed here get tables or
 * views.
 */
@Database(entities = [Designation::class, JobTitle::class, PracticeType::class,
    Hospital::class, Contact::class, Location::class, UserHospital::class,
    PhoneNumber::class, EmailAddress::class, Room::class, RoomUser::class,
    Message::class, MessageRead::class, MessageReceipt::class, PendingEvent::class,
    Attachment::class, Thumbnail::class, ContactInRoster::class, PendingDeliveryEvent::class,
    UserDeliveryEvent::class, Picture::class, Thread::class, ThreadUser::class,
    ClosedThread::class],
    views = [AbstractThread::class, QueryMessage::class, QueryAbstractThread::class], version = 23)
/**
 * These converters apply to every entity and DAO of this database, so Date columns are stored as
 * Long through Converters.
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
    abstract fun abstractThreadDao(): AbstractThreadDao
    abstract fun threadUserDao(): ThreadUserDao
    abstract fun queryMessageDao(): QueryMessageDao
    abstract fun queryAbstractThreadDao(): QueryAbstractThreadDao
    abstract fun closedThreadDao(): ClosedThreadDao
}
