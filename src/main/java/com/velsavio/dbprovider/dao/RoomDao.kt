/*
 * Room data-access interface for the Rooms table, with plain reads, reactive lookups by name and
 * name-search queries. The search queries shape group rooms like contact rows: empty person
 * fields, isRoom = 1, and a username made by stripping the conference host from the room JID.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velsavio.dbprovider.entity.RoomEntity
import com.velsavio.dbprovider.entity.RoomOut
import com.velsavio.domain.model.contacts.RoomDetail
import io.reactivex.Flowable

@Dao
interface RoomDao
{
    @Query("SELECT * FROM Rooms")
    fun getAll(): List<RoomEntity>

    // Emits a list rather than one entity, so a missing room arrives as an empty list and is
    // re-emitted when the Rooms table changes.
    @Query("SELECT * FROM Rooms where name = :roomName")
    @Transaction
    fun observeRoomByName(roomName: String): Flowable<List<RoomEntity>>

    @Query("SELECT * FROM Rooms where name = :roomJid")
    fun getRoomByName(roomJid: String): RoomOut

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(rooms: List<RoomEntity>)

    @Query(
        """
            SELECT
              id,
              Rooms.name,
              Rooms.naturalName,
              REPLACE(Rooms.roomJID, '@conference.'||Rooms.host, '') username,
              '' firstName,
              '' lastName,
              '' networkId,
              '' partnerRole,
              1 as isRoom
            FROM Rooms
            WHERE
                (Rooms.naturalName LIKE '%' || :query || '%' OR Rooms.naturalName LIKE :query OR (:query IS NULL AND Rooms.naturalName IS NULL OR :query = ''))
            """
    )
    fun allAsync(query: String): Flowable<List<RoomEntity>>

    // Returns rooms where myUsername is owner on the same roomJID and networkID, plus every PUBLIC
    // room, limited to those whose naturalName contains query (all of them when query is empty).
    @Query(
        """
            SELECT
            id,
            Rooms.name,
            Rooms.naturalName,
            REPLACE(Rooms.roomJID, '@conference.'||Rooms.host, '') username,
            '' firstName,
            '' lastName,
            '' networkId,
            '' partnerRole,
            1 as isRoom
            FROM Rooms
            WHERE ((SELECT RoomUsers.isOwner
              FROM RoomUsers
              WHERE RoomUsers.username = :myUsername
                AND RoomUsers.roomJID = Rooms.roomJID
                AND RoomUsers.networkID = Rooms.networkID
              ) = 1
              OR Rooms.type = 'PUBLIC')
              AND (Rooms.naturalName LIKE '%' || :query || '%' OR :query = '')
        """
    )
    // If myUsername has no RoomUsers row for the room, the subquery is NULL, so the room is kept
    // only when it is PUBLIC.
    fun findAllRoomsByNaturalName(query: String, myUsername: String): Flowable<List<RoomDetail>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(room: RoomEntity)

    @Delete
    fun delete(room: RoomEntity)

    @Query("DELETE FROM Rooms")
    fun deleteAll()

    @Query("DELETE FROM Rooms WHERE name = :roomName")
    fun deleteByName(roomName: String)

    // roomJid is matched against the name column, and a name that matches no row changes nothing.
    @Query("UPDATE rooms SET naturalName = :name WHERE name = :roomJid")
    fun updateGroupName(roomJid: String, name: String)
}
