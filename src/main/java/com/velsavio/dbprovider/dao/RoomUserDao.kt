/*
 * Room data-access interface for RoomUsers, the membership of users in group rooms keyed by
 * roomJID and username. It reads members as contact-style rows or raw entities and streams
 * membership changes. Members are written in bulk or singly with replacement and removed by room,
 * by member, or by room except a kept set.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velsavio.dbprovider.entity.RoomContactEntity
import com.velsavio.dbprovider.entity.RoomUserEntity
import io.reactivex.Flowable

@Dao
interface RoomUserDao
{
    // The inner join on Contacts drops members who have no Contacts row. roomName is the
    // Rooms.name found through roomJID, so members whose room is missing never match. The
    // firstName column carries the full 'first last' name, or '' when either part is NULL, while
    // lastName carries only the last name. name and naturalName both hold the roomJID.
    @Query(
        """
            SELECT
                RoomUsers.id,
                RoomUsers.roomJID as name,
                RoomUsers.roomJID as naturalName,
                RoomUsers.username,
                RoomUsers.isOwner,
                RoomUsers.isModerator,
                Rooms.name as roomName,
                c.networkId,
                IFNULL(c.firstName||' '||c.lastName, '') as firstName,
                IFNULL(c.lastName, '') as lastName,
                IFNULL(c.partnerRole, '') as partnerRole,
                0 as isRoom
            FROM RoomUsers
            LEFT JOIN Rooms ON Rooms.roomJID = RoomUsers.roomJID
            JOIN Contacts as c on RoomUsers.username = c.username
            WHERE roomName = :roomName
            """
    )
    fun fetchRoomContactsByRoomName(roomName: String): Flowable<List<RoomContactEntity>>

    @Query("SELECT * FROM RoomUsers where username = :userName AND roomJID = :roomJid")
    fun getRoomUser(roomJid: String, userName:String): RoomUserEntity

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(roomUsers: List<RoomUserEntity>)

    @Query(
        """
            SELECT
            RoomUsers.roomJID
            FROM RoomUsers
            WHERE username = :username
          """
    )
    // Streams the roomJIDs username belongs to and re-emits after any RoomUsers change.
    fun observeRoomNamesWithMember(username: String): Flowable<List<String>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(roomUser: RoomUserEntity)

    @Delete
    fun delete(room: RoomUserEntity)

    @Query("DELETE FROM RoomUsers")
    fun deleteAll()

    @Query("DELETE FROM RoomUsers WHERE roomJID = :roomJid")
    fun deleteGroupUsers(roomJid: String)

    @Query("DELETE FROM RoomUsers WHERE roomJID = :roomJid and username = :userName")
    fun deleteParticularMember(roomJid: String, userName: String)

    // Room expands excludeUsers into one bind parameter per element. Members listed there keep
    // their row and every other member of roomJid is deleted, which lets a fresh member list prune
    // those who left.
    @Query("""DELETE FROM RoomUsers
              WHERE roomJID = :roomJid
              AND username NOT IN (:excludeUsers)""")
    fun deleteGroupUsers(roomJid: String, excludeUsers: List<String>)

    @Query("SELECT username FROM RoomUsers where roomJID = :roomJid")
    fun getRoomUsernames(roomJid: String): List<String>

    @Query("SELECT * FROM RoomUsers where roomJID = :roomJid")
    fun getRoomUsers(roomJid: String): List<RoomUserEntity>

    @Query("SELECT * FROM RoomUsers")
    fun getAll(): Flowable<List<RoomUserEntity>>

    // A Room Flowable of a single entity emits nothing while no row matches, and starts emitting
    // once the member is inserted.
    @Query("SELECT * FROM RoomUsers where roomJID = :roomJid and username = :userName")
    @Transaction
    fun observeRoomUser(roomJid: String, userName: String): Flowable<RoomUserEntity>
}
