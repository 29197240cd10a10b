/*
 * Shows inbox threads in a RecyclerView, one row per thread, and adds a trailing spinner row when
 * more threads can be loaded. Each thread row can be swiped to reveal a hide button and a read
 * button. submitList replaces the whole list, drops opened-thread names that are no longer
 * present, and then passes that set to a callback. For every row, bind builds a ViewModel that
 * picks the avatar, name color, date and property text from the thread type and patient flags. The
 * adapter and every ViewHolder share one openedThreads set, and click handlers look up positions
 * by thread name when the click happens.
 */
package com.elrivia.app.ui.inbox

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder
import com.elrivia.app.ImydApp
import com.elrivia.helpers.AvatarsHelper
import com.elrivia.ui.R
import com.elrivia.ui.databinding.InboxAdapterItemBinding
import com.velsavio.domain.model.InboxItem
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.logs.IMLog
import java.io.File
import java.text.SimpleDateFormat
import kotlin.NoWhenBranchMatchedException

class InboxAdapter(val activity: InboxActivity) :
    RecyclerView.Adapter<InboxAdapter.AbsViewHolder>() {

    /**
     * These colors are resolved once from the activity and are read by ViewModel.nameColor for
     * every row.
     */
    private val GREEN_TEXT_COLOR: Int = ContextCompat.getColor(activity, R.color.green_theme)
    private val RED_TEXT_COLOR: Int = ContextCompat.getColor(activity, R.color.group_red)
    private val BLUE_TEXT_COLOR: Int = ContextCompat.getColor(activity, R.color.group_blue)

    /**
     * A null entry marks the spinner row, and submitList only ever appends one, at the end.
     */
    private val items = mutableListOf<InboxItemHighlighted?>()
    /**
     * Holds the names of threads whose end side is swiped open. The same instance is handed to
     * each ViewHolder, so what holders add or remove is visible here.
     */
    private val openedThreads: MutableSet<String> = mutableSetOf()

    /**
     * This is true only when the app's role string equals "Patient". The ViewModel reads it to
     * choose the patient group avatar and the red name color.
     */
    private var isPatient: Boolean = (activity.applicationContext as ImydApp).patientORPhysician == "Patient"

    init {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged, and they come from
        // getItemId.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: AbsViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // The id is the hash of the thread name, and the spinner row gets Long.MIN_VALUE.
        return items[position]?.originInboxItem?.threadName?.hashCode()?.toLong() ?: Long.MIN_VALUE
    }

    val isEmpty: Boolean
        /**
         * Locks on the adapter instance, the same lock submitList holds.
         */
        @Synchronized get() = items.isEmpty()

    @Synchronized
    fun submitList(
        newItems: List<InboxItemHighlighted>,
        hasMore: Boolean,
        reopenCallback: (MutableSet<String>) -> Unit
    ) {
        // For example, three threads with hasMore true give four entries, with the spinner at
        // position 3. An empty list with hasMore true stays empty and gets no spinner.
        items.clear()
        items.addAll(newItems)
        if (items.isNotEmpty() && hasMore) {
            items.add(null)
        }
        notifyDataSetChanged()
        // Runs after items are replaced, so the callback only sees names that still exist in the
        // new list.
        removeNotExistingOpenedThreads()
        reopenCallback(openedThreads)
    }



    private fun removeNotExistingOpenedThreads() {
        val actualNames: MutableList<String?> = ArrayList(
            items.size
        )
        for (item in items) {
            // The spinner entry adds null, which never matches a stored thread name.
            actualNames.add(if (item == null || item.originInboxItem == null) null else item.originInboxItem!!.threadName)
        }
        val iter = openedThreads.iterator()
        while (iter.hasNext()) {
            val openedThreadName = iter.next()
            // For example, if opened is {"a","b"} and the list holds only "a", then "b" is
            // removed.
            if (!actualNames.contains(openedThreadName)) {
                iter.remove()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder {
        // View type 1 comes from a non-null entry and type 2 from the null spinner entry. Each
        // thread holder gets the adapter and the shared opened set.
        return if (1 == viewType) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inbox_adapter_item, parent, false
            )
            ViewHolder(
                view, activity.onItemClickListener, this, openedThreads
            )
        } else if (2 == viewType) {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.inbox_adapter_spinner_item, parent, false
            )
            SpinnerViewHolder(view)
        } else {
            // Any view type other than 1 or 2 throws.
            throw UnsupportedOperationException("Unsupported type=$viewType")
        }
    }


    override fun getItemViewType(position: Int): Int {
        // A null entry maps to the spinner type, so ViewHolder.bind only sees non-null items.
        return if (items[position] != null) 1 else 2
    }


    /**
     * Both row kinds extend this, so onBindViewHolder can call bind(position) without checking the
     * type.
     */
    abstract class AbsViewHolder(view: View) :
        BaseSwipeOpenViewHolder(view) {
        abstract fun bind(position: Int)
    }

    class SpinnerViewHolder(val view: View) : AbsViewHolder(view) {

        /**
         * The spinner layout's root view must be a ProgressBar, or this cast throws.
         */
        private val spinner: ProgressBar = view as ProgressBar

        override fun bind(position: Int) {
            spinner.isIndeterminate = true
        }

        override fun getSwipeView(): View = view

        /**
         * Both hidden sizes are zero, so swiping the spinner row reveals nothing.
         */
        override fun getEndHiddenViewSize(): Float {
            return 0f
        }

        override fun getStartHiddenViewSize(): Float {
            return 0f
        }

    }

    class ViewHolder(
        val view: View,
        val onItemClickListener: OnItemClickListener,
        val adapter: InboxAdapter,
        val openedThreads: MutableSet<String>
    ) : AbsViewHolder(view) {

        val TAG = "InboxAdapter.${javaClass.getSimpleName()}"

        val binding: InboxAdapterItemBinding = InboxAdapterItemBinding.bind(view)

        /**
         * Set on every bind, and the click listeners read it when clicked, so they act on the item
         * this holder showed last.
         */
        var inboxItem: InboxItemHighlighted? = null


        override fun getSwipeView(): View = binding.contentLayout

        override fun getStartHiddenViewSize(): Float {
            // The hidden widths are the measured widths of the buttons, so they read 0 until
            // layout has measured them. The hide button is on the start side and the read button
            // on the end side.
            return binding.btHide.measuredWidth.toFloat()
        }

        override fun getEndHiddenViewSize(): Float {
            return binding.btRead.measuredWidth.toFloat()
        }

        override fun notifyStartOpen() {
            super.notifyStartOpen()
        }

        override fun notifyEndOpen() {
            super.notifyEndOpen()
            IMLog.i(
                TAG,
                "notifyEndOpen: add thread to Opened set: " + (inboxItem?.originInboxItem?.threadName ?: "")
            )
            // Opening the end side records the thread as opened. If no item is bound, an empty
            // string is stored.
            openedThreads.add(inboxItem?.originInboxItem?.threadName ?: "")
        }

        override fun bind(position: Int) {
            inboxItem = adapter.items[position]
            // Captured at bind time so the click handlers can find the row's current position
            // later.
            val threadName: String = inboxItem?.originInboxItem?.threadName ?: ""
            val viewModel = ViewModel(inboxItem!!, adapter)

            binding.contentLayout.visibility = View.VISIBLE
            binding.loadingTextView.visibility = View.GONE
            binding.vm = (viewModel)
            IMLog.i(
                TAG,
                "bind: thread name: " + (if (inboxItem != null) inboxItem!!.originInboxItem.threadName else "") + " to position: " + position + ", unreadCount:" + if (inboxItem != null) inboxItem!!.originInboxItem.unreadCount else null
            )
            // The local file is used only if it exists. Otherwise the default bitmap is shown,
            // which is null for broadcast threads.
            if (viewModel.uri != null && File(viewModel.uri).exists()) {
                binding.logo.setImageURI(Uri.parse(viewModel.uri))
            } else {
                binding.logo.setImageBitmap(viewModel.bmp)
            }
            updateBackgroundColors(viewModel)
            binding.contentLayout.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Find actual position in items
                    val position: Int = findActualPositionInItems(threadName)
                    // Tapping a row that is swiped open closes it and forgets it, instead of
                    // opening the thread.
                    if (openedThreads.contains(threadName)) {
                        IMLog.i(
                            TAG,
                            "onClickListener: close READ button, position: " + position + ", threadName: " + threadName
                        )
                        onItemClickListener.onItemClose(position)
                        openedThreads.remove(threadName)
                    } else {
                        IMLog.i(
                            TAG,
                            "onClickListener: open thread, position: " + position + ", threadName: " + threadName
                        )
                        onItemClickListener.onItemClicked(position, inboxItem!!.originInboxItem)
                    }
                }
            })
            binding.btRead.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Find actual position in items
                    val position = findActualPositionInItems(threadName)

                    IMLog.i(
                        TAG,
                        "onClickListener: mark thread as read, position: $position"
                    )
                    onItemClickListener.onItemRead(position, inboxItem!!.originInboxItem)
                    // After marking as read, the thread no longer counts as opened.
                    openedThreads.remove(inboxItem!!.originInboxItem.threadName)
                }
            })
            binding.btHide.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Find actual position in items
                    val position = findActualPositionInItems(threadName)

                    IMLog.i(
                        TAG,
                        "onClickListener: hide thread, position: $position"
                    )
                    onItemClickListener.onItemHide(position, inboxItem!!.originInboxItem)
                }
            })
            // The divider is hidden only on the adapter's last entry. With a spinner present, for
            // example three threads plus the spinner, itemCount is 4 and the thread at position 2
            // keeps its divider.
            binding.divider.visibility = if ((adapter.itemCount - 1) == position) View.GONE else View.VISIBLE

            binding.executePendingBindings()
        }

        private fun findActualPositionInItems(threadName: String?): Int {
            for ((index, item) in adapter.items.withIndex()) {
                if (item?.originInboxItem?.threadName == threadName) {
                    return index
                }
            }
            // If the name is not found, position 0 is passed to the listener.
            return 0
        }

        /**
         * Broadcast rows show the broadcast icon and make the logo INVISIBLE, which keeps its
         * space, on the broadcast background tint. All other rows use a white tint.
         */
        private fun updateBackgroundColors(viewModel: ViewModel) {
            val bkColorResId: Int
            if (viewModel.isBroadcast) {
                binding.broadcastThreadIcon.visibility = View.VISIBLE
                binding.broadcastThreadIconBackground.visibility = View.VISIBLE
                binding.logo.visibility = View.INVISIBLE

                bkColorResId = R.color.broadcast_inbox_item_background
            } else {
                binding.broadcastThreadIcon.visibility = View.GONE
                binding.broadcastThreadIconBackground.visibility = View.GONE
                binding.logo.visibility = View.VISIBLE

                bkColorResId = R.color.white
            }
            val bkColor =
                ContextCompat.getColorStateList(binding.root.context, bkColorResId)!!
            binding.contentLayout.backgroundTintList = bkColor
            binding.defaultLogoSizeBackground.backgroundTintList = bkColor
            binding.groupAdditionalIcon.visibility =
                if (viewModel.showGroupAdditionalIcon) View.VISIBLE else View.GONE
        }
    }

    interface OnItemClickListener {
        fun onItemClose(position: Int)
        fun onItemClicked(position: Int, inboxItem: InboxItem)
        fun onItemRead(position: Int, inboxItem: InboxItem)
        fun onItemHide(position: Int, inboxItem: InboxItem)
    }

    /**
     * Built on every bind from the highlighted item, and exposed to the layout through data
     * binding as vm.
     */
    class ViewModel(
        inboxItemHighlighted: InboxItemHighlighted,
        val adapter: InboxAdapter
    ) {
        val bmp: Bitmap?
        var date: String = ""
        var threadName: String = ""
        val uri: String?
        var properties: String = ""

        val showGroupAdditionalIcon: Boolean
        val isBroadcast: Boolean
        val name: CharSequence?
        val nameColor: Int
        val text: CharSequence
        val unreadCount: String
        val showUnreadCount: Boolean

        init {
            val inboxItem: InboxItem = inboxItemHighlighted.originInboxItem
            // The thread type decides the avatar source, and only one-to-one threads may use a
            // file path.
            when (inboxItem.threadType) {
                ThreadType.ONE_TO_ONE -> {
                    uri = if (inboxItem.uri.isNotBlank()) inboxItem.uri else null
                    bmp = AvatarsHelper.getInstance().COMMON_PARTICIPANT_BMP
                    showGroupAdditionalIcon = false
                    isBroadcast = false
                }
                ThreadType.ROOM -> {
                    // The patient group avatar appears only for non-patient users viewing a room
                    // that includes a patient.
                    bmp = if(inboxItem.hasPatient && !adapter.isPatient) AvatarsHelper.getInstance().PATIENT_GROUP_BMP else AvatarsHelper.getInstance().COMMON_GROUP_BMP
                    uri = null
                    showGroupAdditionalIcon = inboxItem.hasPatient
                    isBroadcast = false
                }
                ThreadType.BROADCAST -> {
                    bmp = null
                    uri = null
                    showGroupAdditionalIcon = false
                    isBroadcast = true
                }
                else -> throw NoWhenBranchMatchedException()
            }
            name = inboxItemHighlighted.spannableDisplayName
            // For example, a room with a patient is red for a physician and green for a patient,
            // while a broadcast is always blue.
            nameColor = if (inboxItem.threadType == ThreadType.BROADCAST) {
                adapter.BLUE_TEXT_COLOR
            } else if(inboxItem.hasPatient && !adapter.isPatient
            ) adapter.RED_TEXT_COLOR else adapter.GREEN_TEXT_COLOR
            text = inboxItemHighlighted.spannableText ?: ""
            unreadCount = inboxItem.unreadCount.toString()
            showUnreadCount = inboxItem.unreadCount > 0

            inboxItem.date?.let {
                // Formats as weekday abbreviation, month-day-two-digit year and 12-hour time with
                // AM/PM, using the default locale and time zone. The date stays empty when none is
                // given.
                date = SimpleDateFormat("EEE MM-dd-yy h:mm a").format(it)
            }
            threadName = inboxItem.threadName

            // properties stays empty when there is no userType, which makes propertiesVisible
            // false.
            if (inboxItem.userType != null) {
                val leftValue: String?
                val rightValue: String?
                if (inboxItem.userType == UserType.PATIENT) {
                    // Empty or null values are shown as "-". For example, a patient with left
                    // "123" and no right value gives "ID: 123 | DOB: -".
                    leftValue = if (TextUtils.isEmpty(inboxItem.leftProperty)) {
                        "-"
                    } else inboxItem.leftProperty
                    rightValue = if (TextUtils.isEmpty(inboxItem.rightProperty)) {
                        "-"
                    } else inboxItem.rightProperty
                    properties = "ID: $leftValue | DOB: $rightValue"
                } else {
                    leftValue = if (TextUtils.isEmpty(inboxItem.leftProperty)) {
                        "-"
                    } else inboxItem.leftProperty!!
                    rightValue = if (TextUtils.isEmpty(inboxItem.rightProperty)) {
                        "-"
                    } else inboxItem.rightProperty!!
                    // Non-patient users get the two values with no labels, such as "A | -".
                    properties = "$leftValue | $rightValue"
                }
            }
        }

        /**
         * Recomputed on each read from properties.
         */
        val propertiesVisible: Boolean
            get() = properties.isNotEmpty()
    }
}


/**
 * The value matches the thread-row view type returned by getItemViewType.
 */
private const val THREAD_ITEM = 1


/**
 * The value matches the spinner view type returned by getItemViewType.
 */
private const val SPINNER_ITEM = 2

/**
 * The same value getItemId returns for the null spinner entry.
 */
private const val SPINNER_ITEM_ID = Long.MIN_VALUE
