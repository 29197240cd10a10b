/*
 * Keeps the Designation list; getAll maps rows directly to the domain Designation and re-emits on
 * each change.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.velsavio.dbprovider.entity.DesignationEntity
import com.velsavio.domain.model.Designation
import io.reactivex.Flowable

@Dao
interface DesignationDao {

    @Query("SELECT * FROM Designation")
    fun getAll(): Flowable<List<Designation>>

    @Insert
    fun insertAll(designations: List<DesignationEntity>)

    @Insert
    fun insert(designation: DesignationEntity)

    @Delete
    fun delete(designation: DesignationEntity)

    @Query("DELETE FROM Designation")
    fun deleteAll()

}
