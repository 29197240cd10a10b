/*
 * Runs a chat screen that shows one conversation's messages through ChatAdapter, sends text and
 * image attachments, and reports typing events. newInstance packs the conversation into the
 * arguments, and onCreate reads it back, builds ChatViewModel and attaches LiveData observers.
 * onCreateView then builds the binding, adapter, dialogs and listeners; it uses viewModel, so
 * onCreate must run first. Keystrokes from the compose field go into composingPublisher, which
 * subscribeComposing throttles before sending event notifications, while handlerAnim sequences the
 * send and attachment button slides. The typing-indicator receivers and the app's chatting user
 * are set while the screen is started and cleared when it stops.
 */
package com.elrivia.app.ui.chat

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrivia.app.ImydApp
import com.elrivia.app.ui.emr.EmrExportActivity
import com.elrivia.app.utils.CacheFileHelper
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.FileUtils
import com.elrivia.popupwindow.ActionItem
import com.elrivia.popupwindow.QuickAction
import com.elrivia.staffModule.AllPermissionCheckActivity
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ChatFragmentBinding
import com.velsavio.camera.TakePictureActivity
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Type
import com.velsavio.logs.IMLog
import com.velsavio.utils.getThreadNameForContacts
import com.velsavio.xmppclient.networking.DefObserver

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.util.concurrent.TimeUnit

import org.jivesoftware.smack.packet.Message

class ChatFragment : Fragment() {
    /**
     * Tag for every IMLog call made here.
     */
    private val TAG = javaClass.simpleName
    /**
     * In milliseconds; used by the bottom slide animations and as the delay that afterTextChanged
     * uses before posting handlerAnim messages.
     */
    private val DEFAULT_DURATION = 350L
    /**
     * onActivityResult uses these two request codes to tell a camera result from a gallery result.
     */
    val REQUEST_CODE_TAKE_PICTURE = 2
    val REQUEST_CODE_GALLERY = 1

    /**
     * Both receivers are created in initBroadcastReceivers and only take effect between onStart's
     * registration and onStop's unregistration.
     */
    protected var composing: BroadcastReceiver? = null
    protected var cancelComposing: BroadcastReceiver? = null

    /**
     * Read from the "conversation" argument in onCreate, which dereferences it with !!, so a
     * fragment built without that argument throws before its view exists.
     */
    var conversation: Conversation? = null
    /**
     * Set in onCreateView to a third of the screen height and half its width, then passed to
     * processImageOutPut; a 1080x1920 screen gives maxWidth 540 and maxHeight 640.
     */
    private var maxHeight = 0
    private var maxWidth = 0
    /**
     * Holds the camera output file between openCamera and the REQUEST_CODE_TAKE_PICTURE result.
     */
    private var fileTemp: File? = null
    private lateinit var viewModel: ChatViewModel
    private lateinit var binding: ChatFragmentBinding
    private lateinit var loggedUser: String
    private var progressDialog: ProgressDialog? = null
    private lateinit var noConnectionDialog: AlertDialog
    private lateinit var compositeDisposable: CompositeDisposable
    private var composingDisposable: Disposable? = null
    private lateinit var adapter: ChatAdapter
    private lateinit var imydApp: ImydApp
    /**
     * Set by onHeaderClick to the id of the message at the last visible list position when older
     * messages are requested.
     */
    private var lastLoadedMessageId: String? = null
    /**
     * Taken from the "dont_request_focus" argument and cleared after the first onResume, so only
     * that first resume skips focusing the compose field.
     */
    private var dontRequestFocusWhenResume = false
    /**
     * Filled by getSize in onCreateView and passed with each image to processImageOutPut.
     */
    private val displaySize = Point()

    /**
     * Popup menus keyed by the action combination they hold; filled by initQuickActions, handed to
     * the adapter and closed by clearAllBubbles.
     */
    private val quickActions = HashMap<String, QuickAction>()
    /**
     * quickActionListener matches on these ids 1 to 4, not on the labels.
     */
    private val actionResend = ActionItem(1, "Resend", null)
    private val actionDelete = ActionItem(2, "Delete", null)
    private val actionForward = ActionItem(3, "Forward", null)
    private val actionReadBy = ActionItem(4, "Read by", null)
    /**
     * Typing events pass through here; sendTypingStatus offers them and subscribeComposing
     * consumes them.
     */
    private val composingPublisher = PublishProcessor.create<EventType>()
    /**
     * chat for a one-to-one conversation, groupchat otherwise; it stays null if the arguments have
     * no conversation.
     */
    private var chatType: Message.Type? = null
    private val presenter = PresenterImpl(this)
    /**
     * A BehaviorSubject replays its latest value to new subscribers; onCreate seeds it with false
     * and updateShowSelectCheckbox pushes each change.
     */
    val switchShowSelectPubSub = BehaviorSubject.create<Boolean>()

    companion object {

        // The argument keys written here must match the ones onCreate reads, and the conversation
        // is stored with putSerializable.
        fun newInstance(conversation: Conversation, dontRequestFocus: Boolean = false): ChatFragment {
            val chatFragment = ChatFragment()
            val arg = Bundle().apply {
                putSerializable("conversation", conversation)
                putBoolean("dont_request_focus", dontRequestFocus)
            }
            chatFragment.arguments = arg
            return chatFragment
        }
    }

    /**
     * Shared by the layout binding and the adapter's header; clicks from any other view id fall
     * through to the empty branch.
     */
    private val clicker = View.OnClickListener { view ->
        when (view?.id) {
            R.id.send -> sendMessage()
            R.id.button1 -> //load previous
                onHeaderClick(view)
            R.id.imageButton1 -> attachCameraImage()
            R.id.imageButton2 -> attachGalleryImage()
            R.id.attachment -> showAttachmentLayout()
            else -> {
            }
        }
    }

    /**
     * With permission, the attachment panel slides out before the picker opens; without it, the
     * permission screen opens and the picker does not.
     */
    private fun attachGalleryImage() {
        if (DeviceUtils.hasFeaturePermissions(requireContext(), DeviceUtils.FeaturePermissions.GALLERY)) {
            binding.attachmentView.visibility = View.GONE
            binding.attachmentView.startAnimation(outToRightAnimation())
            openGallery()
        } else {
            startActivity(AllPermissionCheckActivity.createIntent(requireContext(), null, DeviceUtils.FeaturePermissions.GALLERY))
        }
    }

    /**
     * The picked image comes back through onActivityResult under REQUEST_CODE_GALLERY.
     */
    private fun openGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY)
    }

    /**
     * Builds three popups; the same actionDelete item goes into all three and actionForward into
     * two. Every popup uses one listener and is made focusable, and mWindow!! throws if a popup
     * has no window.
     */
    private fun initQuickActions() {
        var tempQuickActions = QuickAction(context, QuickAction.HORIZONTAL)
        tempQuickActions.addActionItem(actionResend)
        tempQuickActions.addActionItem(actionDelete)
        tempQuickActions.setOnActionItemClickListener(quickActionListener)
        tempQuickActions.mWindow!!.isFocusable = true
        quickActions["Resend&Delete"] = tempQuickActions
        tempQuickActions = QuickAction(context, QuickAction.HORIZONTAL)
        tempQuickActions.addActionItem(actionDelete)
        tempQuickActions.addActionItem(actionForward)
        tempQuickActions.setOnActionItemClickListener(quickActionListener)
        tempQuickActions.mWindow!!.isFocusable = true
        quickActions["Delete&Forward"] = tempQuickActions

        tempQuickActions = QuickAction(context, QuickAction.HORIZONTAL)
        tempQuickActions.addActionItem(actionDelete)
        tempQuickActions.addActionItem(actionForward)
        tempQuickActions.addActionItem(actionReadBy)
        tempQuickActions.setOnActionItemClickListener(quickActionListener)
        tempQuickActions.mWindow!!.isFocusable = true
        quickActions["Delete&Forward&readBy"] = tempQuickActions
    }

    /**
     * Resend and Forward need a live connection and show the no-connection dialog otherwise;
     * Delete and Read by run offline. The position is passed on unchanged.
     */
    private val quickActionListener = QuickAction.OnActionItemClickListener { quickAction, position, actionId ->

        if (actionId == 1) {
            if (viewModel.isConnected()) {
                viewModel.resend(position)
            } else {
                noConnectionDialog.show()
            }
        } else if (actionId == 2) {
            viewModel.deleteMessage(position)
        } else if (actionId == 3) {
            if (viewModel.isConnected()) {
                viewModel.forwardMessage(position)
            } else {
                noConnectionDialog.show()
            }
        } else if (actionId == 4) {
            showReadByScreen(position)
        }
    }

    /**
     * The item at pos must be a ChatAdapter.DecoratedMessage or the cast throws. The action string
     * includes the current time, so each launch carries a different action.
     */
    fun showReadByScreen(pos: Int) {
        var messageId = (adapter.messages[pos] as ChatAdapter.DecoratedMessage).data.messageId
        startActivity(Intent(context, ReadByActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction("actionstring" + System.currentTimeMillis())
                .putExtra("conversation", conversation)
                .putExtra("message_id", messageId)
        )
    }

    /**
     * Toggles the attachment panel with the matching slide, but only while connected.
     */
    private fun showAttachmentLayout() {
        if (viewModel.isConnected()) {
            if (binding.attachmentView.visibility == View.VISIBLE) {
                binding.attachmentView.visibility = View.GONE
                binding.attachmentView.startAnimation(outToRightAnimation())
            } else {
                binding.attachmentView.visibility = View.VISIBLE
                binding.attachmentView.startAnimation(inFromRightAnimation())
            }
        } else {
            noConnectionDialog.show()
        }
    }

    /**
     * Same flow as attachGalleryImage, for the camera permission.
     */
    private fun attachCameraImage() {
        if (DeviceUtils.hasFeaturePermissions(requireContext(), DeviceUtils.FeaturePermissions.CAMERA)) {
            binding.attachmentView.visibility = View.GONE
            binding.attachmentView.startAnimation(outToRightAnimation())
            openCamera()
        } else {
            startActivity(AllPermissionCheckActivity.createIntent(requireContext(), null, DeviceUtils.FeaturePermissions.CAMERA))
        }
    }

    /**
     * fileTemp is set before the activity starts because onActivityResult reads it to find the
     * photo; fileTemp!! throws if getCameraFile returns null.
     */
    private fun openCamera() {
        IMLog.i(TAG, "openCamera")
        fileTemp = CacheFileHelper.getCameraFile(requireContext())

        val intent = TakePictureActivity.createIntent(requireContext(), fileTemp!!.absolutePath)
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE)
    }


    private fun sendMessage() {
        // The button stays disabled until the send callback runs or a dialog is closed.
        // Both dialogs re-enable it.
        binding.send.isEnabled = false
        if (viewModel.isConnected()) {
            // Trimmed text is measured and sent, so surrounding whitespace never counts.
            val text = binding.composeText.text.toString().trim()
            // The limit is inclusive: 2000 characters opens the dialog, 1999 are sent.
            if (text.length >= 2000) {
                showMsgTooLongDialog()
            } else if (text.isNotEmpty()) {
                // The callback scrolls to the newest message and re-enables the send button once
                // the send completes.
                viewModel.sendMessage(text) {
                    adapter.scrollToEnd()
                    binding.send.isEnabled = true
                }
            } else {
                IMLog.w(TAG, "sendMessage: skip sending msg with empty text")
            }
        } else {
            noConnectionDialog.show()
        }
    }

    /**
     * Not cancelable, so only its OK button closes it, and that button restores the send button
     * that sendMessage disabled.
     */
    private fun showMsgTooLongDialog() {
        val builder = AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage("This message is too long. Please shorten it to less than 2000 characters and try again.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton("OK") { dialog, _ ->
                    binding.send.isEnabled = true
                    dialog.cancel()
                }
        builder.show()

    }

    /**
     * Needs viewModel from onCreate. It also recreates compositeDisposable, which onDestroyView
     * disposes, so every new view starts with a live container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        compositeDisposable = CompositeDisposable()
        binding = DataBindingUtil.inflate(inflater, R.layout.chat_fragment, container, false)
        val layoutManager = LinearLayoutManager(activity)

        // Both the OK button and a cancel (back press) re-enable the send button, which
        // sendMessage disabled before it found no connection.
        noConnectionDialog = AlertDialog.Builder(activity)
                .setMessage("Please wait. Connecting to server.")
                .setPositiveButton("OK") { dialog, _ ->
                    binding.send.isEnabled = true
                    dialog.dismiss()
                }
                .setOnCancelListener { binding.send.isEnabled = true }
                .create()

        with(binding.recyclerView) {
            setHasFixedSize(false)
            setLayoutManager(layoutManager)
        }

        // bind the click handler
        binding.clicker = clicker

        // The application object must be an ImydApp; the cast throws otherwise.
        imydApp = activity?.applicationContext as ImydApp
        loggedUser = imydApp.userName

        // Must run before the adapter is built, because the adapter receives the filled
        // quickActions map.
        initQuickActions()
        adapter = ChatAdapter(requireContext(), loggedUser, quickActions, conversation, viewModel.allContacts, ::clearAllBubbles, viewModel::previewAttachment, viewModel::displayedNotification, ::onCallButtonClicked)
        adapter.onHeaderClickListener = clicker
        binding.recyclerView.adapter = adapter

        // Any scroll closes open popups so a menu never stays beside a message that has moved.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                clearAllBubbles()
            }
        })

        binding.composeText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Typing any character closes the attachment panel if it is open.
                if (charSequence.isNotEmpty()) {
                    if (binding.attachmentView.visibility == View.VISIBLE) {
                        binding.attachmentView.visibility = View.GONE
                        binding.attachmentView.startAnimation(outToRightAnimation())
                    }
                }

                try {
                    // Clearing the field sends CANCELLED straight to the service, bypassing the
                    // throttled stream; non-empty text goes through sendTypingStatus. Exceptions,
                    // such as a null conversation, are caught and printed.
                    if (charSequence.isEmpty()) {
                        imydApp.xmppService.sendEventNotification(EventType.CANCELLED, conversation!!.jid, "1234", chatType).subscribe(DefObserver())
                    } else {
                        sendTypingStatus(EventType.COMPOSING)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Pending messages 2 and 3 cancel each other, so only the latest state is animated.
            // Typing "a" posts 3 after 350 ms, which slides the attachment button down and posts 0
            // to show send; clearing posts 2, which slides send away and posts 1 to bring the
            // attachment button back. Whitespace-only text counts as blank here but as non-empty
            // in onTextChanged.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isBlank()) {
                    handlerAnim.removeMessages(3)
                    handlerAnim.sendEmptyMessageDelayed(2, DEFAULT_DURATION)
                } else {
                    handlerAnim.removeMessages(2)
                    handlerAnim.sendEmptyMessageDelayed(3, DEFAULT_DURATION)
                }
            }
        })

        // Ticking the box selects every message and unticking clears them all through the adapter.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked -> adapter.updateAllSelected(isChecked) }
        binding.cancelBtn.setOnClickListener { updateShowSelectCheckbox(false) }
        binding.exportBtn.setOnClickListener {
            // The ids are copied first because updateShowSelectCheckbox(false) unticks checkBox,
            // whose listener calls updateAllSelected(false). checkedIds.value!! throws if the
            // LiveData holds no value.
            val checkedIds = hashSetOf<String>()
            checkedIds.addAll(adapter.checkedIds.value!!)
            updateShowSelectCheckbox(false)

            // One-to-one chats export under the thread name built from both user names, and group
            // chats under the conversation's jid name.
            val emrId = if (Type.ONE_TO_ONE == conversation!!.type) {
                getThreadNameForContacts(imydApp.userName, conversation!!.jid.name)
            } else {
                conversation!!.jid.name
            }
            startActivity(EmrExportActivity.createIntent(
                    requireContext(),
                    emrId,
                    checkedIds.toTypedArray()
            ))

        }
        // Export is enabled and tinted only when at least one id is checked; a null set counts as
        // empty.
        adapter.checkedIds.observe(this, Observer {
            val enabled = (it?.isNotEmpty() ?: false)
            binding.exportBtn.isEnabled = enabled
            val exportColorId =
                    if (enabled) R.color.export_button
                    else R.color.export_button_disabled
            binding.exportBtn.backgroundTintList =
                    ColorStateList.valueOf(
                            ContextCompat.getColor(requireContext(), exportColorId))
        })

        // Computes the image size bounds from the full display metrics; see maxHeight.
        with(DisplayMetrics()) {
            activity?.windowManager?.defaultDisplay?.getMetrics(this)
            maxHeight = heightPixels
            maxWidth = widthPixels

            maxWidth /= 2
            maxHeight /= 3
        }

        activity?.windowManager?.defaultDisplay?.getSize(displaySize)
        // Hands the whole arguments bundle to the view model.
        viewModel.checkForwardMessage(arguments)
        // Starts hidden and shows only once composingPanelVisibilityLiveData emits true.
        binding.composePanel.visibility = View.GONE
        // null counts as false, and a ChatActivity host shows its deleted-user note whenever the
        // panel is hidden.
        viewModel.composingPanelVisibilityLiveData.observe(this, Observer {
            binding.composePanel.visibility = if (it == true) View.VISIBLE else View.GONE
            if (activity is ChatActivity) {
                (activity as ChatActivity).showDeletedUserNote(it != true)
            }
        })
        viewModel.checkIsContactRemoved()
        initBroadcastReceivers()
        return binding.root
    }

    /**
     * Passed to the adapter. The cast throws if the host activity is not a BaseChatActivity, and a
     * null host does nothing.
     */
    private fun onCallButtonClicked() {
        (activity as BaseChatActivity?)?.onTelemedClicked()
    }

    /**
     * Created once per view and registered or unregistered by onStart and onStop.
     */
    private fun initBroadcastReceivers() {
        composing = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val imydJid = intent?.getSerializableExtra("COMPOSING_JID") as? ImydJid
                // In a room the sender is the jid's resource, while name holds the room; in a
                // one-to-one chat the sender is the name.
                val from = if (imydJid?.isRoom == true) imydJid.resource else imydJid?.name

                // only show the indicator for the conversation that is open
                val name = conversation?.jid?.name ?: ""

                // Shows the indicator only when the sender is not the logged-in user, the jid is
                // present, and its name matches the open conversation's jid name. In a room, both
                // checks use the room name while the shown sender is the resource.
                if (from != (imydApp.userName ?: "") && imydJid != null && name == imydJid.name) {
                    binding.tvComposing.text = "$from is writing..."
                    binding.tvComposing.visibility = View.VISIBLE
                }
            }
        }

        // Hides the indicator for any cancel broadcast, whichever conversation it came from.
        cancelComposing = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                binding.tvComposing.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IMLog.i(TAG, "onCreate")
        // Seeds the subject so subscribers see false before any selection change.
        switchShowSelectPubSub.onNext(false)

        val args = arguments
        dontRequestFocusWhenResume = args?.getBoolean("dont_request_focus") ?: false
        if (args != null && args.containsKey("conversation")) {
            conversation = args.getSerializable("conversation") as Conversation?
            chatType = if (conversation != null && conversation!!.isOneToOne) {
                Message.Type.chat
            } else {
                Message.Type.groupchat
            }
        }

        // conversation!! throws here if no conversation argument was given. The factory receives
        // the presenter, which holds a reference to this fragment.
        viewModel = ViewModelProviders.of(this, ChatViewModelFactory(conversation!!, presenter)).get(ChatViewModel::class.java)

        // LiveData delivers to these observers only once the fragment is started, which is after
        // onCreateView has set adapter and binding.
        viewModel.navigateToMsgIdLiveData.observe(this, Observer {
            IMLog.i(TAG, "scrollToMsgId=$it")
            if (it != null) {
                adapter.setScrollToMsgId(it)
            }
        })

        viewModel.messagesWithStatusLiveData.observe(this, Observer {
            IMLog.i(TAG, "updateMessages: size=${it?.size ?: 0}")
            adapter.updateMessages(it)
        })

        viewModel.jidToContactDetailMapLiveData.observe(this, Observer {
            if (it != null) {
                adapter.setContactMap(it)
            }
        })

        viewModel.composeTextLiveData.observe(this, Observer {
            binding.composeText.setText(it)
        })

        // Every emission dismisses the current dialog first, so at most one loading dialog is
        // shown, and it reappears only for true.
        viewModel.isLoading().observe(this, Observer {
            IMLog.d(TAG, "isLoading=$it")
            progressDialog?.dismiss()
            if (true == it) {
                progressDialog = android.app.ProgressDialog.show(context, "", "Loading...", true)
            }
        })
    }

    /**
     * Swaps the compose panel for the export panel and back. Hiding also unticks checkBox, which
     * clears every selection through its listener.
     */
    fun updateShowSelectCheckbox(show: Boolean) {
        switchShowSelectPubSub.onNext(show)
        if (show) {
            binding.composePanel.visibility = View.GONE
            binding.exportPanel.visibility = View.VISIBLE
        } else {
            binding.exportPanel.visibility = View.GONE
            binding.composePanel.visibility = View.VISIBLE
            binding.checkBox.isChecked = false
        }
        adapter.updateShowCheckbox(show)
    }

    /**
     * Moves the view from its place to one parent width to the right over 300 ms, speeding up.
     */
    private fun outToRightAnimation(): Animation {
        val outtoLeft = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        outtoLeft.duration = 300
        outtoLeft.interpolator = AccelerateInterpolator()
        return outtoLeft
    }

    /**
     * The reverse of outToRightAnimation: it enters from one parent width to the right and ends in
     * place.
     */
    private fun inFromRightAnimation(): Animation {
        val inFromRight = TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)
        inFromRight.duration = 300
        inFromRight.interpolator = AccelerateInterpolator()
        return inFromRight
    }


    /**
     * Drops the send button in from 1.5 of its own heights above its place over 400 ms.
     */
    private fun slideTopFetch(): Animation {
        val slideupFetch = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0.0f)
        slideupFetch.duration = 400
        slideupFetch.interpolator = AccelerateInterpolator()
        return slideupFetch
    }

    /**
     * Raises the attachment button from one own height below into place, slowing down.
     */
    private fun slidefromBottom(): Animation {
        val slideup = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        slideup.duration = DEFAULT_DURATION
        slideup.interpolator = DecelerateInterpolator()
        return slideup
    }

    /**
     * Each call also posts message 0 after 75 ms, so the send button starts appearing while the
     * attachment button slides down; the attachment becomes INVISIBLE when the slide ends.
     */
    private fun slidetoBottom(): Animation {
        handlerAnim.sendEmptyMessageDelayed(0, 75)
        val slidedown = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        slidedown.duration = DEFAULT_DURATION
        slidedown.interpolator = AccelerateInterpolator()
        slidedown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                binding.attachment.visibility = View.INVISIBLE
            }
        })
        return slidedown
    }

    /**
     * Each call posts message 1 after 200 ms to bring the attachment button back. The view moves
     * up by one own height and is made INVISIBLE at the end, which later lets message 3 run.
     */
    private fun slideBottomFetch(v: View): Animation {
        handlerAnim.sendEmptyMessageDelayed(1, 200)
        val slideDown_Fetch = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f)
        slideDown_Fetch.duration = DEFAULT_DURATION
        slideDown_Fetch.interpolator = AccelerateInterpolator()
        slideDown_Fetch.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                v.visibility = View.INVISIBLE
            }
        })
        return slideDown_Fetch
    }

    internal fun sendTypingStatus(eventType: EventType) {
        // The stream from subscribeComposing ends after a second of silence, which disposes the
        // subscription, so the next keystroke subscribes again before offering.
        if (composingDisposable == null || composingDisposable!!.isDisposed) {
            subscribeComposing()
        }
        composingPublisher.offer(eventType)
    }

    // 0: show send button, 1: show attachment button, 2: hide send button, 3: hide attachment button
    private var handlerAnim: Handler = object : Handler() {
        // A Handler built without a Looper uses the constructing thread's Looper; the what codes
        // follow the comment above. Messages 2 and 3 check the send button's visibility first, so
        // repeated posts do not restart an animation.
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == 0) {
                binding.send.visibility = View.VISIBLE
                binding.send.isEnabled = true
                binding.send.startAnimation(slideTopFetch())
            } else if (msg.what == 1) {
                binding.attachment.visibility = View.VISIBLE
                binding.attachment.startAnimation(slidefromBottom())
            } else if (msg.what == 2) {
                if (binding.send.visibility == View.VISIBLE) {
                    binding.send.startAnimation(slideBottomFetch(binding.send))
                }
            } else if (msg.what == 3) {
                if (binding.send.visibility == View.INVISIBLE) {
                    binding.attachment.startAnimation(slidetoBottom())
                }
            }
        }
    }

    /**
     * The view must be a Button for the cast. It records the message at the last visible position
     * before asking the view model for older messages.
     */
    private fun onHeaderClick(view: View?) {
        (view as Button).text = "Loading.."

        lastLoadedMessageId = (adapter.messages[(binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()] as ChatAdapter.DecoratedMessage).data.messageId
        viewModel.loadOldest()
    }

    /**
     * Marks the conversation's jid name as the chatting user; onResume later replaces it with the
     * full jid.
     */
    override fun onStart() {
        super.onStart()
        imydApp.setChattingUser(conversation?.jid?.name)
        if (composing != null) {
            context?.registerReceiver(composing, IntentFilter("EVENT_NOTIFICATION_COMPOSING_INTENT"))
        }
        if (cancelComposing != null) {
            context?.registerReceiver(cancelComposing, IntentFilter("EVENT_NOTIFICATION_CANCEL_INTENT"))
        }
    }

    /**
     * Also hides the indicator, so a stale "writing" label is gone when the screen returns.
     */
    override fun onStop() {
        super.onStop()
        imydApp.setChattingUser("")
        if (composing != null) {
            context?.unregisterReceiver(composing)
        }
        if (cancelComposing != null) {
            context?.unregisterReceiver(cancelComposing)
        }
        binding.tvComposing.visibility = View.GONE
    }

    /**
     * Cancelled or failed results are ignored. A camera result reuses fileTemp, and a gallery
     * result first copies the picked Uri into a file; a null copy or an exception shows a toast
     * instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            viewModel.processImageOutPut(fileTemp, displaySize, maxHeight, maxWidth)
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            try {
                val file = FileUtils.copyUriStreamToImgFile(imydApp, data?.data)

                if (file != null) {
                    IMLog.d(TAG, "onActivityResult: gallery: file path: ${file.name}")
                    viewModel.processImageOutPut(file, displaySize, maxHeight, maxWidth)
                } else {
                    IMLog.e(TAG, "onActivityResult: gallery: failed getting stream from ${data?.data}")
                    activity?.apply {
                        Toast.makeText(this, "Image attachment error", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                IMLog.e(TAG, "onActivityResult: error=${e.message}", e)
                Toast.makeText(context, "Could not attach file", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Dismisses only the popups that are still showing.
     */
    fun clearAllBubbles() {

        for ((_, value) in quickActions) {
            if (!value.isDismissed) {
                value.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // conversation!! throws if it is null; viewModel.onResume follows the chatting-user
        // update.
        imydApp.setChattingUser(conversation!!.jid.jid)
        viewModel.onResume()
        if (!dontRequestFocusWhenResume) {
            binding.composeText.requestFocus()
        }
        // Cleared after any resume, so only the first resume can skip focusing.
        dontRequestFocusWhenResume = false
    }

    /**
     * Clears the chatting user before the view model pauses.
     */
    override fun onPause() {
        super.onPause()
        imydApp.setChattingUser("")
        viewModel.onPause()
    }

    /**
     * Disposes both subscriptions. The adapter is detached from the list before it is destroyed,
     * so the RecyclerView does not keep a destroyed adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        if (composingDisposable != null && !composingDisposable!!.isDisposed) {
            composingDisposable!!.dispose()
        }

        binding.recyclerView.adapter = null
        adapter.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        IMLog.i(TAG, "onDestroy")

        // A loading dialog that is still showing when the fragment is destroyed is dismissed here.
        progressDialog?.dismiss()
    }

    /**
     * Events are handled on the io scheduler and throttleFirst lets the first one through in each
     * 1 s window. With keystrokes at 0, 0.3 and 0.6 s, only the first COMPOSING is sent. No event
     * by 1.6 s trips the timeout, whose error onErrorReturn turns into a single CANCELLED before
     * the stream completes.
     */
    private fun subscribeComposing() {
        composingDisposable = composingPublisher
                .observeOn(Schedulers.io())
                .timeout(1, TimeUnit.SECONDS)
                .throttleFirst(1, TimeUnit.SECONDS)
                .onErrorReturn { EventType.CANCELLED }
                .subscribe(Consumer { type ->
                    val xmppService = imydApp.xmppService
                    xmppService.sendEventNotification(type, conversation!!.jid, "1234", chatType).subscribe(DefObserver())
                }, Consumer { throwable -> IMLog.e(TAG, "can't send typing status", throwable) })
    }
}
