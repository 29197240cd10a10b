/*
 * Room data-access interface for USER_HOSPITAL_RELATIONSHIP, the links between users and
 * hospitals. Links are read for one username or streamed as a whole, written with replacement
 * singly or in bulk, and deleted one at a time or all together.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.UserHospitalEntity
import io.reactivex.Flowable

@Dao
interface UserHospitalDao
{
    // Returns every link for the username, or an empty list when there is none.
    @Query("SELECT * FROM USER_HOSPITAL_RELATIONSHIP WHERE username = :username")
    fun getByUsername(username: String): List<UserHospitalEntity>

    @Query("SELECT * FROM USER_HOSPITAL_RELATIONSHIP")
    fun getAll(): Flowable<List<UserHospitalEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(userHospitals: List<UserHospitalEntity>)

    // Like insertAll, a link already stored is replaced (a refreshed or edited profile).
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userHospital: UserHospitalEntity)

    @Delete
    fun delete(userHospital: UserHospitalEntity)

    @Query("DELETE FROM USER_HOSPITAL_RELATIONSHIP")
    fun deleteAll()
}
