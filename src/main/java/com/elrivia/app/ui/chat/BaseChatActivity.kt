/*
 * Hosts a chat screen for one conversation: it checks the launching intent, shows a ChatFragment
 * for that conversation and passes lifecycle and UI events to a presenter that each subclass
 * supplies. onCreate injects dependencies and calls handleIntent only when the extras hold a
 * "conversation"; onNewIntent calls handleIntent again, which swaps out any fragment already in
 * the frame. The nested presenter keeps LiveData for toolbar colours and call support. Between
 * onStart and onStop it listens to a throttled call relay and to the outgoing-call-allowed stream,
 * and a broadcast receiver for closing the chat is live over the same span.
 */
package com.elrivia.app.ui.chat

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.elrivia.app.DiComponentManager
import com.elrivia.app.conversations.VideoCallManager
import com.elrivia.app.utils.abs.AbstractThemeActivity
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.staffModule.CommonClass
import com.elrivia.ui.R
import com.velsavio.domain.model.Conversation
import com.velsavio.extensions.setStatusBarColorRes
import com.velsavio.logs.IMLog
import com.velsavio.utils.extractNameFromJid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

abstract class BaseChatActivity : AbstractThemeActivity() {

    /**
     * Built from the runtime class, so each subclass logs under its own name; it is internal so
     * the nested presenter can log with it.
     */
    internal val TAG = javaClass.simpleName

    /**
     * Replaced on every handleIntent call; the presenter reads its switchShowSelectPubSub when
     * toggling export mode.
     */
    private var fragment: ChatFragment? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Each handleIntent call adds one fragment subscription here; all of them are cleared only in
     * onDestroy.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Assigned in handleIntent; the receiver and the presenter's call streams read it.
     */
    lateinit var conversation: Conversation

    /**
     * May return null; every call site uses a safe call, so a null presenter turns those actions
     * into no-ops.
     */
    protected abstract fun getPresenter(): PresenterAbs?
    protected abstract fun inflateLayout()
    protected abstract fun initLayout()
    protected abstract fun updateExportButton(getShowChatCheckBoxes: Boolean)

    /**
     * Filled by the inject call in onCreate, so inflateLayout, which runs earlier, must not touch
     * it.
     */
    @Inject
    protected lateinit var unreadMessagesInThreadsUpdateManager: UnreadMessagesInThreadsUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies when the window and views are created.
        setTheme(R.style.ActivityTheme)
        super.onCreate(savedInstanceState)
        inflateLayout()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)
        DiComponentManager.getInstance().appComponent.inject(this)
        // Without the "conversation" extra, handleIntent never runs, so conversation stays
        // uninitialized and the activity finishes.
        if(intent.extras == null || !intent.extras!!.containsKey("conversation")) {
            IMLog.e(TAG, "onCreate: illegal arguments: finish")
            finish()
            return
        }
        handleIntent(intent)
    }

    protected open fun handleIntent(intent: Intent) {
        val extras = intent.extras!!
        conversation = extras.getSerializable("conversation") as Conversation
        initLayout()

        // The LiveData starts at the green toolbar colour, so the observer applies a colour as
        // soon as the activity is active.
        getPresenter()?.statusbarColorRes?.observe(this, Observer {
            if (it != null) {
                setStatusBarColorRes(it)
            }
        })
        getPresenter()?.checkThreadMode(intent)

        val transaction = supportFragmentManager.beginTransaction()

        // The old fragment is removed in the same transaction, so after onNewIntent the frame
        // holds only the new one.
        val oldFragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }

        fragment = ChatFragment.newInstance(conversation)
        transaction.add(R.id.frameLayout, fragment!!).commit()
        // commit() runs asynchronously, so merging the intent extras into the arguments here still
        // happens before the fragment is attached.
        fragment?.arguments?.putAll(intent.extras)

        // The fragment's select-mode stream drives the export button, and is observed on the main
        // thread because it touches views.
        val disposable = fragment!!
            .switchShowSelectPubSub
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { getShowSelectCheckboxes -> updateExportButton(getShowSelectCheckboxes) }
        compositeDisposable.add(disposable)
    }

    protected fun updateShowSelectCheckbox(selectCheckboxes: Boolean) {
        fragment?.updateShowSelectCheckbox(selectCheckboxes)
    }

    /**
     * Each button is added only when its text is non-null; pressing it cancels the dialog and then
     * runs its handler, if there is one.
     */
    fun showAlertDialog(title: String, msg: String, negativeTxt: String? = null, negativeHandler: Runnable? = null, positiveTxt: String? = null, positiveHandler: Runnable? = null) {
        val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
        if (negativeTxt != null) {
            builder.setNegativeButton(negativeTxt) { dialogInterface, i ->
                dialogInterface.cancel()
                negativeHandler?.run()
            }
        }
        if (positiveTxt != null) {
            builder.setPositiveButton(positiveTxt) { dialogInterface, i ->
                dialogInterface.cancel()
                positiveHandler?.run()
            }
        }
        builder.show()
    }

    fun showProgressDialog(msg: String) {
        // Any earlier dialog is cancelled first, so only one progress dialog is ever referenced.
        hideProgressDialog()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(msg)
        progressDialog!!.show()
    }

    fun hideProgressDialog() {
        progressDialog?.cancel()
        progressDialog = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // setIntent is needed so the checkThreadMode call in onStart sees this newer intent.
            setIntent(intent)
            handleIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    override fun onBackPressed() {
        // super is not called, so back navigation depends on the presenter, which finishes the
        // activity itself.
        getPresenter()?.onBackClicked()
    }

    fun onTelemedClicked() {
        getPresenter()?.onTelemedClicked()
    }

    override fun onStart() {
        super.onStart()
        getPresenter()?.onStart()
        getPresenter()?.checkThreadMode(intent)
        // Registered only while started, which pairs with the unregister in onStop.
        registerReceiver(closeChatBroadcastReceiver, IntentFilter("CLOSE_CHAT_ACTION"))
    }

    override fun onStop() {
        super.onStop()
        getPresenter()?.onStop()
        unregisterReceiver(closeChatBroadcastReceiver)
    }

    // Shows the close dialog when a close-chat broadcast targets this conversation
    protected var closeChatBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if(intent.hasExtra("jid")) {
                    val receivedJid = intent.getStringExtra("jid")
                    // Only the name part of the received jid is compared with the current
                    // conversation's jid name.
                    if (extractNameFromJid(receivedJid!!) == conversation.jid.name) {
                        getPresenter()?.showConversationCloseDialog()
                    }
                }
            }
        }

    /**
     * Keeps a reference to its activity to reach its fragment, conversation, TAG and injected
     * manager.
     */
    abstract class PresenterAbs(protected val baseActivity: BaseChatActivity) {

        /**
         * Not injected in this class; it has to be set before onStart, which uses it.
         */
        @Inject
        lateinit var videoCallManager: VideoCallManager

        val statusbarColorRes = MutableLiveData<Int>(R.color.chat_toolbar_color_green)
        val statusBarDividersColorRes = MutableLiveData<Int>(R.color.chat_toolbar_divider_color_green)
        val emrExportVisible = MutableLiveData<Boolean>().apply { value=false }
        val videoCallSupported = MutableLiveData<Boolean>().apply { value=false }

        private val compositeDisposable = CompositeDisposable()
        private val callRelay = PublishSubject.create<Unit>()
        /**
         * Written from the outgoingCallAllowed stream and read by onTelemedClicked, so calls are
         * refused until that stream emits true.
         */
        var isCallAllowed: AtomicBoolean = AtomicBoolean(false)

        abstract fun checkThreadMode(intent: Intent)
        abstract fun showConversationCloseDialog()

        fun onBackClicked() {
            // Starts an unread-threads refresh before the activity finishes.
            baseActivity.unreadMessagesInThreadsUpdateManager.updateUnreadThreadsFromApiObservable().subscribe()
            baseActivity.finish()
            CommonClass.hideSoftKeyboard(baseActivity)
        }

        fun onTelemedClicked() {
            if (isCallAllowed.get()) {
                onCallClicked()
            } else {
                IMLog.i(baseActivity.TAG, "onTelemedClicked: call is not allowed at the moment")
            }
        }

        open fun onCallClicked() {
            // Handled only while the onStart subscription is active; a PublishSubject keeps no
            // history, so taps after onStop are lost.
            callRelay.onNext(Unit)
        }

        fun hideCloseChatNotification() {
            val notificationManager = baseActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.cancel(3002)
        }

        fun onExportClicked() {
            // A null fragment or a missing value counts as false, so the first press turns
            // checkboxes on; a current true sends false.
            val selectCheckboxes: Boolean = (baseActivity.fragment?.switchShowSelectPubSub?.value ?: false)
            baseActivity.updateShowSelectCheckbox(!selectCheckboxes)
        }

        open fun onStart() {
            compositeDisposable.add(
                callRelay
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        IMLog.i(baseActivity.TAG, "onCallClicked: conversation jid=${baseActivity.conversation.jid}")
                        videoCallManager.makeCall(baseActivity, baseActivity.conversation)
                    }
                    .subscribe()
            )
            compositeDisposable.add(
                videoCallManager.outgoingCallAllowed(baseActivity.conversation)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // The atomic flag and the LiveData are updated together on the main
                        // thread, so the gate and the UI agree.
                        isCallAllowed.set(it)
                        videoCallSupported.value = it
                    }
                    .subscribe()
            )
        }

        open fun onStop() {
            // clear rather than dispose, so the next onStart can add new subscriptions to the same
            // container.
            compositeDisposable.clear()
        }
    }
}
