/*
 * Room data-access interface for UserDeliveryEvents, the per-user delivery states of messages. It
 * streams all events of a message, finds a user's latest state, and deletes events by message or
 * in bulk.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.UserDeliveryEventEntity
import io.reactivex.Flowable

@Dao
interface UserDeliveryEventDao
{
    @Query("""
        SELECT * FROM UserDeliveryEvents
        WHERE messageId = :messageId
      """)
    fun observeEventsByMessageId(messageId: String): Flowable<List<UserDeliveryEventEntity>>

    // The newest event by timestamp for this message and user wins, and the result is null when
    // that user has no event yet.
    @Query("""
        SELECT * FROM UserDeliveryEvents
        WHERE messageId = :messageId AND userName = :username
        ORDER BY timestamp DESC LIMIT 1
      """)
    fun getLastStateByMessageId(messageId: String, username: String): UserDeliveryEventEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(events: List<UserDeliveryEventEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: UserDeliveryEventEntity)

    @Delete
    fun delete(event: UserDeliveryEventEntity)

    @Query("DELETE FROM UserDeliveryEvents")
    fun deleteAll()

    @Query("DELETE FROM UserDeliveryEvents WHERE messageId = :messageId")
    fun deleteAllByMessageId(messageId: String)

    // Room expands messageIds into one bind parameter per id, so one statement clears the events
    // of several messages.
    @Query("DELETE FROM UserDeliveryEvents WHERE messageId IN(:messageIds)")
    fun deleteAllByMessageIds(messageIds: List<String>)
}
