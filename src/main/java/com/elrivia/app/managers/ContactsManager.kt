/*
 * Connects coroutine callers to Rx-based networking and an older contacts manager, and caches the
 * results in a local repository. Each suspend method subscribes to an Rx source with
 * openSubscription and waits for its first emitted value with receive. It then reads from or
 * writes to the repository. Roster updates compare the repository's roster names with the server's
 * list and remove the local entries the server no longer reports.
 */
package com.elrivia.app.managers

import com.elrivia.app.DiComponentManager
import com.elrivia.helpers.AvatarsHelper
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.Mapper
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.ContactInvitation
import com.velsavio.domain.model.Page
import com.velsavio.domain.repository.Repository
import com.velsavio.interfaces.IContactsManager
import com.velsavio.interfaces.IContactsManager.InvitationResponse
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.reactive.openSubscription
import kotlinx.coroutines.rx2.openSubscription
import javax.inject.Inject

class ContactsManager: IContactsManager {

    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    internal lateinit var oldContactManager: com.elrivia.app.contacts.ContactsManager

    @Inject
    internal lateinit var repository: Repository

    private val tag = javaClass.simpleName
    private var DEBUG = false

    /**
     * Injection runs here, so the lateinit fields are set before any method can use them.
     */
    init {
        val component= DiComponentManager.getInstance().getAppComponent()
        component.inject(this)
    }

    override suspend fun loadContact(username: String, force: Boolean): Optional<Contact> {
        // Only the wait for the first emission matters here; the contact is then read back from
        // the repository, not taken from that emission.
        oldContactManager.loadContacts(listOf(username), force).openSubscription().receive()
        return getContact(username)
    }

    override suspend fun getContact(username: String): Optional<Contact> {
        val contact = repository.getContactByUsername(username)

        return Optional.ofNullable(contact)
    }

    override suspend fun queryContacts(
        query: String,
        page: Int,
        size: Int,
        isPatient: Boolean
    ): Optional<Page<Contact>> {

        val items = proxyAdapter.searchContacts(query, page, size, isPatient)
            .map { Mapper.mapResponse(it) }.openSubscription().receive()
        val itemsData = items

        // Only a present page with non-null content is written to the repository. The caller gets
        // the same Optional either way, including when it is empty.
        itemsData.orElse(null)?.content?.run {
            repository.insertContacts(this)

            map { it.username }
        }
        return itemsData
    }

    override suspend fun queryContactsStrict(
        query: String,
        page: Int,
        size: Int,
        isPatient: Boolean,
        practiceTypeId: Int?,
        hospitalId: Long?
    ): Optional<Page<Contact>> {

        val items = proxyAdapter.searchContactsStrict(query, page, size, isPatient, practiceTypeId, hospitalId)
            .map { Mapper.mapResponse(it) }.openSubscription().receive()
        val itemsData = items

        // Follows the same caching rule as queryContacts.
        itemsData.orElse(null)?.content?.run {
            repository.insertContacts(this)

            map { it.username }
        }
        return itemsData
    }

    override suspend fun loadProfile(): Optional<Contact> = withContext(Dispatchers.IO) {

        val result = proxyAdapter.profile
            .subscribeOn(Schedulers.io())
            .map {
                // An error passed to this callback is logged and rethrown, so receive throws
                // instead of returning an empty Optional.
                Mapper.mapResponse(it) { msg, t ->
                    IMLog.e(tag, "getProfile: is failed, error: $msg")
                    throw t
                }
            }.openSubscription().receive()

        // Only a present profile is cached. An empty result is still returned to the caller.
        if (result.isPresent){
            repository.insertContact(result.get())
        }

        IMLog.i(tag, "loadProfile: loaded=${result.orElse(null)?.username}")
        result
    }

    override suspend fun loadPhoto(username: String, reloadIfExists: Boolean): String {
        // prepareContactPicture emits a pair, and only its second element is returned.
        return AvatarsHelper.getInstance().prepareContactPicture(username, reloadIfExists).openSubscription().receive().second
    }

    override suspend fun loadPendingInvitation(): List<ContactInvitation> = withContext(Dispatchers.IO) {
        val result = oldContactManager.updatePendingInvitations().openSubscription().receive()
        IMLog.e(tag, "loadPendingInvitation: $result")

        result
    }

    override suspend fun updateRoster(): List<String> = withContext(Dispatchers.IO) {
        // The roster names are copied into a mutable list so the names the server reports can be
        // removed from it. For example, local [a,b,c] and server [b,c,d] leave [a], so only a is
        // removed from the roster. Nothing here adds d.
        val oldRosterUsernames = mutableListOf<String>().apply {
            addAll(repository.getRosterUserNames())
        }

        val result = oldContactManager.findContactsInRosterThrown(0, true).openSubscription().receive()
        IMLog.e(tag, "updateRoster: $result")

        // What is left are local roster entries the server no longer reports
        oldRosterUsernames.removeAll(result)
        if (oldRosterUsernames.isNotEmpty()) {
            oldRosterUsernames.forEach {
                IMLog.i(tag, "updateRoster: remove contact, username=$it")
                repository.removeContactInRoster(it)
            }
        }

        result
    }

    override suspend fun rosterInviteRemoveReceived(username: String): InvitationResponse {
        // A null emission counts as false for each flag, so the response always carries two
        // booleans.
        val isInvitation = oldContactManager.showPendingInvitationIfHaveFromUserObservable(username)
            .openSubscription().receive() ?: false
        val isInRoster = oldContactManager.isContactInRoster(username, true)
            .openSubscription().receive() ?: false

        IMLog.e(tag, "rosterInviteRemoveReceived: username=$username isInvitation=$isInvitation, isInRoster=$isInRoster")
        return InvitationResponse(username, isInvitation, isInRoster)
    }

    override suspend fun getRosterUsernames(): List<String> {
        val items = mutableListOf<String>().apply {
            addAll(repository.getRosterUserNames())
        }
        return items
    }

    override suspend fun getNonRosterUsernames(): List<String> {
        // Contacts that are not in the roster are the result. For example, all contacts [a,b,c]
        // minus roster [b] gives [a,c].
        val items = mutableListOf<String>().apply {
            addAll(repository.getAllContactUsername())
            removeAll(repository.getRosterUserNames())
        }
        return items
    }

    override suspend fun clear() {

    }
}
