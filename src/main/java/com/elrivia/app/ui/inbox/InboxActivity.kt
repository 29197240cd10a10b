/*
 * Shows the inbox list, filtered by a debounced search query and paged from the local database,
 * with swipe actions on each row. Each edit in the search field clears the list, shows the loading
 * view and pushes the text into a publish subject. After 500 ms without further edits the query
 * reaches observeInboxItems, which replaces the single active subscription to the view model and
 * renders the result. Scroll events and adapter change callbacks both call
 * checkPositionAndLoadMorePagesFormDB, which either raises the page number and resubscribes or
 * asks the view model to fetch more threads from the server. inboxPage, isLoading,
 * lastInboxQueryText and firstVisibleItemPosition are shared between these callbacks.
 */
package com.elrivia.app.ui.inbox

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper
import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity
import com.elrivia.app.ui.chat.ChatActivity
import com.elrivia.app.ui.chat.GroupChatActivity
import com.elrivia.app.ui.createChat.CreateChatActivity
import com.elrivia.app.utils.abs.AbstractThemeActivity
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.R
import com.elrivia.ui.databinding.InboxActivityBinding
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.InboxItem
import com.velsavio.domain.model.ThreadType
import com.velsavio.domain.model.Type
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class InboxActivity : AbstractThemeActivity() {

    internal val TAG: String = javaClass.simpleName

    /**
     * Carries every raw text change. A PublishSubject drops values that arrive with no subscriber,
     * so initDebounce subscribes to it before the text watcher is attached.
     */
    private val queryPublishSubject = PublishSubject.create<String>()
    /**
     * Created in initDebounce and disposed in onDestroy.
     */
    private lateinit var queryDebounceDisposable: Disposable
    /**
     * Only one inbox subscription exists at a time. observeInboxItems disposes the old one before
     * replacing it, so a result for an older query or page cannot overwrite a newer one.
     */
    private var inboxItemsDisposable: Disposable? = null
    private lateinit var viewModel: InboxViewModel
    private lateinit var adapter: InboxAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var binding: InboxActivityBinding
    /**
     * Set by the scroll listener and true while the list is dragged or settling, so adapter
     * updates do not jump the list to the top mid-scroll.
     */
    private var isRecyclerViewScrolling = false
    /**
     * Saved in onPause and before each load result is shown, then restored in onResume.
     */
    private var firstVisibleItemPosition = 0
    /**
     * Starts at 1 and only grows in checkPositionAndLoadMorePagesFormDB. A debounced search reuses
     * the current value, so a query asks for as many pages as are already loaded.
     */
    private var inboxPage: Int = 1
    /**
     * Set at once on each keystroke and again when the debounced query arrives. While it is
     * non-blank, paging from the database is skipped.
     */
    private var lastInboxQueryText = ""

    val onItemClickListener = object : InboxAdapter.OnItemClickListener {
        override fun onItemClose(position: Int) {
            IMLog.i(TAG, "onItemClose: position: $position")
            // Closes the swiped-open row at that position. The START helper does not close rows on
            // its own after an action.
            swipeHelper.closeOpenPosition(position)
        }

        override fun onItemRead(position: Int, inboxItem: InboxItem) {
            IMLog.i(TAG, "onItemRead: position: $position, threadName: ${inboxItem.threadName}")
            swipeHelper.closeOpenPosition(position)
            // Closes the open row before marking the whole thread read in the view model.
            viewModel.markAllAsReadInThread(inboxItem.threadName)
        }

        override fun onItemHide(position: Int, inboxItem: InboxItem) {
            IMLog.i(TAG, "onItemHide: position: $position, threadName: ${inboxItem.threadName}")
            viewModel.hide(inboxItem)
        }

        override fun onItemClicked(position: Int, inboxItem: InboxItem) {
            // This when is an expression, so it must cover every ThreadType value. A new thread
            // type also needs a matching branch in the launch below.
            val type = when (inboxItem.threadType) {
                ThreadType.ONE_TO_ONE -> Type.ONE_TO_ONE
                ThreadType.ROOM -> Type.ROOM
                ThreadType.BROADCAST -> Type.BROADCAST
            }
            // The JID is built from the thread name and the mapped conversation type.
            val conversation = Conversation(inboxItem.displayName, type, ImydJid.createJid(inboxItem.threadName, type))
            when (inboxItem.threadType) {
                ThreadType.ONE_TO_ONE -> {
                    startActivity(ChatActivity.newIntent(this@InboxActivity, conversation))
                }
                ThreadType.ROOM -> {
                    startActivity(GroupChatActivity.newIntent(this@InboxActivity, conversation))
                }
                ThreadType.BROADCAST -> {
                    startActivity(BroadcastMessagesChatActivity.newIntent(this@InboxActivity, conversation))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.inbox_activity)
        // Locks the screen to portrait, so a rotation does not recreate the activity.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)
        viewModel = ViewModelProviders.of(this).get(InboxViewModel::class.java)
        // Must run before the text watcher is added, or the first keystrokes would go to a subject
        // with no subscriber.
        initDebounce()
        viewModel.progressLiveData.observe(this, Observer<Boolean> { loading ->
            loading?.let {
                IMLog.i(TAG, "progressLiveData: loading from api=$it")
                // Acts only when loading has finished (false) and the adapter has no rows. A null
                // value is ignored by the let.
                if (!it && adapter.isEmpty) {
                    // If the search field holds text, an empty list means nothing matched.
                    // Otherwise the loader is hidden and the empty list is shown.
                    if (binding.search.text.isNotEmpty()) {
                        IMLog.i(TAG, "progressLiveData: show no conversations are loaded for query")
                        showNoConversationsFound()
                    } else {
                        hideLoading()
                    }
                }
            }
        })
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Typing "ab" quickly emits "a" and then "ab", and only "ab" survives the debounce.
            // The list is cleared and the loader shown at once, so stale rows are never visible
            // while the new query waits.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.recyclerView.scrollToPosition(0)
                showLoading()
                lastInboxQueryText = s.toString()
                adapter.submitList(emptyList(), false) {}
                queryPublishSubject.onNext(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        binding.newConversationClicker = View.OnClickListener { v ->
            when (v.id) {
                // Only the newConversation view opens the create-chat screen; other ids are
                // ignored.
                R.id.newConversation -> {
                    val intent = Intent(this@InboxActivity, CreateChatActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        layoutManager = LinearLayoutManager(this@InboxActivity)
        adapter = InboxAdapter(this@InboxActivity)
        adapter.registerAdapterDataObserver(adapterDataObserver)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                isRecyclerViewScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step checks whether the last row is visible and another page is
                // needed.
                checkPositionAndLoadMorePagesFormDB()
            }
        })
        showLoading()
        // The first load uses an empty query and page 1.
        observeInboxItems("", inboxPage)

        // Enables START swipes only for rows whose bound model shows an unread count and is not a
        // broadcast. Returning 0 turns off swiping for that row.
        swipeHelper = SwipeOpenItemTouchHelper(object : SwipeOpenItemTouchHelper.SimpleCallback(
                SwipeOpenItemTouchHelper.START) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return if (viewHolder is InboxAdapter.ViewHolder && viewHolder.binding?.vm?.showUnreadCount == true && viewHolder.binding?.vm?.isBroadcast == false) {
                    super.getMovementFlags(recyclerView, viewHolder)
                } else 0
            }
        })
        swipeHelper.attachToRecyclerView(binding.recyclerView)
        // Rows stay open after an action until onItemClose or onItemRead closes them.
        swipeHelper.setCloseOnAction(false)

        // Enables END swipes for every non-broadcast row. This helper is only held locally, since
        // nothing else needs to close or open its rows.
        val swipeHelperLeft = SwipeOpenItemTouchHelper(object : SwipeOpenItemTouchHelper.SimpleCallback(
                SwipeOpenItemTouchHelper.END) {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return if (viewHolder is InboxAdapter.ViewHolder && viewHolder.binding?.vm?.isBroadcast == false) {
                    super.getMovementFlags(recyclerView, viewHolder)
                } else 0
            }
        })
        swipeHelperLeft.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Assigned in onCreate and used by the click listener and by showRecyclerView to reopen rows.
     */
    private lateinit var swipeHelper: SwipeOpenItemTouchHelper

    /**
     * Every kind of adapter change goes through scrollToSavedPosition, so the paging check also
     * runs after each data update, not only on scroll.
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        private fun scrollToSavedPosition() {
            IMLog.i(TAG, "InboxActivity :: scrollToSavedPosition: $firstVisibleItemPosition")
            // Keeps the list pinned to the top when it was at the top, so a row inserted at
            // position 0 stays visible. It never moves the list while the user is scrolling.
            if (firstVisibleItemPosition == 0 && !isRecyclerViewScrolling) {
                binding.recyclerView.scrollToPosition(firstVisibleItemPosition)
            }
            checkPositionAndLoadMorePagesFormDB()
        }

        override fun onChanged() {
            super.onChanged()
            scrollToSavedPosition()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            scrollToSavedPosition()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            scrollToSavedPosition()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            scrollToSavedPosition()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            scrollToSavedPosition()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            scrollToSavedPosition()
        }
    }

    /**
     * With 20 rows and the last visible row at 19, the list is at the bottom. If the database
     * holds 35 threads, inboxPage goes from 1 to 2 and page 2 is requested. If it holds 20, the
     * view model is asked to load more threads from the server.
     */
    fun checkPositionAndLoadMorePagesFormDB() {
        // load more threads from local db only if we don't have query
        if (lastInboxQueryText.isNotBlank()) return
        val lastPosition = layoutManager.itemCount
        // An empty list gives -1 on both sides, so an empty list also counts as being at the
        // bottom.
        if (layoutManager.findLastVisibleItemPosition() == lastPosition - 1) {
            IMLog.i(TAG, "checkPositionAndLoadMorePagesFormDB: total in DB: ${viewModel.totalInboxItemsCountInDB()}, in list: $lastPosition")
            if (viewModel.totalInboxItemsCountInDB() > lastPosition) {
                // Stops repeated scroll and adapter events from requesting the same page twice
                // while it is still loading. isLoading is reset when a result or an error arrives.
                if (isLoading == inboxPage) { // page is already loading
                    IMLog.i(TAG, "checkPositionAndLoadMorePagesFormDB: already loading page $inboxPage")
                    return
                }
                inboxPage++
                isLoading = inboxPage
                IMLog.i(TAG, "checkPositionAndLoadMorePagesFormDB: re-subscribe more pages, total pages: $inboxPage")
                observeInboxItems("", inboxPage)
            } else {
                // no more threads in db, load from server
                IMLog.i(TAG, "checkPositionAndLoadMorePagesFormDB: load more threads from a server")
                viewModel.loadMoreThreads()
            }
        }
    }

    private fun initDebounce() {
        // Only a query left unchanged for 500 ms is passed on, and it is handled on the main
        // thread.
        queryDebounceDisposable = queryPublishSubject.debounce(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { query ->
                    lastInboxQueryText = query
                    observeInboxItems(query, inboxPage)
                }
    }

    private fun observeInboxItems(query: String, page: Int) {
        // Cancels the previous query or page subscription before starting the new one.
        inboxItemsDisposable?.dispose()
        IMLog.i(TAG, "observeInboxItems :: start loading query=`$query`, page=$page")
        inboxItemsDisposable = viewModel.observeInboxItems(query, page)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val loadedInboxItems = result.first
                    val hasMoreThreads = result.second
                    IMLog.i(TAG, "observeInboxItems :: end loading: loaded list size=${loadedInboxItems.size} (${viewModel.totalInboxItemsCountInDB()} total), hasMoreThreads=$hasMoreThreads")
                    // Captured before the new list is submitted, so the adapter observer can tell
                    // whether the list was at the top.
                    firstVisibleItemPosition = (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    IMLog.i(TAG, "observeInboxItems :: save firstVisibleItemPosition: $firstVisibleItemPosition")
                    // An empty result shows "no conversations" only if progress is explicitly
                    // false. A null value counts as still loading. An empty result while loading
                    // leaves the current view unchanged.
                    if (!(viewModel.progressLiveData.value ?: true) && loadedInboxItems.isEmpty()) {
                        showNoConversationsFound()
                    } else if (loadedInboxItems.isNotEmpty()) {
                        showRecyclerView(loadedInboxItems, hasMoreThreads)
                    }
                    // Clears the in-flight page marker so the next page can be requested.
                    isLoading = -1
                }, { e ->
                    IMLog.e(TAG, "observeInboxItems :: Can't load inbox items", e)
                    // On error the empty state is shown and the page guard is cleared, so
                    // scrolling can retry.
                    showNoConversationsFound()
                    isLoading = -1
                })
    }

    private fun showLoading() {
        IMLog.i(TAG, "showLoading")
        binding.loadingView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.noConversationsFoundView.visibility = View.GONE
    }

    private fun hideLoading() {
        IMLog.i(TAG, "hideLoading")
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.noConversationsFoundView.visibility = View.GONE
    }

    private fun showNoConversationsFound() {
        IMLog.i(TAG, "showNoConversationsFound")
        binding.noConversationsFoundView.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
    }

    private fun showRecyclerView(items: List<InboxItemHighlighted>, hasMoreThreads: Boolean) {
        IMLog.i(TAG, "showRecyclerView")
        // The callback gets the thread names that should stay open. Each matching item's index in
        // items is used as the row position to reopen at END.
        adapter.submitList(items, hasMoreThreads) { openedThreads ->
            items.forEachIndexed { index, item ->
                if (openedThreads.contains(item?.originInboxItem?.threadName)) {
                    swipeHelper.openPositionEnd(index)
                }
            }
        }
        binding.recyclerView.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
        binding.noConversationsFoundView.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Saves the scroll position, which onResume restores.
        firstVisibleItemPosition = (binding.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        IMLog.i(TAG, "onPause :: firstVisibleItemPosition=$firstVisibleItemPosition")
    }

    override fun onResume() {
        super.onResume()
        IMLog.i(TAG, "onResume :: scroll to $firstVisibleItemPosition")
        binding.recyclerView.scrollToPosition(firstVisibleItemPosition)
    }

    /**
     * -1 means no page request is in flight; otherwise it holds the page number being loaded.
     */
    private var isLoading: Int = -1

    override fun onDestroy() {
        super.onDestroy()
        // Both subscriptions are disposed, so no result reaches the views after the activity is
        // destroyed.
        inboxItemsDisposable?.dispose()
        queryDebounceDisposable.dispose()
    }
}
