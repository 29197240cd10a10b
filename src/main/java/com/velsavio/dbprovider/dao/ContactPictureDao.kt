/*
 * Keeps the local photo path for each jid. AbstractThreadDao and ContactDao join ContactPictures
 * on jid to fill uri and pathToLocalPhoto, using '' when no row exists.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.ContactPictureEntity
import com.velsavio.domain.model.contacts.ContactPicture
import io.reactivex.Flowable

@Dao
interface ContactPictureDao{

    @Query("SELECT * FROM ContactPictures")
    fun getAllContactsWithPictures(): List<ContactPicture>

    /**
     * Shares QUERY_PICTURE_BY_JID with getContactPictureByUsername. The Flowable emits nothing
     * while no row exists and re-emits when the table changes.
     */
    @Query(QUERY_PICTURE_BY_JID)
    fun observeContactPictureByUsername(jid: String): Flowable<String>

    @Query(QUERY_PICTURE_BY_JID)
    fun getContactPictureByUsername(jid: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<ContactPictureEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: ContactPictureEntity)

    @Query("DELETE FROM ContactPictures WHERE jid=:jid")
    fun delete(jid: String)

    @Query("DELETE FROM ContactPictures")
    fun deleteAll()

}

private const val QUERY_PICTURE_BY_JID = "SELECT pathToLocalPhoto FROM ContactPictures WHERE jid = :jid"
