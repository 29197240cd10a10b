/*
 * Room data-access interface over the PendingDeliveryEvents table: callers insert events, where a
 * row with the same primary key is overwritten, then read the whole table back as one list and
 * delete handled rows one at a time or all at once.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.PendingDeliveryEventEntity

@Dao
interface PendingDeliveryEventDao
{
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: PendingDeliveryEventEntity)

    @Delete
    fun delete(event: PendingDeliveryEventEntity)

    @Query("SELECT * FROM PendingDeliveryEvents")
    fun getAllPendingEvents(): List<PendingDeliveryEventEntity>

    @Query("DELETE FROM PendingDeliveryEvents")
    fun deleteAll()
}
