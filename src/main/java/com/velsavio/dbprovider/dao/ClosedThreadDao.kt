/*
 * Stores which threads are closed and how. A row with closingMode 'ACCEPTED' hides that thread
 * from the inbox and search queries in AbstractThreadDao.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.ClosedThreadEntity
import com.velsavio.domain.model.ClosingMode
import io.reactivex.Flowable

@Dao
interface ClosedThreadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(threads: List<ClosedThreadEntity>)

    @Delete
    fun delete(thread: ClosedThreadEntity)

    @Query("DELETE FROM ClosedThreads WHERE name = :threadName")
    fun deleteByName(threadName: String)

    @Query("DELETE FROM ClosedThreads")
    fun deleteAll()

    /**
     * Room aborts on a key clash here, so inserting a row already stored throws, unlike insertAll.
     */
    @Insert
    fun insert(thread: ClosedThreadEntity)

    /**
     * Returns null when the thread has no row here.
     */
    @Query("SELECT closingMode FROM ClosedThreads WHERE name = :threadName")
    fun getThreadMode(threadName: String): ClosingMode?

    @Query("SELECT * FROM ClosedThreads")
    fun getAll(): Flowable<List<ClosedThreadEntity>>

}
