/*
 * Backs the group members screen. On creation it injects its dependencies and refreshes the room's
 * member list from the server into the local repository. The screen then observes the stored
 * members, and each emission records their usernames so that contact search can leave out people
 * already in the group. Adding and removing a member go through the XMPP multi-user chat and the
 * proxy adapter, then update the repository and report through dialogs and toasts on the main
 * thread. When cleared, an admin instance re-sends the group name with only its trailing space
 * toggled.
 */
package com.elrivia.app.ui.groupMembers

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.security.keystore.UserNotAuthenticatedException
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.UserAndAffiliation
import com.elrivia.ui.R
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.RoomContact
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.jxmpp.jid.impl.JidCreate

/**
 * isAdmin is read only in onCleared, where it decides whether the group-name update is sent.
 */
class GroupMembersViewModel(val conversation: Conversation, private val isAdmin: Boolean) : ViewModel() {
    val TAG = javaClass.simpleName

    @Inject
    internal lateinit var repository: Repository

    @Inject
    internal lateinit var conversationsManager: ConversationsManager

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    internal lateinit var proxyAdapter: AuthProxyAdapter

    /**
     * Usernames of current members, filled by provideRoomUsersInboxItems; it stays empty until
     * that Flowable emits, so searches before then filter nothing out.
     */
    private var selectedContacts: List<String> = listOf()

    /**
     * Holds only the participant-load subscription, and onCleared disposes it.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        // Injection must run before loading, because loadLatestMembersFromServer reads the
        // lateinit repository, proxyAdapter and conversationsManager fields.
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
        loadLatestMembersFromServer()
    }

    private fun loadLatestMembersFromServer() {
        val roomName = conversation.jid.name
        compositeDisposable.add(proxyAdapter.findAllParticipantsForRoom(roomName)
            .subscribe(Consumer {
                // A result counts as failed when the wrapper reports failure or the HTTP response
                // is not successful; the error is logged with its throwable if there is one, and
                // the repository is left untouched.
                if (it.isFailed || !it.result.isSuccessful) {
                    if (it.throwable != null) {
                        IMLog.e(TAG, "Can't load participants from server", it.throwable)
                    } else {
                        IMLog.e(TAG, "Can't load participants from server")
                    }

                    return@Consumer
                }

                val members: List<Contact>? = it.result.body()
                // A null body skips the update, so locally stored members stay as they were.
                if (members != null) {
                    // The delete and the insert for the same room are grouped in one repository
                    // transaction.
                    repository.runInTransaction {
                        repository.deleteGroupUsers(roomName, members)
                        repository.insertRoomUsersAsync(roomName, members)
                    }
                }

            }, Consumer {
                IMLog.e(TAG, "Can't load participants from server", it)
            }))

        // This runs right after the server request is subscribed and does not wait for it or
        // depend on its outcome.
        conversationsManager.updateRoomThreadMembersAsync(conversation.jid)
    }

    fun provideRoomUsersInboxItems(roomName: String): Flowable<List<RoomContact>> {
        return repository.observeRoomContactsByRoomName(roomName)
            .doOnNext {
                // For example, members alice and bob give ["alice", "bob"], and doContactsSearch
                // then drops those two usernames from roster results.
                selectedContacts = it.mapTo(arrayListOf()) { elt -> elt.contact.username.toString() }
            }
    }

    fun doContactsSearch(query: String): Flowable<List<ContactDetail>> {
        // selectedContacts is read again on every emission, so later member updates change what
        // later search results exclude.
        return repository.observeContactInRosterDetails(imydApp.userName, query)
            .map { contactList: List<ContactDetail> ->
                contactList.filterNot { selectedContacts.contains(it.username) }
            }
    }

    /**
     * Added as member to a group
     */
    fun addContactToRoom(
        dialog: ProgressDialog,
        contactDetail: ContactDetail,
        onSuccess: () -> Unit,
    ) {
        // The dialog is shown before the chain starts and is cancelled by both the success and
        // error handlers.
        dialog.setMessage("Adding member...")
        dialog.show()

        //Creating multi user chat room
        imydApp.xmppService.getOrCreateMultiUserChat(conversation.jid)
            .map {
                /* Doing a success check */
                if (it.isFailed) throw RuntimeException(it.throwable)
                // A failed wrapper is turned into an exception so that it reaches the error
                // handler instead of the proxy call.
                return@map it.result
            }.flatMap {
                proxyAdapter.addUserToRoom(
                    conversation.jid.name,
                    listOf(UserAndAffiliation("MEMBER", contactDetail.username.toString()))
                )
                    .doOnNext {
                        // The contact must already exist locally; if it does not, the thrown
                        // exception reaches the error handler and the generic failure toast is
                        // shown.
                        val contact: Contact = repository.getContactByUsername(contactDetail.username.toString())!!
                        repository.insertRoomUsersAsync(conversation.jid.name, listOf(contact))
                        repository.insertThreadUser(conversation.jid.name, contactDetail.username.toString())
                        IMLog.i(TAG, "User ${contactDetail.username} added successfully to room ${conversation.jid}.")
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(dialog.context, "User added successfully.", Toast.LENGTH_SHORT).show()
                dialog.cancel()
                onSuccess()
            }, {
                // An authentication error shows its own message; every other error shows a generic
                // retry message.
                when (it) {
                    is UserNotAuthenticatedException -> {
                        IMLog.e(TAG, "addContactToRoom: failed=" + it.message)
                        Toast.makeText(dialog.context, it.message, Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        IMLog.e(TAG, "Unable to add user to room ${conversation.jid} error:${it.message}", it)
                        Toast.makeText(dialog.context, "Unable to add user. Please try again.", Toast.LENGTH_SHORT).show()
                    }
                }
                dialog.cancel()
            })
    }

    val membersClick = View.OnClickListener {
        if (it.id == R.id.ivDelete) {
            // The clicked view's tag is cast to the RoomContact to remove; clicks on views with
            // other ids do nothing.
            deleteMemberFromRoom(it.context, it.tag as RoomContact)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing first stops the participant load before any rename is sent.
        compositeDisposable.dispose()

        if (isAdmin) {
            // Only admins send the update.
            notifyUsersAboutMembersUpdate()
        }
    }

    private fun notifyUsersAboutMembersUpdate() {
        val changeGroupNameObservable = conversationsManager.changeGroupName(
            conversation.jid,
            generateNewGroupNameWithoutTextChanges()
        )
        changeGroupNameObservable
            .subscribeOn(Schedulers.io())
            .subscribe({
            }, {
                IMLog.e(TAG, "notifyUsersAboutMembersUpdate: failed=${it.message}", it)
            })
    }

    private fun generateNewGroupNameWithoutTextChanges(): String {
        // The name alternates: "Team " becomes "Team" and "Team" becomes "Team ", so each call
        // sends a name that differs from the current one. trim also removes leading spaces.
        return if (conversation.name.last() == ' ')
            conversation.name.trim()
        else "${conversation.name} "
    }

    private fun deleteMemberFromRoom(context: Context, roomContact: RoomContact) {

        val builder = AlertDialog.Builder(context)
        val progressDialog = ProgressDialog(context)
        // The positive button is labelled "No" and only closes the dialog; the negative button,
        // labelled "Yes", performs the removal.
        builder.setMessage("Are you sure want to remove ${roomContact.contact.displayName} from group.")
            .setCancelable(false)
            .setPositiveButton("No") { dialog, id ->
                dialog.cancel()
            }
            .setNegativeButton("Yes") { dialog, id ->
                progressDialog.setMessage("Removing member...")
                progressDialog.show()
                // The multi-user chat is fetched and unwrapped the same way as in
                // addContactToRoom.
                imydApp.xmppService.getOrCreateMultiUserChat(conversation.jid)
                    .map {
                        /* Doing a success check */
                        if (it.isFailed) throw RuntimeException(it.throwable)
                        return@map it.result
                    }
                    .map {
                        // Membership is revoked on the server first, and the local row is deleted
                        // only after that; an exception from either step goes to the error toast.
                        it.revokeMembership(JidCreate.from(ImydJid.createJid(roomContact.contact.username.toString()).jid))
                        repository.deleteParticularMember(conversation.jid.name, roomContact.contact.username.toString())
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(context, "User removed from group successfully.", Toast.LENGTH_SHORT).show()
                        progressDialog.cancel()
                    }, {
                        Toast.makeText(context, "Unable to remove user. Please try again.", Toast.LENGTH_SHORT).show()
                        IMLog.e(TAG, "Unable to remove user ${roomContact.contact.username} from room ${conversation.jid}", it)
                        progressDialog.cancel()
                    })
            }

        // The title is set on the created dialog, not on the builder.
        val alert = builder.create()
        alert.setTitle("Alert")
        alert.show()
    }
}
