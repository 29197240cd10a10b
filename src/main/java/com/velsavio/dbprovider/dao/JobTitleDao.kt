/*
 * Keeps the JobTitle list, read as domain JobTitle values that re-emit on each change.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.velsavio.dbprovider.entity.JobTitleEntity
import com.velsavio.domain.model.JobTitle
import io.reactivex.Flowable

@Dao
interface JobTitleDao {

    @Query("SELECT * FROM JobTitle")
    fun getAll(): Flowable<List<JobTitle>>

    @Insert
    fun insertAll(jobTitle: List<JobTitleEntity>)

    @Insert
    fun insert(jobTitle: JobTitleEntity)

    @Delete
    fun delete(jobTitle: JobTitleEntity)

    @Query("DELETE FROM JobTitle")
    fun deleteAll()

}
