/*
 * Bulk writer for the QueryMessages table that the inbox query reads: it inserts messages,
 * overwriting rows with the same primary key, and clears the table.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.QueryMessageEntity

@Dao
interface QueryMessageDao
{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<QueryMessageEntity>)

    @Query("DELETE FROM QueryMessages")
    fun deleteAll()
}
