/*
 * Runs a one-to-one chat screen. The activity inflates a data-bound layout and creates a Presenter
 * in initLayout, and the binding and the toolbar menu hand user actions to that Presenter. The
 * Presenter is injected when it is built. It handles turning the chat into a group, closing the
 * chat, and reacting when the server reports the thread as closed. In onStart it loads the other
 * participant's contact off the main thread to colour the toolbar and, for non-patient users, to
 * show MRN and date of birth. Those subscriptions live in a CompositeDisposable that onStop
 * disposes and drops.
 */
package com.elrivia.app.ui.chat

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.security.keystore.UserNotAuthenticatedException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.helpers.ConversationHelper
import com.elrivia.models.User
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ChatActivityBinding
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.ClosingMode
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.utils.Optional
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.networking.model.ResponseResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Named

/**
 * The presenter field stays null until initLayout runs, and the menu and item handlers dereference
 * it with !!, so initLayout must run before the options menu is built.
 */
class ChatActivity : BaseChatActivity() {
    internal lateinit var binding: ChatActivityBinding
    private var presenter: Presenter? = null

    override fun inflateLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.chat_activity)
        setSupportActionBar(binding!!.toolbar)
    }

    /**
     * The item ids 1, 2 and 3 must match the branches in onOptionsItemSelected. "Add Recipient"
     * appears only when the app allows creating or modifying chats. "EMR Export" appears only when
     * the user's emrExport flag is set and the user is not a patient.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (presenter!!.imydApp.canCreateOrModifyChat()) {
            menu.add(Menu.NONE, 1, Menu.NONE, "Add Recipient")
        }
        menu.add(Menu.NONE, 2, Menu.NONE, "Close")
        if ((presenter!!.userDataHolder.data.emrExport && !presenter!!.imydApp.isPatient)) {
            menu.add(Menu.NONE, 3, Menu.NONE, "EMR Export")
        }
        return true
    }

    /**
     * Known ids return true to consume the click, and any other id is left to the superclass, for
     * example the toolbar's home button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> presenter!!.onAddParticipant()
            2 -> presenter!!.onCloseChat()
            3 -> presenter!!.onExportClicked()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Writing the binding variable lets the layout re-render the export button's selected state
     * without touching views directly.
     */
    override fun updateExportButton(selected: Boolean) {
        binding!!.emrExportSelected = selected
    }

    /**
     * The presenter is created before it is assigned to the binding. Setting lifecycleOwner lets
     * LiveData exposed through the binding push updates to the views.
     */
    override fun initLayout() {
        presenter = Presenter(this)
        binding!!.lifecycleOwner = this
        binding!!.conversation = conversation
        binding!!.presenter = presenter
    }

    override fun getPresenter(): PresenterAbs? {
        return presenter
    }

    /**
     * GONE rather than INVISIBLE removes the note from layout, so surrounding views close the gap
     * when the user is not deleted.
     */
    fun showDeletedUserNote(visible: Boolean) {
        binding!!.tvDisabledUser.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    /**
     * The TAG joins the activity's tag with this class's simple name, so presenter log lines read
     * as the activity's tag followed by ".Presenter".
     */
    class Presenter(@JvmField var activity: ChatActivity) : BaseChatActivity.PresenterAbs(activity) {
        @JvmField
        val TAG: String = activity.TAG + "." + javaClass.simpleName
        private var compositeDisposable: CompositeDisposable? = null

        @Inject
        protected lateinit var repository: Repository

        @Inject
        lateinit var imydApp: ImydApp

        @Inject
        @field:Named("USER")
        internal lateinit var userDataHolder: DataHolder<User>

        /**
         * Injection has to come first, because userDataHolder is lateinit and reading it before
         * inject would throw UninitializedPropertyAccessException.
         */
        init {
            DiComponentManager.getInstance().buildScreenComponent().inject(this)
            emrExportVisible.setValue(userDataHolder.data.emrExport)
        }

        /**
         * A null visibility counts as hidden, so the first click shows the options layout and each
         * later click flips it.
         */
        fun onOptionsClick() {
            activity.binding!!.optionLayoutVisibility = (activity.binding!!.optionLayoutVisibility == null || !activity.binding!!.optionLayoutVisibility!!)
        }

        fun onAddParticipant() {
            activity.showAlertDialog(
                    "Confirmation",
                    "Are you sure want to create group? ",
                    "No",
                    positiveTxt = "Yes",
                    positiveHandler = Runnable {
                        activity.showProgressDialog("Please wait creating group...")
                        // Wrapping the call in just(true).flatMap defers createConversation until
                        // subscription, so the network work happens on the io scheduler instead of
                        // the caller's thread.
                        Observable.just(true)
                                .flatMap { ConversationHelper.getInstance().createConversation(activity.conversation.jid) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer { result: ResponseResult<Conversation> ->
                                    activity.hideProgressDialog()
                                    // A server-side failure arrives as a normal result with
                                    // isFailed set. Thrown exceptions go to the error consumer
                                    // below instead.
                                    if (result.isFailed) {
                                        Toast.makeText(activity, "Error creating group.", Toast.LENGTH_SHORT).show()
                                        IMLog.e(TAG, "Error creating new group for user " + activity.conversation.jid + ", error: " + result.throwable.message, result.throwable)
                                        return@Consumer
                                    }
                                    // The new group conversation opens in GroupChatActivity with
                                    // its members view open. CLEAR_TOP removes activities stacked
                                    // above an existing GroupChatActivity instance.
                                    activity.startActivity(
                                            Intent(activity, GroupChatActivity::class.java)
                                                    .putExtra("conversation", result.result)
                                                    .putExtra(GroupChatActivity.Companion.OPEN_MEMBERS, true)
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                }, Consumer<Throwable> { error: Throwable ->
                                    activity.hideProgressDialog()
                                    // Only an authentication error is shown to the user. Every
                                    // other error is just logged at info level while the chat
                                    // stays open.
                                    if (error is UserNotAuthenticatedException) {
                                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                                    }
                                    IMLog.i(TAG, "Error creating new group for user " + activity.conversation.jid + ", error: " + error.message)
                                })
                    })
        }


        /**
         * After the user confirms, the activity finishes only on success. A failed close is logged
         * and the user remains in the conversation.
         */
        fun onCloseChat() {
            activity.showAlertDialog("Confirmation", "Closing the conversation will remove it from your inbox. Are you sure you want to close? ", "No", positiveTxt = "Yes", positiveHandler = Runnable {
                ConversationHelper.getInstance().closeOneToOneConversation(activity.conversation.jid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { ignore: Any? ->
                            IMLog.i(TAG, "Conversation " + activity.conversation.jid + " closed successfully")
                            activity.finish()
                        }, Consumer { error: Throwable ->
                            IMLog.i(TAG, "Can't close conversation " + activity.conversation.jid + ", error: " + error.message)

                        })
            })
        }

        /**
         * The lookup and the server update both run on the computation scheduler. The thread is
         * marked closed with ACCEPTED only when the contact exists locally. The dialog is then
         * shown on the main thread, and it cannot be cancelled, so OK, which finishes the
         * activity, is the only way out.
         */
        override fun showConversationCloseDialog() {
            Flowable.fromCallable { Optional.ofNullable(repository.getContactByUsername(activity.conversation.jid.name)) }
                    .doOnNext { contactOptional: Optional<Contact> ->
                        if (contactOptional.isPresent) {
                            repository.closeOneToOneThread(getThreadNameForContacts(imydApp.userName, activity.conversation.jid.name), activity.conversation.jid.name, ClosingMode.ACCEPTED)
                        }
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { contactOptional: Optional<Contact> ->
                        if (contactOptional.isPresent && !activity.isFinishing && !activity.isDestroyed) {
                            hideCloseChatNotification()
                            AlertDialog.Builder(activity)
                                    .setTitle("Alert")
                                    .setMessage("This conversation was closed by " + contactOptional.get()!!.readableName + ". Please go to new conversation section to start conversation again.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> activity.finish() })
                                    .show()
                        }
                    }, Consumer { error: Throwable -> IMLog.e(TAG, "Can't load contact from database by username", error) })
        }

        /**
         * The close dialog opens when the stored mode is anything other than UNKNOWN, or when the
         * launching intent carries "close_chat". For example, mode UNKNOWN with no such extra does
         * nothing, while ACCEPTED always triggers it.
         */
        override fun checkThreadMode(intent: Intent) {
            Single.fromCallable { repository.getThreadMode(getThreadNameForContacts(imydApp.userName, activity.conversation.jid.name)) }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { mode: ClosingMode ->
                        if (mode != ClosingMode.UNKNOWN || intent.hasExtra("close_chat")) {
                            showConversationCloseDialog()
                        }
                    }, Consumer<Throwable> { IMLog.e(TAG, "Can't get thread mode") })
        }


        override fun onStart() {
            super.onStart()
            // A new container is built on each start because the one from the previous stop has
            // been disposed, and a disposed CompositeDisposable disposes anything added later.
            compositeDisposable = CompositeDisposable()

            // Toolbar colours depend on whether the other participant is a patient
            compositeDisposable!!.add(Observable.fromCallable<Optional<Contact>> { Optional.ofNullable(repository.getContactByUsername(activity.conversation.jid.name)) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { contactOptional: Optional<Contact> ->
                        val contact = contactOptional.orElse(null)
                        // This subscriber runs on the io scheduler with no observeOn, so the
                        // colours go through postValue rather than setValue. When no contact is
                        // found, the colours keep their current values.
                        if (contact != null) {
                            val patient = contact.userType === UserType.PATIENT
                            statusbarColorRes.postValue(if (patient) R.color.chat_toolbar_color_red else R.color.chat_toolbar_color_green)
                            statusBarDividersColorRes.postValue(if (patient) R.color.chat_toolbar_divider_color_red else R.color.chat_toolbar_divider_color_green)
                        }
                    }, Consumer { t: Throwable -> IMLog.e(TAG, "getContactByUsername: failed=" + t.message) }))


            // Patient users never see the other participant's medical identifiers, so the lookup
            // is skipped for them.
            if (!imydApp.isPatient) {
                // observeOn comes before doOnSuccess, so the binding views are written on the main
                // thread.
                val disposable: Disposable = Single.fromCallable { Optional.ofNullable(repository.getContactByUsername(activity.conversation.jid.name)) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess { contactOptional ->
                            activity.binding!!.mrnTitle.visibility = if (UserType.PATIENT === contactOptional.orElse(null)?.userType) View.VISIBLE else View.GONE
                            // A missing contact or a missing MRN becomes the empty string and is
                            // shown as "-". For example, a null mrn becomes "", which renders as
                            // "-".
                            val mrn = contactOptional.orElse(null)?.mrn ?: ""
                            activity.binding!!.mrn.text = if (mrn.isNotEmpty()) mrn else "-"
                            activity.binding!!.mrn.visibility = if (UserType.PATIENT === contactOptional.orElse(null)?.userType) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                            // Date of birth follows the same rule as MRN: its title and value are
                            // visible only for a PATIENT contact, and an empty value is shown as
                            // "-".
                            activity.binding!!.dobTitle.visibility = if (UserType.PATIENT === contactOptional.orElse(null)?.userType) View.VISIBLE else View.GONE
                            val dob = contactOptional.orElse(null)?.dob ?: ""
                            activity.binding!!.dob.text = if (dob.isNotEmpty()) dob else "-"
                            activity.binding!!.dob.visibility = if (UserType.PATIENT === contactOptional.orElse(null)?.userType) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }.subscribe({ }, { t: Throwable -> IMLog.e(TAG, "getContactByUsername: failed=" + t.message) })
                // Adding the disposable to the container lets onStop cancel the lookup if the
                // screen stops before it finishes.
                compositeDisposable!!.add(disposable)
            }
        }

        /**
         * Clearing the field after dispose makes the next onStart build a fresh container instead
         * of reusing the disposed one.
         */
        override fun onStop() {
            super.onStop()
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    companion object {
        /**
         * The conversation travels under the "conversation" extra key, the same key used when
         * opening GroupChatActivity.
         */
        fun newIntent(ctx: Context, conversation: Conversation): Intent {
            return Intent(ctx, ChatActivity::class.java).putExtra("conversation", conversation)
        }
    }
}
