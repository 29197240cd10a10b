package com.velsavio.interfaces

import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.ContactInvitation
import com.velsavio.domain.model.Page
import com.velsavio.utils.Optional

/**
 * Every method suspends, so callers must run inside a coroutine.
 */
interface IContactsManager {
    suspend fun clear()
    /**
     * Returns an Optional; callers must handle the empty case rather than expect a contact for
     * every username.
     */
    suspend fun getContact(username: String): Optional<Contact>

    /**
     * Load contact from server, write to cache, return it
     */
    suspend fun loadContact(username: String, force: Boolean): Optional<Contact>

    /**
     * Load current user profile
     */
    suspend fun loadProfile(): Optional<Contact>

    /**
     * UserName is returned instead photo if photo were not loaded - that is
     * user should wait for request to provider to load actual photo and
     * caller to receive usual notification about changes.
     */
    suspend fun loadPhoto(username: String, reloadIfExists: Boolean): String

    suspend fun loadPendingInvitation(): List<ContactInvitation>
    /**
     * The response tells both whether an invitation exists and whether the user is already in the
     * roster.
     */
    suspend fun rosterInviteRemoveReceived(
        username: String
    ): InvitationResponse

    data class InvitationResponse(
        val username: String,
        val isInvitation: Boolean,
        val isContactInRoster: Boolean,
    )

    /**
     * Return current user roster.
     */
    suspend fun getRosterUsernames(): List<String>

    /**
     * Return all non roster users, that are known to client, but not in a current roster.
     */
    suspend fun getNonRosterUsernames(): List<String>

    /**
     * Returns usernames as plain strings, the same type as getRosterUsernames.
     */
    suspend fun updateRoster(): List<String>

    /// UI (search) related methods

    suspend fun queryContacts(
        query: String,
        page: Int,
        size: Int,
        isPatient: Boolean
    ): Optional<Page<Contact>>

    /**
     * Returns contact based on practice type and hospital id and (optional) isPatient flag
     *
     * @param query filter query
     * @param page requested page
     * @param size page size
     * @param isPatient returns only patients if true.
     * @param practiceTypeId practiceTypeId to filter by. null to disable
     * @param hospitalId hospitalId to filter by. null to disable
     */
    suspend fun queryContactsStrict(
        query: String,
        page: Int,
        size: Int,
        isPatient: Boolean,
        practiceTypeId: Int?,
        hospitalId: Long?
    ): Optional<Page<Contact>>

}
