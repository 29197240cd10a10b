/*
 * Shows two searchable lists, contacts and rooms, from which the user picks where to send a
 * forwarded message. On creation it injects dependencies, binds the layout, prepares the row
 * types, gets the view model and subscribes both lists with an empty query. Each LiveData emission
 * rebuilds the matching RecyclerView adapter. Typing into the search field re-queries only the
 * list that is currently visible, and the two buttons switch which list that is. Tapping a row
 * opens the one-to-one or group chat, passes the forward message id along, and then closes this
 * screen.
 */
package com.elrivia.app.ui.forward

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.ui.chat.ChatActivity
import com.elrivia.app.ui.chat.GroupChatActivity
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ContactItemBinding
import com.elrivia.ui.databinding.ForwardMessageBinding
import com.elrivia.ui.databinding.RoomItemBinding
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.RoomDetail
import com.velsavio.domain.repository.Repository

import javax.inject.Inject

/**
 * Intent extra key for the id of the message being forwarded; it is read from the launching intent
 * and copied onto the chat intent.
 */
const val FORWARD_MESSAGE_ID = "forward_message_id"

class ForwardMessageActivity : AppCompatActivity() {

    private val TAG = javaClass.simpleName

    var binding: ForwardMessageBinding? = null

    private var messageType: String? = null

    private var forwardMessageId: String? = null

    private var forwardMessageViewModel: ForwardMessageViewModel? = null

    private var rosterLiveData: LiveData<List<ContactDetail>>? = null

    private var roomsLiveData: LiveData<List<RoomDetail>>? = null

    @Inject
    lateinit var repository: Repository

    private lateinit var app: ImydApp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject field before the rest of setup runs.
        DiComponentManager.getInstance().buildScreenComponent().inject(this)

        app = applicationContext as ImydApp
        binding =
            DataBindingUtil.setContentView(
                this,
                R.layout.forward_message
            )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)
        // clicker is a property initialized when the object is constructed, so it already exists
        // here even though it is declared lower in the class.
        binding?.setClicker(clicker)
        // Must run before any list data arrives, because updateRosterData and updateRoomsData use
        // userType and groupType, which are lateinit and are only assigned inside
        // setupRecyclerViews.
        setupRecyclerViews()
        forwardMessageViewModel = ViewModelProviders.of(this).get(ForwardMessageViewModel::class.java)

        // An empty query subscribes both lists with no filter; the view model must already be
        // obtained, or these calls do nothing.
        setRosterLiveData("")
        setRoomsLiveData("")

        messageType = intent.getStringExtra("message_type")
        forwardMessageId = intent.getStringExtra(FORWARD_MESSAGE_ID)
        addListener()
    }

    private fun setupRecyclerViews() {
        binding?.rvUsersList?.layoutManager = LinearLayoutManager(this)
        binding?.rvGroupsList?.layoutManager = LinearLayoutManager(this)

        userType = Type<ContactItemBinding>(R.layout.contact_item)
            .onClick {
                // Looks up the tapped contact by adapter position in the list currently held by
                // rosterLiveData, which is the list the adapter was built from.
                val contactDetail = rosterLiveData?.value?.get(it.adapterPosition)
                startActivity(
                    Intent(this@ForwardMessageActivity, ChatActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    ).putExtra(
                        "conversation",
                        Conversation(
                            contactDetail!!.displayName.toString(),
                            com.velsavio.domain.model.Type.ONE_TO_ONE,
                            ImydJid.createJid(contactDetail.username.toString())
                        )
                    ).putExtra(FORWARD_MESSAGE_ID, forwardMessageId)
                )
                // Finishing removes the picker from the back stack, so going back from the chat
                // does not return here.
                finish()
            }

        groupType = Type<RoomItemBinding>(R.layout.room_item)
            .onBind {
                val groupItem = roomsLiveData?.value?.get(it.adapterPosition)
                // Rooms with hasPatient set get the red group icon; every other room, including a
                // missing item, gets the normal icon.
                if (groupItem?.hasPatient == true) {
                    it.binding.ivProfylPic.setImageResource(R.drawable.red_group_profile_new)
                } else {
                    it.binding.ivProfylPic.setImageResource(R.drawable.group_profile_new)
                }
            }
            .onClick {
                // Same position lookup as for contacts, but in the rooms list.
                val groupItem = roomsLiveData?.value?.get(it.adapterPosition)
                startActivity(
                    Intent(this@ForwardMessageActivity, GroupChatActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    ).putExtra(
                        "conversation",
                        Conversation(
                            groupItem!!.displayName.toString(),
                            com.velsavio.domain.model.Type.ROOM,
                            ImydJid.createRoomJid(groupItem.jid.toString())
                        )
                    ).putExtra(FORWARD_MESSAGE_ID, forwardMessageId)
                )
                finish()
            }
    }

    private fun setRosterLiveData(search: String) {
        // Detaches from the previous LiveData before replacing it, so the observer stays
        // registered only once. The view model returns the same instance on every call, so this
        // step re-registers on that instance.
        rosterLiveData?.removeObserver(rosterObserver)
        rosterLiveData = forwardMessageViewModel?.getContactsLiveData(search)
        rosterLiveData?.observe(this, rosterObserver)
    }

    private fun setRoomsLiveData(search: String) {
        roomsLiveData?.removeObserver(roomObserver)
        roomsLiveData = forwardMessageViewModel?.getRoomsLiveData(search)
        roomsLiveData?.observe(this, roomObserver)
    }

    private val rosterObserver: Observer<List<ContactDetail>> = Observer { roster ->
        updateRosterData(roster)
    }

    private val roomObserver: Observer<List<RoomDetail>> = Observer { rooms ->
        updateRoomsData(rooms)
    }

    private lateinit var userType: Type<ContactItemBinding>

    private lateinit var groupType: Type<RoomItemBinding>

    private fun updateRoomsData(rooms: List<RoomDetail>?) {
        // Each non-null emission builds a fresh LastAdapter over the new list and attaches it,
        // replacing the old adapter rather than diffing. A null list leaves the current adapter in
        // place.
        if (rooms != null) {
            // 14 is the data binding variable id of the room item layout
            LastAdapter(rooms, 14)
                .map<RoomDetail>(groupType)
                .into(binding!!.rvGroupsList)
        }
    }

    /**
     * Same rebuild-on-emission pattern as updateRoomsData, applied to the contacts list.
     */
    private fun updateRosterData(roster: List<ContactDetail>?) {
        if (roster != null) {
            // 2 is the data binding variable id of the contact item layout
            LastAdapter(roster, 2)
                .map<ContactDetail>(userType)
                .into(binding!!.rvUsersList)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Copies the message type and forward message extras from the new intent onto the
        // activity's own intent, so later reads of intent see them.
        this.intent.putExtra(
            "message_type",
            intent.getStringExtra("message_type")
        )
        this.intent.putExtra(
            "forward_message",
            intent.getStringExtra("forward_message")
        )
    }

    private fun addListener() {
        binding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than s and lower-cases it, so "Ann" and "ann"
                // produce the same query.
                val search = binding?.etSearch?.text.toString().toLowerCase()
                // Only the visible list is re-queried. The hidden list keeps its last filter until
                // it is shown and the text changes again.
                if (binding?.rvUsersList?.visibility == View.VISIBLE) {
                    setRosterLiveData(search)
                } else if (binding?.rvGroupsList?.visibility == View.VISIBLE) {
                    setRoomsLiveData(search)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    /**
     * Highlights the users button with white text and the _h background, dims the groups button,
     * and then shows only the contacts list.
     */
    private fun showUsers() {
        binding?.run {
            usersBTN.setBackgroundResource(R.drawable.pending_btn_h)
            usersBTN.setTextColor(Color.WHITE)
            groupsBTN.setBackgroundResource(R.drawable.declined_btn)
            groupsBTN.setTextColor(Color.BLACK)
            rvGroupsList.visibility = View.GONE
            rvUsersList.visibility = View.VISIBLE
        }
    }

    /**
     * Mirror image of showUsers: highlights the groups button and shows only the rooms list.
     */
    private fun showGroups() {
        binding?.run {
            usersBTN.setBackgroundResource(R.drawable.pending_btn)
            usersBTN.setTextColor(Color.BLACK)
            groupsBTN.setBackgroundResource(R.drawable.declined_btn_h)
            groupsBTN.setTextColor(Color.WHITE)
            rvGroupsList.visibility = View.VISIBLE
            rvUsersList.visibility = View.GONE
        }
    }

    /**
     * Shared by both buttons through the layout binding; a click from any other view id does
     * nothing.
     */
    private val clicker = View.OnClickListener {
        when (it?.id) {
            R.id.usersBTN -> {
                showUsers()
            }
            R.id.groupsBTN -> {
                showGroups()
            }
        }
    }

}
