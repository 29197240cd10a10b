/*
 * A ViewModel that creates group chats as XMPP multi-user chat rooms and adds the selected
 * contacts to them as members through proxyAdapter. When it is constructed it injects its
 * dependencies and starts observing the logged-in user's contact record, which createGroup later
 * uses to build the room's display name. createGroup creates and configures a new room, stores its
 * room, thread and user rows in the repository, then registers the selected contacts.
 * addNewContactsToGroup adds only contacts not yet in an existing room. Both chains run on the IO
 * scheduler and report back on the main thread; their subscriptions are released in onCleared.
 */
package com.elrivia.app.ui.createChat

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.VideoCallManager
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.UserAndAffiliation
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.AbstractThread
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.jxmpp.jid.parts.Resourcepart

class CreateChatViewModel : ViewModel() {

    @Inject
    lateinit var videoCallManager: VideoCallManager

    @Inject
    internal lateinit var imydApp: ImydApp
    @Suppress("PropertyName")
    val TAG: String = this::class.java.simpleName

    @Inject
    protected lateinit var repository: Repository
    @Inject
    protected lateinit var proxyAdapter: AuthProxyAdapter

    /**
     * Stays null until the repository emits the logged user's contact; createGroup then uses the
     * raw username instead of a readable name.
     */
    private var loggedUser: Contact? = null

    private var loggedUserDisposable: Disposable? = null

    /**
     * Holds the createGroup and addNewContactsToGroup subscriptions so onCleared can cancel any
     * that are still running.
     */
    private val disposables = CompositeDisposable()

    private lateinit var context: Context

    init {
        // Injection must run first, because imydApp, repository and proxyAdapter are lateinit and
        // the next lines read them.
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
        context = imydApp.applicationContext

        getLoggedUserDetails()
    }

    /**
     * Keeps loggedUser current for every emission of the observed contact; errors are only logged,
     * so loggedUser keeps its previous value.
     */
    private fun getLoggedUserDetails() {
        val loggedUserName = imydApp.getUserName()
        loggedUserDisposable = repository.observeContactByUsername(loggedUserName)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loggedUser = it }
            ) { throwable -> IMLog.e(TAG, "Can't fetch logged user details", throwable) }
    }

    /**
     * Returns roster details for the logged user filtered by query, unsubscribed, so the caller
     * chooses the schedulers.
     */
    fun observeContactDetails(query: String): Flowable<List<ContactDetail>> {
        val loggedUserName = imydApp.getUserName()
        return repository.observeContactInRosterDetails(loggedUserName, query)
    }

    @Suppress("SameParameterValue")
    fun observeContactDetailByUsername(userName: String): Flowable<ContactDetail> {
        return repository.observeContactDetailByUsername(userName)
    }

    internal fun createGroup(
        activity: CreateChatActivity,
        presenter: CreateChatActivity.Presenter?,
        onSuccess: (Conversation) -> Unit
    ) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Please wait creating group...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val loggedUserName: String = imydApp.getUserName()
        // A unique room name built from the lowercased username and the current millis, e.g. user
        // "Alice" at 123456 gives "alice_123456".
        val groupName = loggedUserName.lowercase(Locale.getDefault()) + "_" + System.currentTimeMillis()

        // The first map unwraps the service's result wrapper; a failed result is rethrown so it
        // reaches doOnError and the error subscriber.
        disposables.add(imydApp.getXmppService().getOrCreateMultiUserChat(ImydJid.createRoomJid(groupName))
            .map { if (it.isFailed) throw RuntimeException(it.throwable) else it.result }
            .map { muc ->
                if (!muc.isJoined) {
                    // Joins only when not already joined, using the logged username as the
                    // nickname.
                    muc.createOrJoin(Resourcepart.from(loggedUserName))
                }

                val usersList = activity.selectedContacts
                    .map { it.displayName }
                    .joinToString()
                // joinToString uses ", " by default, so readable name "Alice" with selected "Bob"
                // and "Carol" gives "Alice, Bob, Carol".
                val loggedUserNick: String = loggedUser?.readableName ?: loggedUserName
                val displayName = "$loggedUserNick, $usersList"

                // The room name in the server configuration and the subject are both set to the
                // same display name that is stored locally.
                val answerForm = muc.configurationForm.createAnswerForm()
                answerForm.setAnswer("muc#roomconfig_roomname", displayName)
                muc.sendConfigurationForm(answerForm)
                muc.changeSubject(displayName)
                // Local room, thread and owner rows are written before members are added. The
                // logged user gets the flag true here, while invited contacts get false below.
                repository.insertRooms(listOf(Room(groupName, displayName, displayName, "", null, Date(), null, "")))
                repository.insertThreadsAsync(listOf(
                    AbstractThread(
                        null,
                        groupName,
                        ThreadType.ROOM,
                        0,
                        displayName,
                        null,
                        false,
                        null
                    )
                ))
                repository.insertRoomUserAsync(groupName, loggedUserName, true)
                Conversation(displayName, Type.ROOM, ImydJid.createRoomJid(groupName), null)
            }
            .flatMap { conversation: Conversation ->
                val contacts = activity.selectedContacts
                    .map { UserAndAffiliation("MEMBER", it.username.toString()) }
                // The conversation is emitted whatever the proxy returns. A failed call or a
                // non-successful response is only logged, so onSuccess still runs for a room with
                // no members added.
                proxyAdapter.addUserToRoom(conversation.jid.name, contacts)
                    .map {
                        if (it.isFailed) {
                            IMLog.e(TAG, "Can't add contacts to room ${activity.conversation!!.jid}, error: ${it.throwable.message}")
                        } else {
                            val response = it.result
                            if (response.isSuccessful) {
                                // Member and thread-user rows are written only when the proxy's
                                // HTTP response is successful.
                                contacts.forEach { user ->
                                    repository.insertRoomUserAsync(groupName, user.username, false)
                                    repository.insertThreadUser(groupName, user.username)
                                }
                            } else {
                                IMLog.e(TAG, "Can't add contacts to room ${activity.conversation!!.jid}, code=${response.code()}, error: ${response.message()}")
                            }
                        }
                        conversation
                    }
            }
            .doOnError { Observable.fromCallable {
                // On any error this drops the last selected contact on the main thread and
                // refreshes the chips and presenter, e.g. [Bob, Carol] becomes [Bob]. The error
                // still goes on to the error subscriber.
                val selectedContacts = activity.selectedContacts
                if (selectedContacts.isNotEmpty()) {
                    selectedContacts.removeAt(selectedContacts.size - 1)
                }
                presenter?.contactListUpdated()
                activity.setChips()
                presenter?.update()
            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The progress dialog is dismissed on both the success path and the error path,
                // because it was made non-cancelable.
                progressDialog.dismiss()
                onSuccess(it)
            }, {
                progressDialog.dismiss()
                IMLog.e(TAG, "createGroup: failed, msg=${it.message}")
                // A SpringException's own message is shown to the user; every other error gets a
                // generic text.
                val errText = when (it) {
                    is AuthProxyAdapter.SpringException -> it.message
                    else -> "Error creating group."
                }
                Toast.makeText(activity, errText, Toast.LENGTH_SHORT).show()
            }))
    }

    internal fun addNewContactsToGroup(activity: CreateChatActivity, presenter: CreateChatActivity.Presenter?) {
        // List minus collection removes elements that are equal to ones already added, e.g.
        // selected [A, B, C] minus added [A] gives [B, C].
        val usersToAdd = activity.selectedContacts - activity.addedToRoomContacts

        // Works on the conversation already open in the activity, so activity.conversation must be
        // non-null here.
        disposables.add(imydApp.getXmppService().getOrCreateMultiUserChat(activity.conversation!!.jid)
            .map { if (it.isFailed) throw RuntimeException(it.throwable) else it.result }
            .flatMap { muc ->
                val userAndAffiliationList = usersToAdd.map { UserAndAffiliation("MEMBER", it.username.toString()) }
                proxyAdapter.addUserToRoom(activity.conversation!!.jid.name, userAndAffiliationList)
                    .map {
                        // The chain now emits a Boolean: true only when the proxy call succeeded
                        // and the HTTP response was successful.
                        if (it.isFailed) {
                            IMLog.e(TAG, "addNewContactsToGroup: room ${activity.conversation!!.jid}, error: ${it.throwable.message}")
                            false
                        } else {
                            val response = it.result
                            if (response.isSuccessful) {
                                IMLog.i(TAG, "addNewContactsToGroup: users ${userAndAffiliationList.map { uaa -> uaa.username }} added successfully to group ${activity.conversation!!.jid}")
                                userAndAffiliationList.forEach { user ->
                                    repository.insertRoomUserAsync(activity.conversation!!.jid.name, user.username, false)
                                    repository.insertThreadUser(activity.conversation!!.jid.name, user.username)
                                }
                                true
                            } else {
                                IMLog.e(TAG, "addNewContactsToGroup: room ${activity.conversation!!.jid}, code=${response.code()}, error: ${response.message()}")
                                false
                            }
                        }
                    }.doOnError { Observable.fromCallable {
                        // Thrown errors get the same rollback as in createGroup, removing the last
                        // selected contact and refreshing the UI.
                        val selectedContacts = activity.selectedContacts
                        if (selectedContacts.isNotEmpty()) {
                            selectedContacts.removeAt(selectedContacts.size - 1)
                        }
                        presenter?.contactListUpdated()
                        activity.setChips()
                        presenter?.update()
                    }.subscribeOn(AndroidSchedulers.mainThread()).subscribe() }
                    .doOnNext {
                        // A false result gets the same rollback, so a rejected add and a thrown
                        // error leave the selection in the same state.
                        if (!it) {
                            Observable.fromCallable {
                                val selectedContacts = activity.selectedContacts
                                if (selectedContacts.isNotEmpty()) {
                                    selectedContacts.removeAt(selectedContacts.size - 1)
                                }
                                presenter?.contactListUpdated()
                                activity.setChips()
                                presenter?.update()
                            }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
                        }
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only on success are the users recorded as added, so a later call no longer
                // includes them in usersToAdd.
                if (it) {
                    activity.addedToRoomContacts.addAll(usersToAdd)
                    Toast.makeText(activity, "User added successfully.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Unable to add user. Please try again.", Toast.LENGTH_SHORT).show()
                }
            }, {
                // Reached by a failure to get the room, a proxy exception, or any other error that
                // the map steps rethrow.
                IMLog.e(TAG, "addNewContactsToGroup: can't get or create MUC, error: ${it.message}")
                val errText = when (it) {
                    is AuthProxyAdapter.SpringException -> it.message
                    else -> "Unable to create room. Please try again."
                }
                Toast.makeText(activity, errText, Toast.LENGTH_SHORT).show()
            }))
    }

    override fun onCleared() {
        super.onCleared()
        // loggedUserDisposable is not part of the composite, so it has to be disposed separately
        // below.
        disposables.dispose()
        if (loggedUserDisposable != null) {
            loggedUserDisposable!!.dispose()
        }
    }
}
