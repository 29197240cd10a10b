/*
 * Feeds a chat RecyclerView with rows for own and received text, own and received files,
 * call-history entries, broadcast notices and one header row with a button. updateMessages wraps
 * raw messages into DecoratedMessage items, puts the header first, refreshes the list and decides
 * whether to scroll. getItemViewType and onCreateViewHolder then pick a holder, and each holder's
 * bind fills its views. Selection mode is shared state: showCheckbox and checkedIds are read
 * through bindCheckbox. Avatars come from setContactMap, and call labels come from
 * allContactsObserver; both trigger a full rebind.
 */
package com.elrivia.app.ui.chat

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.elrivia.app.AppConstants
import com.elrivia.app.model.CallHistoryModel
import com.elrivia.app.model.CallHistoryStatus
import com.elrivia.helpers.BitmapConverter
import com.elrivia.popupwindow.QuickAction
import com.elrivia.ui.R
import com.elrivia.ui.databinding.BroadcastMessageToMeBinding
import com.elrivia.ui.databinding.CallHistoryBinding
import com.elrivia.ui.databinding.FileFromMeBinding
import com.elrivia.ui.databinding.FileToMeBinding
import com.elrivia.ui.databinding.ItemBroadcastMessageAttachmentBinding
import com.elrivia.ui.databinding.MemberChatMessageBinding
import com.elrivia.ui.databinding.MyChatMessageBinding
import com.velsavio.domain.model.BroadcastMessage
import com.velsavio.domain.model.BroadcastMessageAttachment
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.MessageWithLastStatus
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.logs.IMLog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Rows invoke these callbacks. openFile gets the message id, the major MIME type and the file
 * name. onCallClickedCallback fires from call icons, clearAllBubbles from taps on text bubbles,
 * and displayedNotification on every bind. quickActions is looked up by the keys "Delete&Forward",
 * "Resend&Delete" and "Delete&Forward&readBy"; a missing key shows no popup.
 */
class ChatAdapter(
    val context: Context,
    val loggedUser: String,
    val quickActions: HashMap<String, QuickAction>,
    val conversation: Conversation?,
    val allContactsObserver: BehaviorSubject<Map<String, ContactDetail>>,
    val clearAllBubbles: () -> Unit,
    val openFile: (Attachment) -> Unit,
    val displayedNotification: (MessageWithLastStatus) -> Unit,
    val onCallClickedCallback: () -> Unit
) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    private val TAG = javaClass.simpleName
    private val compositeDisposable = CompositeDisposable()
    /**
     * The what code for the only kind of Message scrollHandler acts on. Removing messages with
     * this code cancels a pending scroll.
     */
    private var SCROLL_MESSAGE: Int = 0
    /**
     * Written only by setContactMap and read by resolveAvatar. It starts empty, so every avatar
     * shows the default drawable until a map arrives.
     */
    private var contactDetailMap: Map<String, ContactDetail> = mapOf()
    /**
     * When true, updateMessages inserts a synthetic message with id "HEADER" at index 0.
     */
    private var showHeader = true
    private var imageLoader: ImageLoader = ImageLoader.getInstance()
    /**
     * Set in onAttachedToRecyclerView and null until then, so scroll requests made before
     * attachment do nothing.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * One-shot scroll target for the next updateMessages call, which clears it whether or not the
     * id is found.
     */
    private var scrollToMsgId: String? = null
    private var showCheckbox: Boolean = false
    /**
     * Read only when a HeaderHolder is constructed. It must be set before the header row is first
     * inflated to reach its button.
     */
    var onHeaderClickListener: View.OnClickListener? = null

    /**
     * Carries a message plus the model that updateMessages parsed from it. callHistoryModel is set
     * for the call-history versions, broadcastMessage for the broadcast version, and neither
     * otherwise.
     */
    data class DecoratedMessage(
        val data: MessageWithLastStatus,
        val callHistoryModel: CallHistoryModel? = null,
        val broadcastMessage: BroadcastMessage? = null
    )

    /**
     * type holds the part of the MIME type before the first "/", so "image/png" gives "image".
     */
    data class Attachment(val msgId: String, val type: String, val filePath: String)

    /**
     * Rows in display order. With the header enabled, index 0 is the header, so every position is
     * one higher than in the list passed to updateMessages.
     */
    val messages = mutableListOf<DecoratedMessage>()
    /**
     * The held set is changed in place and then reassigned to itself, because LiveData notifies
     * observers on setValue but not when the held set is mutated.
     */
    val checkedIds = MutableLiveData<HashSet<String>>(hashSetOf())

    /**
     * Bound to the main looper, so delayed scroll requests always run on the UI thread.
     */
    private val scrollHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Other what codes are ignored; arg1 carries the target adapter position.
            if (msg.what == SCROLL_MESSAGE) {
                IMLog.i(TAG, "handleMessage: $msg")
                scrollToPosition(msg.arg1)
            }
        }

        private fun scrollToPosition(position: Int) {
            IMLog.i(TAG, "scrollToPosition: $position")
            recyclerView?.scrollToPosition(position)
        }
    }

    private var loadMessagesDisposable: CompositeDisposable? = null
    private var options: DisplayImageOptions

    init {
        // Works with getItemId, which derives each row's id from its messageId, so a message keeps
        // its row identity across updateMessages calls.
        setHasStableIds(true)
        loadMessagesDisposable = CompositeDisposable()
        imageLoader.init(ImageLoaderConfiguration.createDefault(context))
        // Caches in memory only, scales exactly and uses a corner radius of 0. An empty URI or a
        // failed load shows the default avatar.
        options = DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.chat_profile_default)
            .showImageOnFail(R.drawable.chat_profile_default)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(RoundedBitmapDisplayer(0))
            .build()
        // BehaviorSubject replays its latest value to new subscribers, so an existing contact map
        // causes an immediate rebind. Each later emission rebinds all rows. The map is not stored
        // here: call labels read allContactsObserver.value at bind time.
        compositeDisposable.add(allContactsObserver
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                notifyDataSetChanged()
            }
            .subscribe()
        )
    }

    /**
     * Maps each ViewTypes ordinal from getItemViewType to a layout and holder. FROM_ME and any
     * unmatched value fall to the else branch, which inflates with the adapter's context rather
     * than the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ViewTypes.BROADCAST.ordinal -> Broadcasts(
                LayoutInflater.from(parent.context).inflate(R.layout.broadcast_message_to_me, parent, false)
            )
            ViewTypes.CALL_HISTORY.ordinal -> CallHistory(
                LayoutInflater.from(parent.context).inflate(R.layout.call_history, parent, false)
            )
            ViewTypes.FILE_FROM_ME.ordinal -> FileFromMeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.file_from_me, parent, false)
            )
            ViewTypes.FILE_TO_ME.ordinal -> FileToMeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.file_to_me, parent, false)
            )
            ViewTypes.TO_ME.ordinal -> MessageToMeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.member_chat_message, parent, false)
            )
            ViewTypes.HEADER.ordinal -> HeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.header_list, parent, false)
            )
            else -> MessageFromMeHolder(
                LayoutInflater.from(context).inflate(R.layout.my_chat_message, parent, false)
            )
        }
    }

    /**
     * The checks run in order: the header id first, then the call-history versions, then the
     * broadcast version, and only then the sender decides the direction. For example, a
     * call-history message sent by loggedUser is CALL_HISTORY, not FROM_ME, and a file message
     * from someone else is FILE_TO_ME.
     */
    override fun getItemViewType(position: Int): Int {
        val data = messages[position].data

        return when {
            data.messageId == "HEADER" -> ViewTypes.HEADER.ordinal
            data.vers == AppConstants.CALL_HISTORY_MESSAGE_VERSION || data.vers == AppConstants.GROUP_CALL_HISTORY_MESSAGE_VERSION -> ViewTypes.CALL_HISTORY.ordinal
            data.vers == AppConstants.BROADCAST_MESSAGE_VERSION -> ViewTypes.BROADCAST.ordinal
            data.sender == loggedUser -> when {
                data.file -> ViewTypes.FILE_FROM_ME.ordinal
                else -> ViewTypes.FROM_ME.ordinal
            }
            else -> when {
                data.file -> ViewTypes.FILE_TO_ME.ordinal
                else -> ViewTypes.TO_ME.ordinal
            }
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * The String hash of messageId widened to Long; the header row's id is the hash of "HEADER".
     */
    override fun getItemId(position: Int): Long {
        return messages[position].data.messageId.hashCode().toLong()
    }

    /**
     * Runs on every bind, including the header row and the rebinds caused by notifyDataSetChanged.
     * displayedNotification can therefore receive the same message many times.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val decoratedMessage = messages[position]
        holder.bind(decoratedMessage, position)

        // Report displayed messages
        displayedNotification(decoratedMessage.data)
    }

    private fun resolveAvatar(msg: MessageWithLastStatus, imageView: ImageView) {
        val contactDetail = contactDetailMap[msg.sender]
        val pathToLocalPhoto = contactDetail?.pathToLocalPhoto

        if (TextUtils.isEmpty(pathToLocalPhoto)) {
            imageView.setImageResource(R.drawable.chat_profile_default)
        } else {
            imageLoader.displayImage("file://$pathToLocalPhoto", imageView, options)
        }
    }

    /**
     * Base for every row type. bind receives the row's adapter position, and bindCheckbox gives
     * all rows the same selection behaviour.
     */
    abstract inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val adapter get() = this@ChatAdapter
        abstract fun bind(message: DecoratedMessage, position: Int)
        /**
         * Must run on every bind because holders are recycled. It either wires the click catcher
         * to toggle selection or removes its listener and clickability. It always resets the
         * checkbox's visibility and checked state from checkedIds. The toggle listener uses the
         * position captured at this bind to find the message id.
         */
        fun bindCheckbox(checkbox: CheckBox, position: Int, clickCatcher: View) {
            if (showCheckbox) {
                clickCatcher.setOnClickListener {
                    checkbox.isChecked = !checkbox.isChecked
                    val messageId = messages[position].data.messageId
                    checkedIds.value?.let { ids ->
                        if (checkbox.isChecked) ids.add(messageId) else ids.remove(messageId)
                    }
                    checkedIds.value = checkedIds.value
                }
            } else {
                clickCatcher.setOnClickListener(null)
                clickCatcher.isClickable = false
            }
            checkbox.visibility = if (showCheckbox) View.VISIBLE else View.GONE
            checkbox.isChecked = checkedIds.value?.contains(messages[position].data.messageId) ?: false
        }
    }

    /**
     * Holds both the outgoing and incoming call layouts in one view and shows one of them,
     * depending on whether the user started the call.
     */
    inner class CallHistory(view: View) : ViewHolder(view) {

        private val binding = CallHistoryBinding.bind(view)

        override fun bind(message: DecoratedMessage, position: Int) {
            // When callHistoryModel is null, only the checkbox is rebound and both sublayouts keep
            // their earlier state.
            bindCheckbox(binding.checkBox, position, binding.clickCatcher)

            // Bind View based on message type (FROM_ME or TO_ME)
            message.callHistoryModel?.let { callHistoryModel ->
                if (callHistoryModel.isCallInitiator) {
                    bindLayoutFromMe(message)
                } else {
                    bindLayoutToMe(message)
                }
            }
        }

        private fun bindLayoutFromMe(message: DecoratedMessage) {
            // View Binding
            binding.layoutToMe.root.visibility = View.GONE
            binding.layoutFromMe.root.visibility = View.VISIBLE

            message.callHistoryModel?.let { callHistoryModel ->
                val startHidden = if (callHistoryModel.startTime == null) View.GONE else View.VISIBLE
                // The start value and label hide together when there is no start time; the
                // duration value and label below work the same way.
                binding.layoutFromMe.startValue.visibility = startHidden
                binding.layoutFromMe.startLabel.visibility = startHidden

                // Start call Value the time call started
                binding.layoutFromMe.startValue.text = callHistoryModel.startTime

                // Start call label
                val contactName = if (conversation?.isOneToOne == true || callHistoryModel.status == CallHistoryStatus.NOT_ANSWERED) {
                    conversation?.name ?: ""
                } else {
                    // Other participants by display name, falling back to their jid
                    callHistoryModel.participantJids
                        ?.filter { it != loggedUser }
                        ?.map { allContactsObserver.value?.get(it)?.displayName ?: it }
                        ?.joinToString(", ")
                        ?: conversation?.name ?: ""
                }
                // contactName is the conversation name for one-to-one chats and for NOT_ANSWERED
                // calls. Otherwise it joins the participants other than loggedUser. For example,
                // participants [loggedUser, "a", "b"], with "a" named "Ann" in the contacts map,
                // give "Ann, b". A null participant list falls back to the conversation name, then
                // to "".
                binding.layoutFromMe.startLabel.text = callHistoryModel.getStartCallLabel(contactName)

                // End call Value the time call ended
                binding.layoutFromMe.endValue.text = callHistoryModel.endTime

                // End call label
                binding.layoutFromMe.endLabel.text = callHistoryModel.getEndCallLabel(contactName)

                // Call icon
                binding.layoutFromMe.icon.setImageResource(callHistoryModel.getImageResId())
                // Call button
                binding.layoutFromMe.icon.setOnClickListener {
                    onCallClickedCallback()
                }

                // Left colored layout
                binding.layoutFromMe.leftLayout.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, callHistoryModel.getStatusColorResId())
                )

                // Call duration
                val hideCallDuration = if (callHistoryModel.duration == null) View.GONE else View.VISIBLE
                binding.layoutFromMe.durationValue.text = callHistoryModel.duration
                binding.layoutFromMe.durationValue.visibility = hideCallDuration
                binding.layoutFromMe.durationLabel.visibility = hideCallDuration

                // Avatar
                resolveAvatar(message.data, binding.layoutFromMe.myImage)
            }
        }

        /**
         * Mirrors bindLayoutFromMe on the incoming layout. Only the label choice differs, and the
         * status colour goes on the right-hand block.
         */
        private fun bindLayoutToMe(message: DecoratedMessage) {
            // View Binding
            binding.layoutFromMe.root.visibility = View.GONE
            binding.layoutToMe.root.visibility = View.VISIBLE

            message.callHistoryModel?.let { callHistoryModel ->
                val startHidden = if (callHistoryModel.startTime == null) View.GONE else View.VISIBLE
                binding.layoutToMe.startValue.visibility = startHidden
                binding.layoutToMe.startLabel.visibility = startHidden

                // Start call Value time call started
                binding.layoutToMe.startValue.text = callHistoryModel.startTime

                // Start call label
                val contactName = when {
                    conversation?.isOneToOne == true -> conversation?.name
                    // A missed call names the caller by display name, or by the raw callerJid.name
                    // when the contact is unknown.
                    callHistoryModel.status == CallHistoryStatus.MISSED -> allContactsObserver.value?.get(callHistoryModel.callerJid.name)?.displayName?.toString() ?: callHistoryModel.callerJid.name
                    // Other participants by display name, falling back to their jid
                    else -> callHistoryModel.participantJids
                        ?.filter { it != loggedUser }
                        ?.map { allContactsObserver.value?.get(it)?.displayName ?: it }
                        ?.joinToString(", ")
                        ?: conversation?.name
                } ?: ""
                // The choice order is one-to-one conversation name, then the missed-call caller,
                // then the other participants. The trailing elvis turns any remaining null, such
                // as a missing conversation name, into "".
                binding.layoutToMe.startLabel.text = callHistoryModel.getStartCallLabel(contactName)

                // End call Value time call ended
                binding.layoutToMe.endValue.text = callHistoryModel.endTime

                // End call label
                binding.layoutToMe.endLabel.text = callHistoryModel.getEndCallLabel(contactName)

                // Call icon
                binding.layoutToMe.icon.setImageResource(callHistoryModel.getImageResId())
                // Call button
                binding.layoutToMe.icon.setOnClickListener {
                    onCallClickedCallback()
                }

                // Right colored layout
                binding.layoutToMe.rightLayout.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(context, callHistoryModel.getStatusColorResId())
                )

                // Call duration
                val hideCallDuration = if (callHistoryModel.duration == null) View.GONE else View.VISIBLE
                binding.layoutToMe.durationValue.text = callHistoryModel.duration
                binding.layoutToMe.durationValue.visibility = hideCallDuration
                binding.layoutToMe.durationLabel.visibility = hideCallDuration

                // Avatar
                resolveAvatar(message.data, binding.layoutToMe.myImage)
            }
        }
    }

    inner class Broadcasts(view: View) : ViewHolder(view) {

        private val binding = BroadcastMessageToMeBinding.bind(view)

        override fun bind(message: DecoratedMessage, position: Int) {
            // Attachment shown as the head image
            val isHeadImage = IsImageAttachment

            // isHeadImage is a predicate on attachments. It picks the head image here and keeps
            // that attachment's thumbnail out of the list icons below. When broadcastMessage is
            // null, the row keeps whatever the recycled view showed before.
            message.broadcastMessage?.let { broadcastMessage ->
                // Subject
                binding.subject.text = broadcastMessage.subject
                // Text
                binding.text.text = broadcastMessage.text
                // Time stamp
                binding.timestamp.text = message.data.getFormattedTimestamp("MMMM d hh:mm aaa")

                // Hidden by default, and the click listener is cleared when no attachment matches,
                // so a recycled row keeps no earlier image or click target.
                binding.headImage.visibility = View.GONE
                broadcastMessage.attachments.firstOrNull(isHeadImage)?.let { attachment ->
                    binding.headImage.visibility = View.VISIBLE
                    // Head image
                    binding.headImage.setImageBitmap(
                        BitmapConverter.instance.convertBase64ToBitmap(attachment.thumbnail)
                    )
                    binding.headImage.setOnClickListener {
                        // Splitting the MIME type keeps only its major part, so "image/jpeg" gives
                        // "image" as the Attachment type.
                        openFile(Attachment(message.data.messageId, attachment.mime.split("/").first(), attachment.fileName))
                    }
                } ?: run {
                    binding.headImage.setOnClickListener(null)
                }

                // Attachments
                if (broadcastMessage.attachments.isNotEmpty()) {

                    // A recycled row still holds the attachment views from its last bind, so the
                    // container is emptied before one row per attachment is added.
                    binding.attachments.removeAllViews()

                    broadcastMessage.attachments
                        .forEach { attachment ->
                            ItemBroadcastMessageAttachmentBinding.inflate(
                                LayoutInflater.from(binding.attachments.context),
                                binding.attachments,
                                false
                            ).apply {

                                // Thumbnails appear only for attachments that are not the head
                                // image. The head-image attachment and attachments without a
                                // thumbnail get a bitmap chosen from the file name, so the head
                                // image still appears in the list.
                                if (attachment.thumbnail != null && !isHeadImage(attachment)) {
                                    icon.setImageBitmap(
                                        BitmapConverter.instance
                                            .convertBase64ToBitmap(attachment.thumbnail)
                                    )
                                } else {
                                    icon.setImageBitmap(
                                        BitmapConverter.instance
                                            .getAttachmentTypeBitmap(attachment.fileName)
                                    )
                                }

                                fileName.text = attachment.fileName
                                root.setOnClickListener {
                                    openFile(Attachment(message.data.messageId, attachment.mime.split("/").first(), attachment.fileName))
                                }

                                // Inflated with attachToParent false, so each row must be added to
                                // the container explicitly.
                                binding.attachments.addView(root)
                            }
                        }
                    binding.attachmentsTopDivider.visibility = View.VISIBLE
                    binding.attachments.visibility = View.VISIBLE
                } else {
                    // With no attachments, the container is only hidden; earlier child views stay
                    // until the next non-empty bind clears them.
                    binding.attachmentsTopDivider.visibility = View.GONE
                    binding.attachments.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The init block calls initViews before attaching listeners, so subclasses must set container
     * and textView there. Their lateinit bindings are assigned in that same call, because the
     * superclass init runs before the subclass body.
     */
    abstract inner class TextViewHolder(view: View) : ViewHolder(view) {

        var container: RelativeLayout? = null
        var textView: TextView? = null
        var msg: MessageWithLastStatus? = null
        var isLongClick = false

        abstract fun showQuickActions(v: View)

        abstract fun initViews()

        init {
            initViews()
            // A tap on the bubble clears bubbles. A long press on the bubble or the text sets
            // isLongClick and opens the quick actions. Returning true from the long-click listener
            // consumes the press, so no click follows it.
            container?.setOnClickListener {
                clearAllBubbles()
            }
            container?.setOnLongClickListener {
                isLongClick = true
                showQuickActions(it)
                true
            }
            textView?.setOnLongClickListener {
                isLongClick = true
                showQuickActions(it)
                true
            }
            // Returns false so the text view still handles every touch; the listener only resets
            // isLongClick when the finger lifts.
            textView?.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    isLongClick = false
                }
                false
            }
        }
    }

    inner class MessageToMeHolder(view: View) : TextViewHolder(view) {

        lateinit var binding: MemberChatMessageBinding

        override fun initViews() {
            binding = MemberChatMessageBinding.bind(view)
            container = binding.chatRl
            textView = binding.Msg
        }

        override fun bind(message: DecoratedMessage, position: Int) {
            bindCheckbox(binding.checkBox, position, binding.clickCatcher)
            binding.chatRl.setTag(R.string.pos, position)
            binding.message = message.data
            // Load avatar
            resolveAvatar(message.data, binding.myImage)
        }

        /**
         * Received text messages offer only the delete-and-forward menu.
         */
        override fun showQuickActions(v: View) {
            quickActions["Delete&Forward"]?.show(v)
        }
    }

    /**
     * Click and long-click listeners are attached once, in init, rather than on each bind. msg
     * keeps the last bound message on this holder, and the holder itself is what
     * FileToMeClickListener receives.
     */
    inner class FileToMeHolder(view: View) : ViewHolder(view) {

        val binding = FileToMeBinding.bind(view)
        var msg: MessageWithLastStatus? = null

        init {
            binding.messageView.setOnClickListener(FileToMeClickListener(this))
            binding.messageView.setOnLongClickListener {
                quickActions["Delete&Forward"]?.show(it)
                true
            }
        }

        override fun bind(message: DecoratedMessage, position: Int) {
            bindCheckbox(binding.checkBox, position, binding.clickCatcher)
            binding.messageView.setTag(R.string.pos, position)
            binding.message = message.data
            msg = message.data
            // Load avatar
            resolveAvatar(message.data, binding.myImage)

            // The message text is decoded from Base64 into the attachment preview bitmap.
            binding.attImg.setImageBitmap(
                BitmapConverter.instance.convertBase64ToBitmap(msg?.text)
            )
        }
    }

    inner class HeaderHolder(view: View) : ViewHolder(view) {

        /**
         * The non-null assertion throws at creation if the inflated layout has no button1.
         */
        val button = view.findViewById<Button>(R.id.button1)!!

        init {
            // Each HeaderHolder adds its own subscription to loadMessagesDisposable, delivered on
            // the main thread to HeaderButtonConsumer. onDetachedFromRecyclerView clears these
            // subscriptions.
            button.setOnClickListener(onHeaderClickListener)
            // Register to the load messages state event bus
            loadMessagesDisposable?.add(
                LoadMessagesStateEventBus.getInstance().busObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HeaderButtonConsumer<Any>(this))
            )
        }

        override fun bind(message: DecoratedMessage, position: Int) {
            // Do nothing. Just display the header
        }
    }

    /**
     * Same as FileToMeHolder for outgoing files, plus a resend alert for failed sends.
     */
    inner class FileFromMeHolder(view: View) : ViewHolder(view) {

        val binding = FileFromMeBinding.bind(view)
        var msg: MessageWithLastStatus? = null

        init {
            binding.chatLayRL.setOnClickListener(FileFromMeClickListener(this))
            binding.chatLayRL.setOnLongClickListener {
                quickActions["Delete&Forward"]?.show(it)
                true
            }
        }

        override fun bind(message: DecoratedMessage, position: Int) {
            bindCheckbox(binding.checkBox, position, binding.clickCatcher)
            binding.chatLayRL.setTag(R.string.pos, position)
            binding.message = message.data
            msg = message.data
            // Load avatar
            resolveAvatar(message.data, binding.myImage)

            binding.attImg.setImageBitmap(
                BitmapConverter.instance.convertBase64ToBitmap(msg?.text)
            )

            // The resend alert appears only when the last status is FAILED; it is hidden for every
            // other status, including SENDING.
            binding.resendAlertIV.visibility =
                if (message.data.lastStatus == EventType.FAILED) View.VISIBLE else View.GONE
        }
    }

    inner class MessageFromMeHolder(view: View) : TextViewHolder(view) {

        lateinit var binding: MyChatMessageBinding

        override fun initViews() {
            binding = MyChatMessageBinding.bind(view)
            container = binding.chatRl
            textView = binding.Msg
        }

        override fun bind(message: DecoratedMessage, position: Int) {
            bindCheckbox(binding.checkBox, position, binding.clickCatcher)
            binding.chatRl.setTag(R.string.pos, position)
            binding.message = message.data
            // Load avatar
            resolveAvatar(message.data, binding.myImage)
            // Stored here because showQuickActions reads the last bound message's status to choose
            // a menu.
            msg = message.data
            binding.resendAlertIV.visibility =
                if (message.data.lastStatus == EventType.FAILED) View.VISIBLE else View.GONE
        }

        override fun showQuickActions(v: View) {
            // A FAILED or SENDING message gets "Resend&Delete". Otherwise, one-to-one chats get
            // "Delete&Forward" and rooms get "Delete&Forward&readBy". Any other type, or a missing
            // conversation type, shows nothing.
            if (arrayOf(EventType.FAILED, EventType.SENDING).contains(msg?.lastStatus)) {
                quickActions["Resend&Delete"]?.show(v)
            } else if (conversation?.type != null) {
                when (conversation.type) {
                    Type.ONE_TO_ONE -> quickActions["Delete&Forward"]?.show(v)
                    Type.ROOM -> quickActions["Delete&Forward&readBy"]?.show(v)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Hiding the checkboxes also clears the selection and notifies checkedIds observers. Either
     * way every row rebinds to show or hide its checkbox.
     */
    fun updateShowCheckbox(show: Boolean) {
        showCheckbox = show
        if (!show) {
            checkedIds.value?.clear()
            checkedIds.value = checkedIds.value
        }
        notifyDataSetChanged()
    }

    /**
     * A null list changes nothing. Otherwise the list replaces all rows, the header goes back on
     * top, and a scroll is chosen: a pending scrollToMsgId wins, else a new last message sends the
     * view to the end.
     */
    fun updateMessages(list: List<MessageWithLastStatus>?) {
        IMLog.i(TAG, "updateMessages: list size = ${list?.size}")

        list?.let {
            val decoratedList = it.map { msg ->
                when (msg.vers) {
                    AppConstants.CALL_HISTORY_MESSAGE_VERSION, AppConstants.GROUP_CALL_HISTORY_MESSAGE_VERSION -> {
                        DecoratedMessage(msg, CallHistoryModel.map(msg, loggedUser))
                    }
                    AppConstants.BROADCAST_MESSAGE_VERSION -> {
                        DecoratedMessage(
                            msg,
                            broadcastMessage = BroadcastMessage.map(msg.text)
                        )
                    }
                    else -> {
                        DecoratedMessage(msg)
                    }
                }
            }
            // Must run before messages is cleared, because it compares the previous rows with the
            // new ones.
            val scroll = isNeedScroll(messages, decoratedList)
            messages.clear()
            messages.addAll(decoratedList)
            // Inserted after the comparison, so the header never takes part in isNeedScroll's
            // check of the new list.
            if (showHeader) {
                messages.add(0, DecoratedMessage(MessageWithLastStatus("HEADER")))
            }
            notifyDataSetChanged()
            // Scrolls at once, and the scheduled scroll below repeats it after a 200 ms delay.
            if (scroll) {
                recyclerView?.scrollToPosition(messages.size - 1)
            }

            if (scrollToMsgId.isNullOrBlank()) {
                if (scroll) {
                    IMLog.i(TAG, "updateMessages: scroll to position ${messages.size - 1}")
                    scheduleScrollToPosition(messages.size - 1)
                } else {
                    IMLog.i(TAG, "updateMessages: skip scrolling")
                }
            } else {
                // The position includes the header offset. An id that is not found gives null, and
                // then no scroll is scheduled.
                val position = findPositionByMessageId(scrollToMsgId!!)
                IMLog.i(TAG, "updateMessages: scrolling msgId=$scrollToMsgId, found position=$position")
                scrollToMsgId = null
                position?.let { scheduleScrollToPosition(it) }
            }
        }
    }

    /**
     * Guarded by the adapter's monitor. The value is consumed by the next updateMessages call.
     */
    fun setScrollToMsgId(msgId: String) {
        synchronized(this) {
            scrollToMsgId = msgId
        }
    }

    /**
     * Schedules through the same 200 ms delay, so it replaces any pending scroll.
     */
    fun scrollToEnd() {
        IMLog.i(TAG, "scrollToEnd")
        scheduleScrollToPosition(messages.size - 1)
    }

    /**
     * Replaces the avatar lookup map and rebinds every row.
     */
    fun setContactMap(map: Map<String, ContactDetail>) {
        contactDetailMap = map
        notifyDataSetChanged()
    }

    /**
     * Keeps the reference that scrollHandler and updateMessages use for scrolling.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops only the header subscriptions; the contacts subscription stays until destroy.
        loadMessagesDisposable?.clear()
    }

    /**
     * New empty gives false, old empty gives true, and otherwise the result depends on whether the
     * last message ids differ. For example, old rows ending in "m5" and new ones ending in "m6"
     * give true; the same last id gives false. Old rows holding only the header count as non-empty
     * and differ from any real last id.
     */
    private fun isNeedScroll(old: List<DecoratedMessage>, new: List<DecoratedMessage>): Boolean {
        if (new.isEmpty()) {
            return false
        }
        if (old.isEmpty()) {
            return true
        }
        return old[old.size - 1].data.messageId != new[new.size - 1].data.messageId
    }

    /**
     * Returns the index of the first row whose id equals scrollToMsgId, or null when no row
     * matches.
     */
    private fun findPositionByMessageId(messageId: String): Int? {
        return messages.firstOrNull { it.data.messageId == scrollToMsgId }?.let {
            messages.indexOf(it)
        }
    }

    /**
     * Cancels any pending scroll before posting the new one. Two calls within 200 ms therefore
     * scroll only once, to the later position.
     */
    private fun scheduleScrollToPosition(position: Int) {
        with(scrollHandler) {
            removeMessages(SCROLL_MESSAGE)
            sendMessageDelayed(
                obtainMessage().apply {
                    what = SCROLL_MESSAGE
                    arg1 = position
                },
                /*delay*/200
            )
        }
    }

    /**
     * Clears the selection and, when checked is true, selects every row id except the header. The
     * reassignment then notifies observers, and the rebind refreshes every checkbox.
     */
    fun updateAllSelected(checked: Boolean) {
        checkedIds.value?.let {
            it.clear()
            if (checked) {
                it.addAll(
                    messages
                        .map { msg -> msg.data.messageId }
                        .filter { msgId -> msgId != "HEADER" }
                        .toSet()
                )
            }
            checkedIds.value = checkedIds.value
        }
        notifyDataSetChanged()
    }

    /**
     * Ends the allContactsObserver subscription made in init; after this, contact updates no
     * longer rebind rows.
     */
    fun destroy() {
        compositeDisposable.clear()
    }
}
