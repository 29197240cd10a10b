/*
 * Room data-access interface for ThreadUsers, which links threads to user names. It resolves a
 * member's display name from Contacts, streams all links, and inserts or deletes links
 * individually, per thread, or all at once.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.ThreadUserEntity
import io.reactivex.Flowable

@Dao
interface ThreadUserDao
{
    @Query("DELETE FROM ThreadUsers WHERE threadName = :threadName AND userName = :userName")
    fun deleteThreadUser(threadName: String, userName: String)

    // naturalName is the contact's first and last name, or '' when the contact is missing or
    // either part is NULL. Only one row is returned, so when a thread has several users the first
    // row found is used.
    @Query("SELECT\n" +
        "   ThreadUsers.id,\n" +
        "    ThreadUsers.threadName,\n" +
        "    ThreadUsers.userName,\n" +
        "   IFNULL((\n" +
        "      SELECT c.firstName||' '||c.lastName\n" +
        "      FROM Contacts c\n" +
        "      WHERE c.username = ThreadUsers.userName\n" +
        "   ), '') AS naturalName\n" +
        "  FROM ThreadUsers\n" +
        "  WHERE threadName = :threadName")
    fun findByThreadName(threadName: String): ThreadUserEntity

    @Query("SELECT * FROM ThreadUsers")
    fun getAll(): Flowable<List<ThreadUserEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(threadUsers: List<ThreadUserEntity>)

    // With Room's default ABORT, inserting an existing key throws, whereas insertAll replaces.
    @Insert
    fun insert(threadUser: ThreadUserEntity)

    @Delete
    fun delete(threadUser: ThreadUserEntity)

    @Query("DELETE FROM ThreadUsers WHERE threadName = :threadName")
    fun deleteThreadUsers(threadName: String)

      @Query("DELETE FROM ThreadUsers")
      fun deleteAll()
}
