/*
 * Keeps the Hospitals rows that ContactDao joins through UserHospitals to show a contact's primary
 * hospital.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.HospitalEntity
import io.reactivex.Flowable

@Dao
interface HospitalDao {

    @Query("SELECT * FROM Hospitals")
    fun getAll(): Flowable<List<HospitalEntity>>

    /**
     * Room expands ids into the IN list. Ids with no row are skipped, and an empty list returns no
     * rows.
     */
    @Query("SELECT * FROM Hospitals WHERE id IN (:ids)")
    fun getByIds(ids: List<Long>): List<HospitalEntity>

    /**
     * A hospital already stored (shared by contacts) is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(hospitals: List<HospitalEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(hospital: HospitalEntity)

    @Delete
    fun delete(hospital: HospitalEntity)

    @Query("DELETE FROM Hospitals")
    fun deleteAll()

}
