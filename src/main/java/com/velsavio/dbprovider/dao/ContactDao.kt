/*
 * Reads contacts for lookups, detail views and filtered contact lists, and keeps the Contacts
 * table in sync. The detail queries share one projection that adds the primary hospital name and
 * the stored photo path, both '' when absent. The searches filter names with LIKE and drop
 * excluded usernames with instr. The list queries also consult ThreadUsers, AbstractThreads and
 * ContactInRoster. Flowable methods re-emit whenever any table they read changes.
 */
package com.velsavio.dbprovider.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velsavio.dbprovider.entity.ContactEntity
import com.velsavio.domain.model.ContactFields
import com.velsavio.domain.model.contacts.ContactDetail
import io.reactivex.Flowable

@Dao
interface ContactDao {

    /**
     * limit 1 keeps a single row even if several share a username; returns null when there is
     * none.
     */
    @Query("SELECT * FROM Contacts WHERE username=:username limit 1")
    fun getContactByUsername(username: String): ContactEntity?

    @Query("SELECT * FROM Contacts WHERE username=:username limit 1")
    fun observeContactByUsername(username: String): Flowable<ContactEntity>

    @Query("SELECT name FROM Contacts WHERE username=:username limit 1")
    fun getContactNameByUsername(username: String): String?

    @Query("""
        SELECT 
            c.email, 
            c.jobTitle,
            c.name as displayName,
            c.phone,
            c.userType,
            c.username,
            c.zip,
            c.mrn,
            c.dob,
            IFNULL(h.name,'') as hospitalName,
            IFNULL(cp.pathToLocalPhoto,'') AS pathToLocalPhoto 
        FROM Contacts c 
        LEFT JOIN 
            (SELECT * from UserHospitals uh
           JOIN Hospitals h ON uh.hospitalId=h.id and uh.'primary' = 1) h ON c.username=h.username AND c.userType!='PATIENT'
        LEFT JOIN ContactPictures cp ON cp.jid=c.username
        WHERE c.username=:username limit 1
        """)
    /**
     * Only the UserHospitals row marked primary contributes a hospital, and only for non-patients,
     * so hospitalName is '' for patients. If no contact matches, Room's Flowable emits nothing
     * rather than null.
     */
    fun observeContactDetailByUsername(username: String): Flowable<ContactDetail>

    @Query("SELECT * FROM Contacts WHERE name=:name limit 1")
    fun getContactByName(name: String): ContactEntity?

    @Query("""$CONTACT_DETAIL_COMPLEX_SELECT 
        LEFT JOIN ThreadUsers tu ON tu.userName = c.username 
        WHERE 
        (c.username LIKE '%'||:query||'%' OR c.firstName LIKE '%'||:query||'%' OR c.lastName LIKE '%'||:query||'%') 
        AND (:excludeUsername IS NULL OR instr(:excludeUsername, c.username) = 0)
        AND (tu.threadName IS NULL OR (tu.threadName !=:excludeUsername AND tu.userName != :excludeUsername))
        AND c.userType != 'PATIENT'
        ORDER BY c.name COLLATE NOCASE"""  )
    /**
     * The ThreadUsers left join produces one row per thread a contact belongs to, so a contact can
     * appear more than once. instr drops any contact whose username occurs inside excludeUsername;
     * for example, 'ann,bob' drops both ann and bob. Contacts in a thread named excludeUsername
     * are dropped too. Patients are never returned, and the ordering ignores case.
     */
    fun observeContactDetails(excludeUsername: String, query: String): Flowable<List<ContactDetail>>

    @Query("""
        SELECT 
            c.email, 
            c.jobTitle,
            c.name as displayName,
            c.phone,
            c.userType,
            c.username,
            c.zip,
            c.mrn,
            c.dob,
            IFNULL(h.name,'') as hospitalName,
            IFNULL(cp.pathToLocalPhoto,'') AS pathToLocalPhoto 
        FROM Contacts c 
        LEFT JOIN 
            (SELECT * from UserHospitals uh
           JOIN Hospitals h ON uh.hospitalId=h.id and uh.'primary' = 1) h ON c.username=h.username AND c.userType!='PATIENT'
        LEFT JOIN ContactPictures cp ON cp.jid=c.username
        WHERE (displayName LIKE '%'||:query||'%') 
        AND (:excludeUsername IS NULL OR instr(:excludeUsername, c.username) = 0) 
        """ +
            "AND (:isInRoster = 0 OR c.username IN (SELECT cr.userName FROM ContactInRoster cr)) " +
            "AND(c.username NOT IN \n" +
            "(SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t on t.name = tu1.threadName WHERE t.type= 'ONE_TO_ONE_CHAT')" +
            ") AND c.userType != 'PATIENT' " +
            "ORDER BY CASE WHEN firstName LIKE :query THEN 1 WHEN firstName LIKE :query||'%' THEN 2 ELSE 3 END, " +
            "CASE WHEN lastName LIKE :query THEN 1 WHEN lastName LIKE :query||'%' THEN 2 ELSE 3 END, c.name"  )
    /**
     * displayName is the c.name alias. When isInRoster is false the roster check is skipped; when
     * true, only usernames in ContactInRoster are kept. Any member of a ONE_TO_ONE_CHAT thread is
     * left out. Ranking for query 'an': firstName 'An' ranks 1, 'Anna' 2 and 'Joan' 3, then
     * lastName is ranked the same way, then name.
     */
    fun observePhysicianContactDetailsList(query: String, isInRoster: Boolean, excludeUsername: String?): Flowable<List<ContactDetail>>

    @Query("""
        SELECT 
            c.email, 
            c.jobTitle,
            c.name as displayName,
            c.phone,
            c.userType,
            c.username,
            c.zip,
            c.mrn,
            c.dob,
            IFNULL(h.name,'') as hospitalName,
            IFNULL(cp.pathToLocalPhoto,'') AS pathToLocalPhoto 
        FROM Contacts c 
        LEFT JOIN 
            (SELECT * from UserHospitals uh
           JOIN Hospitals h ON uh.hospitalId=h.id and uh.'primary' = 1) h ON c.username=h.username AND c.userType=='PATIENT'
        LEFT JOIN ContactPictures cp ON cp.jid=c.username
        WHERE (displayName LIKE '%'||:query||'%') 
        AND (:excludeUsername IS NULL OR instr(:excludeUsername, c.username) = 0) 
        """ +
            "AND (:isInRoster = 0 OR c.username IN (SELECT cr.userName FROM ContactInRoster cr)) " +
            "AND(c.username NOT IN \n" +
            "(SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t on t.name = tu1.threadName WHERE t.type= 'ONE_TO_ONE_CHAT')" +
            ") AND c.userType = 'PATIENT' " +
            "ORDER BY CASE WHEN firstName LIKE :query THEN 1 WHEN firstName LIKE :query||'%' THEN 2 ELSE 3 END, " +
            "CASE WHEN lastName LIKE :query THEN 1 WHEN lastName LIKE :query||'%' THEN 2 ELSE 3 END, c.name"  )
    /**
     * Applies the same filters and ranking as the physician list but keeps only patients. Here the
     * hospital join applies to patients, so hospitalName can be filled.
     */
    fun observePatientContactDetailsList(query: String, isInRoster: Boolean, excludeUsername: String?): Flowable<List<ContactDetail>>


    @Query("""
    $CONTACT_DETAIL_COMPLEX_SELECT
            WHERE c.name LIKE '%'||:query||'%'
            AND (:excludeUsername IS NULL OR instr(:excludeUsername, c.username) = 0)
            AND (c.username IN (SELECT tu1.userName FROM ThreadUsers tu1 JOIN AbstractThreads t on t.name = tu1.threadName WHERE t.type!="BROADCAST"))
            AND c.username NOT IN (SELECT ICR.username FROM ContactInRoster ICR)
    """  )
    /**
     * Lists contacts who belong to any thread whose type is not BROADCAST and who are not in
     * ContactInRoster. A member of several threads appears once, because IN tests membership
     * instead of joining.
     */
    fun observeContactInRosterDetails(
        excludeUsername: String?,
        query: String
    ): Flowable<List<ContactDetail>>

    @Query("SELECT * FROM Contacts")
    fun getAll(): List<ContactEntity>

    @Query("""
        SELECT * FROM Contacts
        WHERE (username LIKE '%'||:query||'%' 
        OR firstName LIKE '%'||:query||'%'
        OR lastName LIKE '%'||:query||'%')
        AND username != :excludeUsername
        ORDER BY CASE WHEN firstName LIKE :query THEN 1 WHEN firstName LIKE :query||'%' THEN 2 ELSE 3 END,
                CASE WHEN lastName LIKE :query THEN 1 WHEN lastName LIKE :query||'%' THEN 2 ELSE 3 END
    """)
    /**
     * Searches entities by username, firstName and lastName and ranks by first-name and then
     * last-name match. For example, query 'jo' puts firstName 'Jo' before 'John', and 'John'
     * before 'Ajo'. Rows with equal rank come in no set order.
     */
    fun observeContacts(query: String, excludeUsername: String): Flowable<MutableList<ContactEntity>>

    @Query("SELECT username from Contacts")
    fun getAllUsername(): List<String>

    /**
     * Reads only username and jobTitle; usernames with no row are missing from the result.
     */
    @Query("SELECT username, jobTitle FROM Contacts WHERE username IN (:usernames)")
    fun getContactFieldsByUsernames(usernames: List<String>): List<ContactFields>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contacts: List<ContactEntity>)

    /**
     * Like insertAll, a contact already stored is replaced (a refreshed or edited profile).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contact: ContactEntity)

    @Delete
    fun delete(contact: ContactEntity)

    /**
     * Removes every row with that username, whereas delete(contact) is matched by Room on the
     * primary key.
     */
    @Query("DELETE FROM Contacts where username=:username")
    fun delete(username: String)

    @Query("DELETE FROM Contacts")
    fun deleteAll()

}

/**
 * Shared projection for observeContactDetails and observeContactInRosterDetails. It ends after the
 * joins, so callers append their own joins and WHERE clause. Its columns match the inline detail
 * queries, so all of them map to ContactDetail.
 */
private const val CONTACT_DETAIL_COMPLEX_SELECT =
    """SELECT 
    c.email, 
    c.jobTitle,
    c.name as displayName,
    c.phone,
    c.userType,
    c.username,
    c.zip,
    c.mrn,
    c.dob,
    IFNULL(h.name,'') as hospitalName,
    IFNULL(cp.pathToLocalPhoto,'') AS pathToLocalPhoto
FROM Contacts c
LEFT JOIN 
   (SELECT * from UserHospitals uh
   JOIN Hospitals h ON uh.hospitalId=h.id and uh.'primary' = 1) h ON c.username=h.username AND c.userType!='PATIENT'
LEFT JOIN ContactPictures cp ON cp.jid=c.username
"""
