/*
 * Runs the group chat screen: it shows a room conversation, builds its menu and owner-only
 * controls, and turns the user's actions into room commands. The nested Presenter loads the room
 * from the server and marks the screen as owner-managed when the logged-in user is one of the
 * room's admins; that result then drives the menu and the layout. Confirmed commands go out as
 * group-chat stanzas, and the actual delete, close and leave work is handed to the helpers.
 * Event-bus subscriptions keep the title current when the room is renamed and close the screen
 * when the room is deleted.
 */
package com.elrivia.app.ui.chat

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.ui.createChat.ChangeGroupNameActivity
import com.elrivia.app.ui.groupMembers.GroupMembersActivity
import com.elrivia.bus.GroupDeletedEventBus
import com.elrivia.bus.RoomNameChangedEventBus
import com.elrivia.models.User
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.ui.R
import com.elrivia.ui.databinding.GroupChatActivityBinding
import com.velsavio.data.DataHolder
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Room
import com.velsavio.domain.model.Type
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import com.velsavio.xmppclient.DateTimeUtils
import com.velsavio.xmppclient.networking.XmppHelper
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException

class GroupChatActivity : BaseChatActivity() {

    companion object {
        /**
         * Intent extra key checked in handleIntent. Members are opened only after room info has
         * loaded, so isOwner is already set when showMembers runs.
         */
        val OPEN_MEMBERS = "open_members"


        fun newIntent(ctx: Context, conversation: Conversation): Intent =
            Intent(ctx, GroupChatActivity::class.java).putExtra("conversation", conversation)
    }

    internal lateinit var binding: GroupChatActivityBinding

    /**
     * Room-rename subscription; kept so onDestroy can dispose it.
     */
    private var busDisposable: Disposable? = null
    private var groupDeletedSubscription: Disposable? = null

    private lateinit var presenter: Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A rename matches only when the event's room JID equals this conversation's bare name.
        // The conversation is then rebuilt as a ROOM with the new display name and re-bound, so
        // the title updates without a reload.
        busDisposable = RoomNameChangedEventBus.getInstance().busObservable
            .subscribe { payload ->
                if (conversation.jid.name == payload.roomJid) {
                    conversation = Conversation(payload.roomName, Type.ROOM, ImydJid.createRoomJid(payload.roomJid))
                    binding.conversation = conversation
                }
            }

        // The deleted room's JID is compared to this conversation's name, and the screen finishes
        // only on a match.
        groupDeletedSubscription = GroupDeletedEventBus.getInstance().busObservable.subscribe {
            if (it.roomJid == conversation.jid.name) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        busDisposable?.dispose()
        groupDeletedSubscription?.dispose()
    }


    /**
     * Changes the layout for room admins. It is called from loadRoomInfo on the main thread once
     * ownership is known, so it runs at most once for each load.
     */
    private fun setupOwner() {
        binding.LeaveGroupLayout.root.visibility = View.GONE
        binding.DeleteGroupLayout.root.visibility = View.VISIBLE
        binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit, 0)
        // Request code 1 is matched in onActivityResult, which applies the renamed conversation
        // returned by the rename screen.
        binding.title.setOnClickListener {
            startActivityForResult(
                Intent(this, ChangeGroupNameActivity::class.java).putExtra(
                    "conversation",
                    conversation
                ), 1
            )
        }
        binding.closeChatLayout.root.visibility = View.VISIBLE
        binding.closeLine.visibility = View.VISIBLE
        binding.closeChatLayout.root.setOnClickListener {
            showAlertNewAlert(
                "Closing the conversation will remove it from your inbox. Are you sure you want to close? ",
                CommandType.CLOSE_CONVERSATION
            )
        }
    }

    override fun inflateLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.group_chat_activity)
        setSupportActionBar(binding.toolbar)
    }

    /**
     * The menu depends on presenter.isOwner, which starts false. loadRoomInfo calls
     * invalidateOptionsMenu when ownership is confirmed, and that rebuilds the menu with Close and
     * Delete in place of Leave.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (presenter.isOwner) {
            menu.add(0, 1, 0, "Close Conversation")
        }
        menu.add(0, 2, 0, "Members")
        if (presenter.isOwner) {
            menu.add(0, 4, 0, "Delete Group")
        } else {
            menu.add(0, 3, 0, "Leave Group")
        }
        // EMR Export is added only when the user's data enables it and the app reports a
        // non-patient user.
        if (presenter.userDataHolder.data.emrExport && !presenter.imydApp.isPatient) {
            menu.add(0, 5, 0, "EMR Export")
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Item IDs here must match the IDs passed to menu.add in onCreateOptionsMenu.
        return when (item.itemId) {
            1 -> {
                presenter.closeChat()
                true
            }
            2 -> {
                presenter.showMembers()
                true
            }
            3 -> {
                presenter.leaveChat()
                true
            }
            4 -> {
                presenter.deleteChat()
                true
            }
            5 -> {
                presenter.onExportClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun updateExportButton(selected: Boolean) {
        binding.emrExportSelected = selected
    }

    override fun initLayout() {
        presenter = Presenter(this)
        binding.apply {
            lifecycleOwner = this@GroupChatActivity
            conversation = this@GroupChatActivity.conversation
            presenter = this@GroupChatActivity.presenter
        }
    }

    override fun getPresenter(): PresenterAbs = presenter


    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick a button. The
     * "Yes" label is on the negative button, so the command is sent from that callback, and "No"
     * only cancels. Any exception while building or showing the dialog is printed and swallowed.
     */
    private fun showAlertNewAlert(msgValidation: String, command: CommandType) {
        try {
            val alertDialog = AlertDialog.Builder(this@GroupChatActivity)
                .setMessage(msgValidation).setCancelable(false)
                .setPositiveButton("No") { dialog, _ -> dialog.cancel() }
                .setNegativeButton("Yes") { dialog, _ ->
                    dialog.cancel()
                    presenter.sendCommand(command)
                }.create()
            alertDialog.setTitle("Confirmation")
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The room lookup emits nothing when the request fails. In that case the OPEN_MEMBERS branch
     * never runs, and only a thrown error reaches the log callback.
     */
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        presenter.loadRoomInfo()
            .subscribe({
                if (intent.hasExtra(OPEN_MEMBERS)) {
                    presenter.showMembers()
                }
            }, {
                IMLog.e(
                    TAG,
                    "Can't load room ${conversation.jid.toString()} by name", it
                )
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the rename result is handled. With RESULT_OK, data is assumed to be non-null and to
        // carry the updated conversation.
        if (RESULT_OK == resultCode && 1 == requestCode) {
            conversation = data!!.getSerializableExtra("conversation") as Conversation
            binding.title.text = conversation.name
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Holds this screen's state and logic. Its injected fields are filled during construction, so
     * every method can use them right away.
     */
    class Presenter(activity: GroupChatActivity) : PresenterAbs(activity) {

        internal var activity: GroupChatActivity = activity
        private val TAG = javaClass.simpleName
        /**
         * The logged-in username, compared against room admins to set isOwner and passed to the
         * delete command.
         */
        private var loggedUser = ""

        @Inject
        protected lateinit var proxyAdapter: AuthProxyAdapter

        @Inject
        protected lateinit var conversationsManager: ConversationsManager

        @Inject
        lateinit var repository: Repository

        @Inject
        @field:Named("USER")
        internal lateinit var userDataHolder: DataHolder<User>

        @Inject
        lateinit var xmppHelper: XmppHelper

        @Inject
        lateinit var imydApp: ImydApp

        private var compositeDisposable: CompositeDisposable? = null

        /**
         * Set by loadRoomInfo. It stays false until the room's user list shows the logged-in user
         * as an admin.
         */
        var isOwner = false
        private var room: Room? = null

        init {
            // Injection has to run before the lines below, because they read imydApp,
            // conversationsManager and userDataHolder.
            DiComponentManager.getInstance().buildScreenComponent().inject(this)
            loggedUser = imydApp.userName
            conversationsManager.updateRoomThreadMembersAsync(activity.conversation.jid)
            emrExportVisible.value = userDataHolder.data.emrExport
        }

        fun onOptionsClick() {
            // A null flag counts as hidden, so the first click shows the options layout.
            activity.binding.optionLayoutVisibility =
                !(activity.binding.optionLayoutVisibility ?: false)
        }

        /**
         * The "owner" extra is added only when the user owns the room and the app allows creating
         * or changing chats.
         */
        fun showMembers() {
            val intent = Intent(activity, GroupMembersActivity::class.java)
            intent.putExtra("conversation", activity.conversation)
            if (isOwner) {
                if (imydApp.canCreateOrModifyChat()) {
                    intent.putExtra("owner", "")
                }
            }
            activity.startActivity(intent)
        }

        /**
         * The request runs on the io scheduler, and ownership is decided on the main thread. A
         * successful response is cached with insertRooms and emitted as an Optional, which is
         * empty when the body is null. A failed or unsuccessful response completes without
         * emitting anything, so isOwner is left unchanged.
         */
        fun loadRoomInfo(): Observable<Optional<Room>> {
            return proxyAdapter.findRoomForUser(activity.conversation.jid.name)
                .flatMap {
                    if (!it.isFailed && it.result.isSuccessful) {
                        val room = it.result.body()
                        if (room != null) {
                            repository.insertRooms(listOf(room))
                        }
                        return@flatMap Observable.just(Optional.ofNullable(it.result.body()))
                    } else {
                        return@flatMap Observable.empty<Optional<Room>>()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The logged-in user owns the group when listed among its admins
                    isOwner = (it.get()?.users?.firstOrNull { it.admin && it.username == loggedUser } != null)
                    // Only a positive result updates the UI; a non-owner result leaves the default
                    // layout and menu in place.
                    if (isOwner) {
                        activity.invalidateOptionsMenu()
                        activity.setupOwner()
                    }
                }
                .subscribeOn(Schedulers.io())
        }

        fun closeChat() {
            activity.showAlertNewAlert(
                "Closing the conversation will remove it from your inbox. Are you sure you want to close? ",
                CommandType.CLOSE_CONVERSATION
            )
        }

        fun deleteChat() {
            activity.showAlertNewAlert("Are you sure you want to delete this group?", CommandType.DELETE_CONVERSATION)
        }

        fun leaveChat() {
            activity.showAlertNewAlert("Are you sure you want to leave this group? ", CommandType.LEAVE_CONVERSATION)
        }

        /**
         * Builds one group-chat message for the command: the command ID becomes the stanza ID, the
         * current timestamp the thread, and the command body the body. The message is then routed
         * to the handler for that command. JidCreate.from can throw XmppStringprepException, and
         * that exception is caught below for every command.
         */
        internal fun sendCommand(command: CommandType) {
            try {
                val message = Message(JidCreate.from(activity.conversation.jid.jid), Message.Type.groupchat)
                message.stanzaId = command.id
                message.thread = DateTimeUtils.getTimestampFromDate(Date())
                message.body = command.body
                when (command) {
                    CommandType.DELETE_CONVERSATION -> xmppHelper.deleteChat(
                        activity,
                        imydApp.xmppService,
                        activity.conversation.jid,
                        message,
                        loggedUser
                    )
                    CommandType.CLOSE_CONVERSATION -> xmppHelper.closeChat(
                        activity,
                        imydApp.xmppService,
                        activity.conversation.jid,
                        message
                    )
                    CommandType.LEAVE_CONVERSATION -> conversationsManager.leaveRoom(
                        activity.conversation.jid, imydApp.userName, message
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val errorMessage = "You have left the group \"${activity.conversation.name}\"."
                            // If the activity is already finishing, a toast on the application
                            // context replaces the dialog. Otherwise, the dialog's OK button
                            // finishes the screen.
                            if (activity.isFinishing) {
                                Toast.makeText(activity.applicationContext, errorMessage, Toast.LENGTH_SHORT).show()
                            } else {
                                AlertDialog.Builder(activity)
                                    .setMessage(errorMessage)
                                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                                        dialog.dismiss()
                                        activity.finish()
                                    }.show()
                            }
                        }, {
                            Toast.makeText(
                                activity.applicationContext,
                                "Error while leaving the room.", Toast.LENGTH_SHORT
                            ).show()
                        })
                }
            } catch (e: XmppStringprepException) {
                e.printStackTrace()
                // This text names leaving, but the exception can come from any of the three
                // commands.
                Toast.makeText(activity.applicationContext, "Unable to leave the group. Please try again.", Toast.LENGTH_SHORT).show()
                IMLog.e(TAG, "Can't execute command ${command.name}, error: ${e.message}", e)
            }
        }

        /**
         * Marks the room thread as closed with mode ACCEPTED off the main thread. It then hides
         * the close notification and shows a dialog that cannot be cancelled, and its OK button
         * ends the screen.
         */
        override fun showConversationCloseDialog() {
            Flowable.fromCallable {
                repository.closeRoomThread(
                    activity.conversation.jid.name, ClosingMode.ACCEPTED
                )
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideCloseChatNotification()
                    AlertDialog.Builder(activity)
                        .setTitle("Alert")
                        .setMessage("This conversation was closed by admin. Please go to new conversation section to start conversation again.")
                        .setCancelable(false)
                        .setPositiveButton("OK") { _, _ ->
                            activity.finish()
                        }
                        .show()
                }, {
                    IMLog.e(TAG, "Can't close conversations", it)
                })
        }

        override fun checkThreadMode(intent: Intent) {
            Single.fromCallable {
                repository.getThreadMode(activity.conversation.jid.name)
            }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The dialog shows when the stored mode is anything but UNKNOWN, or when the
                    // intent carries "close_chat". For example, a thread stored as UNKNOWN with no
                    // extra stays open.
                    if (it != ClosingMode.UNKNOWN || intent.hasExtra("close_chat")) {
                        showConversationCloseDialog()
                    }
                }, {
                    IMLog.e(TAG, "Can't get thread mode")
                })
        }

        override fun onCallClicked() {
            Single
                .fromCallable { repository.getRoomUsernames(activity.conversation.jid.name) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Counts the room's usernames from the repository. With 5 members the call is
                    // refused with a dialog; with 4 or fewer it goes on to the base call handling.
                    if (it.size > 4) {
                        AlertDialog.Builder(activity)
                            .setMessage("Too many members in the group. Group video calls are designed for up to 4 group members in total.")
                            .setPositiveButton("OK") { _, _ ->
                            }
                            .show()
                    } else {
                        super.onCallClicked()
                    }
                }.subscribe()
        }

        override fun onStart() {
            super.onStart()
            // A new container is made on each start, because onStop disposes it and sets it to
            // null.
            compositeDisposable = CompositeDisposable()

            compositeDisposable!!.add(conversationsManager
                .observeConversationHasPatient(activity.conversation.jid.name)
                .subscribe(
                    {
                        // postValue can be called from any thread, so the toolbar colour updates
                        // wherever the observable emits. It is red when the conversation has a
                        // patient and green otherwise.
                        statusbarColorRes.postValue(
                            if (it) R.color.chat_toolbar_color_red
                            else R.color.chat_toolbar_color_green
                        )
                        statusBarDividersColorRes.postValue(
                            if (it) R.color.chat_toolbar_divider_color_red
                            else R.color.chat_toolbar_divider_color_green
                        )
                    },
                    { IMLog.e(TAG, "observeConversationHasPatient: failed=${it.message}") }
                ))
        }

        override fun onStop() {
            super.onStop()
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    /**
     * Each constant pairs the stanza ID and the message body that sendCommand puts on the outgoing
     * message.
     */
    enum class CommandType(val id: String, val body: String) {
        CLOSE_CONVERSATION("IMYOURDOC_CLOSE", "~\$^^xxx*xxx~\$^^"),
        DELETE_CONVERSATION("IMYOURDOC_DELETE", "DELETE ROOM"),
        LEAVE_CONVERSATION("REMOVE_REQUEST", "Left the room")
    }

}
