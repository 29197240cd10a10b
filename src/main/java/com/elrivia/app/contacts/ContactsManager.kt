/*
 * Keeps the local contact store in step with the server: it loads contact details, roster
 * membership and pending or declined invitations through the proxy adapter and writes the results
 * to the repository. An in-memory set of known usernames, filled from the repository when the
 * manager is created, decides whether a server fetch can be skipped. Single contacts found by
 * addUserIfNotExists are inserted in debounced batches, and batch loads in loadContacts are
 * inserted directly. Pending-invitation lookups also refresh the pending-request counter and can
 * raise a notification.
 */
package com.elrivia.app.contacts

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent

import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.helpers.AvatarsHelper
import com.elrivia.helpers.ServerErrorException
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.Mapper.mapResponse
import com.elrivia.staffModule.PendingRequestsActivity
import com.velsavio.collections.ConcurrentHashSet
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.ContactInvitation
import com.velsavio.domain.model.Page
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.rx.DebouncedBufferedOperations
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.networking.model.ResponseResult

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.Random

import javax.inject.Inject
import javax.inject.Named

import retrofit2.Response

class ContactsManager {

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    internal lateinit var repository: Repository
    @Inject
    @field:Named("PENDING_REQUESTS_COUNTER")
    internal lateinit var pendingRequestDataHolder: DataHolder<Int>

    /**
     * Usernames already stored locally. It is rebuilt wholesale from the repository, and
     * addUserIfNotExists also adds a name before its fetch and removes it again if the fetch fails
     * or finds nothing.
     */
    val contactsSet = ConcurrentHashSet<String>()
    val TAG = javaClass.simpleName

    /**
     * Contacts added one at a time are buffered here. The callback receives a map keyed by
     * username and inserts all its values in one repository call.
     */
    private val bufferedOperations = DebouncedBufferedOperations<String, Contact>({ data ->
        IMLog.i(TAG, "bufferedOperations: insert items size=${data.keys}")
        repository.insertContacts(data.values.toList())
    })

    init {
        // Injection has to come first, because the set refresh on the next line reads from the
        // injected repository.
        DiComponentManager.getInstance().appComponent.inject(this)
        // Fills contactsSet on an IO thread so construction does not block on the database; until
        // that finishes, the set may still be empty.
        Observable.fromCallable { updateContactsSet() }.subscribeOn(Schedulers.io()).subscribe()
    }

    var DEBUG = false
    private var pendingInvitationDisposable: Disposable? = null

    /**
     * Emits true when the user is known locally to be in the roster. Otherwise it asks the server,
     * storing the contact and roster entry on success or removing the roster entry on failure.
     */
    fun isContactInRoster(userName: String, forceCheck: Boolean = false): Flowable<Boolean> =
        Flowable.fromCallable {
            // A forceCheck of true makes this false whatever the repository says, so the server is
            // always queried. For example, ("bob", true) with bob stored locally still goes to the
            // server.
            repository.isContactInRoster(userName) && !forceCheck
        }.flatMap { presentInRoster ->
            if (!presentInRoster) {
                proxyAdapter.findContactInRoster(userName).toFlowable(BackpressureStrategy.LATEST)
                    .map { it ->
                        if (!it.isFailed && it.result.isSuccessful && it.result.body() != null) {
                            it.result.body()?.let {
                                repository.insertContact(it)
                                repository.addContactInRoster(it.username)
                            }
                            return@map true
                        }
                        IMLog.e(TAG, "Can't find username $userName in the roster")
                        repository.removeContactInRoster(userName)
                        return@map false
                    }
            } else {
                Flowable.just(true)
            }
        }

    /**
     * Resets the shared state: it empties the known-username set, sets the pending-request counter
     * to 0 and cancels any invitation check still running.
     */
    fun clear() {
        contactsSet.clear()
        pendingRequestDataHolder.setData(0)
        pendingInvitationDisposable?.dispose()
        pendingInvitationDisposable = null
    }

    /**
     * Returns at most one contact, the stored match for the first username only; other names are
     * ignored, and an empty list throws on the index access.
     */
    fun getContacts(usernames: List<String>): List<Contact> {
        val contactByUsername = repository.getContactByUsername(usernames[0])
        contactByUsername?.let {
            return listOf(it)
        }
        return emptyList()
    }

    /**
     * Fetches details for usernames not yet known, unless force is set, then stores them and their
     * avatars. It emits the input list unchanged, not just the names it fetched. Example: with a
     * known and b unknown, only b is requested, and the result is [a, b].
     */
    fun loadContacts(usernames: List<String>, force: Boolean = false): Observable<List<String>> {

        return Observable.fromArray(usernames)
            .flatMapIterable { usernames -> usernames }
            .filter { s -> force || !contactsSet.contains(s) }
            .flatMap {
                // flatMap merges the per-user requests as they finish, so the collected list is
                // not in input order.
                fetchContactDetails(it)
            }
            .toList().toObservable()
            .map { optionals -> optionals.filter { it.isPresent }.map { it.get() } }
            .doOnNext { it ->
                IMLog.i(TAG, "loadContacts: contacts for conversations, size ${it.size}")
                // Contacts whose lookup came back empty were dropped in the previous map, so only
                // found contacts are stored.
                repository.insertContacts(it)
                loadAvatarsForContacts(it)
            }
            .doOnNext { updateContactsSet() }
            .map { usernames }
    }

    /**
     * The avatar preparation is fire-and-forget: it runs on the computation scheduler and nothing
     * waits for it or sees its errors.
     */
    private fun loadAvatarsForContacts(contacts: List<Contact>?) {
        if (contacts != null) {
            AvatarsHelper.getInstance()
                .prepareContactsPicture(contacts.map { it.username })
                .subscribeOn(Schedulers.computation())
                .subscribe()
        }
    }


    /**
     * Fetch all contact details by username from server
     *
     */
    private fun fetchContactDetails(username: String): Observable<Optional<Contact>> =
        proxyAdapter.findContactDetails(username).map { profileResponse -> mapResponse(profileResponse) }

    /**
     * Replaces the set's whole content with the stored usernames, so names deleted from the
     * repository drop out too.
     */
    private fun updateContactsSet() {
        contactsSet.cloneFrom(repository.getAllContactUsername())
    }

    fun updateContactsThrown(): Observable<Boolean> {
        throw UnsupportedOperationException("should not be called any more")
    }


    /**
     * Cancels any earlier check first, so only the latest username's lookup can still produce a
     * notification. Its result and errors are ignored here.
     */
    fun showPendingInvitationIfHaveFromUser(username: String) {
        pendingInvitationDisposable?.dispose()
        pendingInvitationDisposable = showPendingInvitationIfHaveFromUserObservable(username).subscribe({ haveNewPendingInvitation ->

        }, {})
    }

    /**
     * Fetches pending invitations, which also updates the counter, and keeps those from the given
     * user. If any match, it posts a notification that opens the pending-requests screen. It emits
     * whether a match was found.
     */
    fun showPendingInvitationIfHaveFromUserObservable(username: String) =
        updatePendingInvitations()
            .map { invites -> invites.filter { it.contact?.username == username } }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The main-thread switch just above is in place before this block, so the
                // notification is built on the main thread.
                if (!it.isEmpty()) {
                    val text =
                        imydApp.getString(com.elrivia.ui.R.string.pending_invitation_notification_message, it[0].contact!!.name)
                    val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(imydApp)
                    // The parent stack is added first, so Back from the pending-requests screen
                    // goes to its declared parent screens.
                    stackBuilder.addParentStack(PendingRequestsActivity::class.java)

                    val viewComplaints = Intent(imydApp, PendingRequestsActivity::class.java)
                    viewComplaints.flags =
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    stackBuilder.addNextIntent(viewComplaints)
                    // The request code is picked at random in the range 65 to 79 inclusive.
                    val pendingIntent = stackBuilder.getPendingIntent(
                        65 + Random().nextInt(15),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    IMLog.i(TAG, "showPendingInvitationIfHaveFromUser: username=\"${username}\"")
                    NotificationHelper.getInstance()
                        .sendNotification(
                            imydApp,
                            imydApp.getString(com.elrivia.ui.R.string.app_name),
                            text,
                            pendingIntent,
                            2222,
                            true,
                            null
                        )
                } else {
                    IMLog.i(TAG, "showPendingInvitationIfHaveFromUser: doesn't find invitation for user \"$username\"")
                }
                return@map !it.isEmpty()
            }
            .doOnError { IMLog.e(TAG, "showPendingInvitationIfHaveFromUser: failed=$it") }


    /**
     * Loads pending invitations on IO threads. A missing result becomes an empty list, so the
     * counter is then set to 0 rather than left unchanged.
     */
    fun updatePendingInvitations() =
        proxyAdapter.findPendingInvitations()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { mapResponse(it) }
                .map { it.orElse(listOf()) }
                .doOnNext {
                    updatePendingInvitationsCounter(it.size)
                }


    /**
     * Same pipeline as updatePendingInvitations, but for declined invitations, and it does not
     * touch the counter.
     */
    fun updateDeclinedInvitations() =
            proxyAdapter.findDeclinedInvitations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { mapResponse(it) }
                    .map { it.orElse(listOf()) }

    /**
     * Picks the first invitation whose contact has this username, or an empty Optional. The
     * pending branch also refreshes the counter as a side effect.
     */
    fun loadContactInvitationByUsername(username: String, fromPending: Boolean) =
        (if (fromPending) updatePendingInvitations() else updateDeclinedInvitations())
            .map { Optional.ofNullable(it.firstOrNull { it.contact?.username == username }) }

    /**
     * Update user's profile info
     *
     * No longer supported, always throws UnsupportedOperationException
     */
    fun updateProfile(): Observable<Optional<Contact>> {
        IMLog.i(TAG, "updateProfile")
        throw UnsupportedOperationException("deprecated method call")
    }

    /**
     * Sends the accept or decline answer for the given user's request to the server.
     */
    fun responsePendingRequest(username: String, accept: Boolean) =
        proxyAdapter.responsePendingRequest(username, accept)

    /**
     * Fetches and buffers a contact only when the name is not already known. It completes without
     * emitting when the server has no such user, and emits Unit for each avatar result otherwise.
     */
    fun addUserIfNotExists(userName: String): Observable<Unit> {
        var retValue: Observable<Unit>
        // prevent stream if contact already exists in DB
        if (!contactsSet.contains(userName)) {
            IMLog.i(TAG, "addUserIfNotExists: add username=${userName}")
            // The name is marked known before the request starts, so a second call for the same
            // user in the meantime skips the fetch instead of starting a duplicate.
            contactsSet.add(userName)
            retValue = proxyAdapter.findContactDetails(userName)
                .subscribeOn(Schedulers.io())
                .map { mapResponse(it) { _, err -> contactsSet.remove(userName);IMLog.e(TAG,"addUserIfNotExists:findContactDetails: can't fetch contact from the server for user name: $userName",err )} }
                .flatMap {
                    if (it.isPresent) {
                        IMLog.i(TAG, "addUserIfNotExists: schedule insert username=${userName}")
                        // The contact is queued for a batched insert rather than written right
                        // away, so it may appear in the repository only after the debounce delay.
                        bufferedOperations.add(it.get().username, it.get())
                        AvatarsHelper.getInstance().prepareContactPictureForce(it.get().username)
                    } else {
                        contactsSet.remove(userName)
                        IMLog.i(TAG, "addUserIfNotExists: username=${userName} is not exists, skipping")
                        Observable.empty()
                    }
                }
                .doOnNext{
                    IMLog.i(TAG,"contact photo ${it.first} ${it.second}")
                }
                .doOnError {
                    contactsSet.remove(userName)
                    IMLog.e(
                            TAG,
                            "addUserIfNotExists: can't fetch contact by name or fetch contact from the server for user name: $userName",
                            it)
                }
                .map { }
        } else {
            IMLog.i(TAG, "addUserIfNotExists: skip adding username=${userName} is already in DB")
            // Emits a single Unit, so callers get the same one-item result whether the user was
            // already known or just added.
            retValue = Observable.just(Unit)
        }
        return retValue
    }


    /**
     * Starts the add and ignores both its result and its errors.
     */
    fun addUserIfNotExistsAsync(userName: String) {
        addUserIfNotExists(userName).subscribe({}, {})
    }

    /**
     * Fetch all contacts from server
     *
     * @param startPage        Where to start load contacts from
     * @param saveToDB         TRUE if you want to save contact into DB
     * @return Observable with a list of contacts usernames
     */
    fun findContactsInRosterThrown(startPage: Int, saveToDB: Boolean = false): Observable<List<String>> {
        // All pages are fetched in order on an IO thread, blocking for each one. The loop stops
        // after the page marked last. Example: with startPage 0 and three pages, it requests pages
        // 0, 1 and 2.
        return Observable.fromCallable<List<String>> {

            val emptyPage = Page<Contact>()
            emptyPage.content = emptyList()
            emptyPage.last = true
            var pageResponse: Page<Contact>

            var page = startPage
            val usernames = ArrayList<String>()
            val contacts = ArrayList<Contact>()
            val rosterRegistry = ArrayList<String>()
            do {
                IMLog.i(TAG, "findContactsInRosterNew: start fetching contacts in roster from server")
                pageResponse = proxyAdapter.findContactsInRosterAsPage(page++, AppConstants.DEFAULT_PAGE_SIZE)
                    .map { mapResponse(it) { errorDescription, err ->
                        IMLog.e(TAG,"Contact loading is failed error: $errorDescription",err)
                        // Throwing here ends the loop; the error reaches subscribers through
                        // fromCallable and is logged by doOnError.
                        throw ServerErrorException(err.message ?: errorDescription)
                    } }
                    .map { if (it.isPresent) it.get() else emptyPage }
                    .blockingFirst(emptyPage)
                IMLog.i(TAG, "findContactsInRosterNew: contacts fetched from server, size: ${pageResponse.content?.size ?: 0}")

                // Contacts and roster names are collected only when saveToDB is true. Otherwise
                // the inserts after the loop get empty lists, while usernames are still returned.
                if (saveToDB) {
                    pageResponse.content?.forEach {
                        if (DEBUG) {
                            IMLog.d(TAG, "updateContactsThrown: insert or update contact, username=$it")
                        }
                        contacts += it
                        rosterRegistry += it.username
                    }
                }
                // Usernames from every page are collected whatever saveToDB is, and they make up
                // the emitted result.
                pageResponse.content?.apply { usernames.addAll(this.map { it.username }) }
            } while (pageResponse.last == false)

            IMLog.i(TAG, "findContactsInRosterNew: insert contacts in roster, size ${contacts.size}")
            repository.insertContacts(contacts)
            repository.addContactsInRoster(rosterRegistry)
            return@fromCallable usernames
        }
            .doOnError { IMLog.e(TAG, "Load contacts: error=${it.message}") }
            .subscribeOn(Schedulers.io())
    }

    private fun updatePendingInvitationsCounter(newPendingRequests: Int) {
        pendingRequestDataHolder.setData(newPendingRequests)
    }

    private inner class RosterUsernames : Function<List<ContactInvitation>, List<String>> {
        override fun apply(t: List<ContactInvitation>): List<String> {

            return repository.getRosterUserNames()

        }
    }

    /**
     * Combines the user's own profile with the full roster and removes from the roster every old
     * username found in neither. The result is whether the profile was present.
     */
    private inner class RemoveStaleContacts : Function<List<String>, ObservableSource<out Boolean>> {
        override fun apply(oldUsernames: List<String>): ObservableSource<out Boolean> {
            return Observable.zip(
                updateProfile(),
                findContactsInRosterThrown(0, true),
                BiFunction<Optional<Contact>, List<String>, Boolean> { profileOpt, rosterUsernames ->
                    val newContacts = ArrayList<String>()

                    val retValue = profileOpt.isPresent
                    if (profileOpt.isPresent) {
                        newContacts.add(profileOpt.get().username)
                    }
                    newContacts.addAll(rosterUsernames)
                    // removeAll leaves only the stale names. Example: old [a, b, c] with new [b]
                    // leaves [a, c], which are then removed from the roster.
                    if ((oldUsernames as MutableList<String>).removeAll(newContacts)) {
                        oldUsernames.forEach {
                            IMLog.i(TAG, "updateContactsThrown: remove contact, username=$it")
                            repository.removeContactInRoster(it)
                        }
                    }
                    return@BiFunction retValue
                })
        }
    }

    private inner class ContactsErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            IMLog.e(TAG, "updateContactsThrown: error=${t.message}")
        }
    }

    private inner class ProfileMapper : Function<ResponseResult<Response<Contact>>, Optional<Contact>> {
        override fun apply(t: ResponseResult<Response<Contact>>): Optional<Contact> {
            return mapResponse(t) { errorDescription, throwable ->
                IMLog.e(TAG, "getProfile: is failed, error: $errorDescription", throwable)
            }
        }
    }

    private inner class ProfileInsertConsumer : Consumer<Optional<Contact>> {
        override fun accept(t: Optional<Contact>) {
            // An empty Optional is ignored; nothing is written.
            if (t.isPresent)
                t.get().apply { repository.insertContact(this) }
        }
    }

    private inner class ProfileAvatarConsumer : Consumer<Optional<Contact>> {
        override fun accept(contact: Optional<Contact>) {
            if (contact.isPresent) {
                // Forces a fresh picture for the contact. The result is subscribed to but not
                // observed.
                AvatarsHelper.getInstance().prepareContactPictureForce(contact.get().username).subscribe()
            } else {
                IMLog.e(TAG, "updateProfile: return observable with null")
            }
        }
    }

    private inner class ProfileErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            IMLog.e(TAG, "updateProfile: error=${t.message}")
        }
    }
}
