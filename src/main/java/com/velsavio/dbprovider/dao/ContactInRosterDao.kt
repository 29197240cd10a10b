/*
 * Keeps the ContactInRoster table, whose userName values ContactDao uses to include or exclude
 * contacts in its lists.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.ContactInRosterEntity
import io.reactivex.Flowable

@Dao
interface ContactInRosterDao {
    @Delete
    fun delete(entity: ContactInRosterEntity)

    @Query("DELETE FROM ContactInRoster")
    fun deleteAll()

    /**
     * Aborts and throws on a key clash, while insertAll replaces the stored row.
     */
    @Insert
    fun insert(entity: ContactInRosterEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<ContactInRosterEntity>)

    @Query("SELECT * FROM ContactInRoster")
    fun fetchAll(): Flowable<List<ContactInRosterEntity>>

    @Query("SELECT userName FROM ContactInRoster")
    fun getRosterUserNames(): List<String>

    /**
     * Returns 1 when the user is in the roster, otherwise 0.
     */
    @Query("SELECT EXISTS(SELECT * FROM ContactInRoster WHERE userName = :userName)")
    fun checkIfUserExists(userName: String): Int
}
