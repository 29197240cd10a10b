/*
 * Shows, in portrait, the members of a conversation with each one's last delivery state for one
 * message. onCreate reads the Conversation and the message id from the intent, asks
 * ReadByViewModel to fetch that message from the server, then subscribes to the view model's list
 * stream. Each emission rebuilds the RecyclerView adapter on the main thread. The subscription is
 * held in compositeDisposable and cancelled in onDestroy.
 */
package com.elrivia.app.ui.chat

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ReadbyMembersActivityBinding
import com.github.nitrico.lastadapter.LastAdapter
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.UserLastDeliveryEvent
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Intent extra key for the message id; the conversation is passed under the literal key
 * "conversation".
 */
const val MESSAGE_ID = "message_id"

class ReadByActivity : AppCompatActivity() {

    private lateinit var binding: ReadbyMembersActivityBinding
    private lateinit var readByViewModel: ReadByViewModel

    private lateinit var conversation: Conversation
    private val TAG: String = javaClass.simpleName
    /**
     * Holds the list subscription so onDestroy can cancel it; after dispose, anything added to it
     * is disposed at once.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Set once in onCreate; the same id keys both the server fetch and the local observation.
     */
    internal var messageId: String = ""

    /**
     * [onCreate]
     * [setRequestedOrientation] - lock orientation to portrait
     * reads the conversation and message id from the intent
     * [ViewModelProviders.get] - get [ReadByViewModel] object
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.readby_members_activity)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)
        // Callers must put a Conversation under "conversation", otherwise this cast throws.
        conversation = intent.getSerializableExtra("conversation") as Conversation
        messageId = intent.getStringExtra(MESSAGE_ID)
        binding.rvReadBy.layoutManager = LinearLayoutManager(this)
        readByViewModel = ViewModelProviders.of(this).get(ReadByViewModel::class.java)
        // The fetch only writes to the repository; the list is filled by the stream subscribed in
        // refreshList, not by this call.
        readByViewModel.fetchEventsDataFromServer(conversation, messageId)
        refreshList()
    }

    /**
     * [refreshList] fills the RecyclerView with the list of [UserLastDeliveryEvent] items.
     */
    private fun refreshList() {
        // Every emission builds a new LastAdapter over the emitted list and attaches it to
        // rvReadBy, replacing the previous adapter instead of updating it; an error is only
        // logged, so the last shown list stays.
        compositeDisposable.add(
            readByViewModel.observeEventsByMessageIdAndRoomJid(conversation.jid.name, messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ theTeam ->
                    // 18 is the data-binding variable id of the item
                    LastAdapter(theTeam, 18)
                        .map<UserLastDeliveryEvent>(R.layout.members_message_status)
                        .into(binding.rvReadBy)
                }, { throwable ->
                    IMLog.e(
                        TAG,
                        "can't fetch events by message id and room jid ${conversation.jid}, " +
                                "${messageId}, ${throwable.message} ",
                        throwable
                    )
                })
        )

    }

    /**
     * [backClick] closes the screen
     */
    fun backClick(v: View) {
        finish()
    }

    /**
     * [onDestroy] clear composite disposable.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Avoids disposing twice when the activity is destroyed.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }


}
