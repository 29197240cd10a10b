/*
 * Shows a conversation's members and, for owners, a search box that finds contacts and adds a
 * tapped one to the room. onCreate reads the "conversation" and "owner" extras and builds the view
 * model through GroupMembersViewModelFactory. It then subscribes to the room's member stream. Each
 * emission recolors the header and status bar, then is deduplicated by username before reaching
 * the adapter. Typing runs doContactsSearch, which cancels the previous query so only the newest
 * result fills the contacts list, and onDestroy disposes both subscriptions.
 */
package com.elrivia.app.ui.groupMembers

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrivia.app.DiComponentManager
import com.elrivia.fonts.CustomLayout
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.staffModule.CommonClass
import com.elrivia.ui.R
import com.elrivia.ui.databinding.GroupMembersActivityBinding
import com.elrivia.ui.databinding.UserItemBinding
import com.github.nitrico.lastadapter.LastAdapter
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.RoomContact
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.domain.repository.Repository
import com.velsavio.extensions.setStatusBarColorRes
import com.velsavio.logs.IMLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class GroupMembersActivity : AppCompatActivity(), CustomLayout.Listener {

    private lateinit var binding: GroupMembersActivityBinding
    /**
     * Holds only the latest contact-search subscription; it is replaced on each non-empty
     * keystroke and disposed in onDestroy.
     */
    private var queryDisposable: Disposable? = null
    private val TAG: String = javaClass.simpleName
    /**
     * Holds the room-members subscription for the activity's whole lifetime.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var filteredArray: ArrayList<HashMap<String, String>>
    private lateinit var dialog: ProgressDialog
    private var conversation: Conversation? = null
    /**
     * Set from the presence of the "owner" extra. It turns on the search panel and is passed to
     * both the adapter and the view model.
     */
    private var owner: Boolean = false
    private lateinit var viewModel: GroupMembersViewModel
    private lateinit var adapter: GroupMemberAdapter

    @Inject
    internal lateinit var repository: Repository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs first so that repository is set before any later code can read it.
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
        binding = DataBindingUtil.setContentView(this, R.layout.group_members_activity)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivitySafeTakeSnapshotService.from(this)
        dialog = ProgressDialog(this)

        binding.parentLayout.setListener(this)

        val extras = intent.extras
        // The activity finishes here only when extras exist but lack the "conversation" key.
        if (extras != null && !extras.containsKey("conversation")) {
            IMLog.e(TAG, "onCreate: illegal arguments: finish")
            finish()
            return
        }

        // hasExtra checks presence only, so an "owner" extra holding false still enables owner
        // mode.
        owner = intent.hasExtra("owner")
        conversation = intent.getSerializableExtra("conversation") as Conversation
        if (owner) {
            binding.searchPanel.visibility = View.VISIBLE
        }

        // A factory is required because the view model takes constructor arguments.
        // ViewModelProviders returns the same instance for this activity while it stays in scope.
        viewModel = ViewModelProviders.of(this, GroupMembersViewModelFactory(conversation!!, owner))
                .get(GroupMembersViewModel::class.java)
        val userOnClickHandler = viewModel.membersClick
        adapter = GroupMemberAdapter(owner, userOnClickHandler)


        setStatusBarColorRes(R.color.chat_toolbar_color_green)

        // When the conversation has no jid name, an empty string is passed as the room name.
        compositeDisposable.add(viewModel.provideRoomUsersInboxItems(conversation?.jid?.name ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ roomData ->
                    roomData?.let {
                        // Rooms with a patient get the red toolbar, others the green one
                        val statusBarColor = if (it.find { roomContact -> roomContact.contact.userType == UserType.PATIENT } != null) {
                            R.color.chat_toolbar_color_red
                        } else {
                            R.color.chat_toolbar_color_green
                        }

                        binding.heading.setBackgroundTintList(ContextCompat.getColorStateList(this, statusBarColor))
                        setStatusBarColorRes(statusBarColor)
                    }


                    // This runs even when roomData is null. applyRoomContacts then does nothing,
                    // so the previously shown list stays.
                    applyRoomContacts(roomData)
                }) { err -> IMLog.e(TAG, "Can't load room users from room " + conversation?.jid + " error: " + err.message) })


        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = adapter

        binding.rvContacts.layoutManager = LinearLayoutManager(this)

        binding.etAddMembers.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filteredArray = ArrayList()
                // Empty text only hides the suggestions; it starts no search.
                if (s.isNotEmpty()) {
                    doContactsSearch(s)
                    binding.rvContacts.visibility = View.VISIBLE
                } else {
                    binding.rvContacts.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun doContactsSearch(query: CharSequence) {
        // Disposing the previous query first stops an older, slower result from overwriting the
        // list for newer text.
        if (queryDisposable != null && !queryDisposable!!.isDisposed) {
            queryDisposable!!.dispose()
        }
        queryDisposable = viewModel.doContactsSearch(query.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data == null) return@subscribe
                    // 3 is the data binding variable id the item layout is bound with
                    LastAdapter(data, 3)
                            .map<ContactDetail, UserItemBinding>(R.layout.user_item) {
                                // A tap adds the contact through the view model, which is given
                                // the progress dialog. The callback clears the field, and the text
                                // watcher then hides the contacts list.
                                onClick { holder -> viewModel.addContactToRoom(dialog, holder.binding.contactDetails!!) { binding.etAddMembers.setText("") } }
                            }
                            .into(binding.rvContacts)
                }) { t ->
                    IMLog.e(TAG, "Can't make fetch contacts by query:$query, error:${t.message}", t)
                }
    }

    private fun applyRoomContacts(roomContacts: List<RoomContact>?) {
        if (roomContacts != null) {
            // HashSet.add returns false for a username already seen, so only the first RoomContact
            // per username is kept, in stream order. For example, users a, b, a become a, b.
            val removeDup = HashSet<String>()
            val roomContactsList = ArrayList<RoomContact>()
            roomContacts.forEach {
                if (removeDup.add(it.contact.username.toString())) {
                    roomContactsList.add(it)
                }
            }

            adapter.updateList(roomContactsList)

        }
    }

    fun backClick(v: View) {
        finish()
    }

    /**
     * The status panel is hidden while the soft keyboard shows and restored when it closes.
     */
    override fun onSoftKeyboardShown(isShowing: Boolean) {
        if (isShowing) {
            binding.statusPanel.visibility = View.GONE
        } else {
            binding.statusPanel.visibility = View.VISIBLE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the member stream so it no longer updates binding after destruction.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        if (queryDisposable != null && !queryDisposable?.isDisposed!!) {
            queryDisposable?.dispose()
        }
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the activity leaves the foreground.
        CommonClass.hideSoftKeyboard(this)
    }


}
