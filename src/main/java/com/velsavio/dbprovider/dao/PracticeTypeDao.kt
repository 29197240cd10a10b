/*
 * Room data-access interface for the PracticeType table. Reads come back either as a live stream
 * of domain PracticeType objects or as a single entity by id. Writes go in through a bulk insert
 * that replaces rows or a single insert that does not.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.PracticeTypeEntity
import com.velsavio.domain.model.PracticeType
import io.reactivex.Flowable

@Dao
interface PracticeTypeDao
{
    // Room maps the table columns straight onto the domain PracticeType and re-emits the full list
    // whenever the PracticeType table changes.
    @Query("SELECT * FROM PracticeType")
    fun getAll(): Flowable<List<PracticeType>>

    @Query("SELECT * FROM PracticeType WHERE id = :id")
    fun getById(id: Int): PracticeTypeEntity

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(practiceType: List<PracticeTypeEntity>)

    // Without an onConflict strategy Room uses ABORT, so inserting an id that already exists
    // throws instead of overwriting, unlike insertAll.
    @Insert
    fun insert(practiceType: PracticeTypeEntity)

    @Delete
    fun delete(practiceType: PracticeTypeEntity)

    @Query("DELETE FROM PracticeType")
    fun deleteAll()
}
