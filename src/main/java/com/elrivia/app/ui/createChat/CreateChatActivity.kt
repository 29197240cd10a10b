/*
 * Lets the user pick contacts for a chat, showing each selected contact as a removable chip in
 * rows around a search field, and opens the matching conversation below them. Any change to
 * selectedContacts runs the same chain: Presenter.contactListUpdated refreshes the patient flag,
 * setChips rebuilds the chip rows from scratch, and setConversationState picks a one-to-one
 * conversation, a group from the view model, or none, then embeds a new ChatFragment. The
 * Presenter is bound to the layout and exposes LiveData for the status bar color and video call
 * availability. It also throttles call requests. Every Rx subscription, the Presenter's included,
 * goes into compositeDisposable, which onDestroy disposes.
 */
package com.elrivia.app.ui.createChat

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrivia.app.ui.chat.ChatFragment
import com.elrivia.app.utils.abs.AbstractThemeActivity
import com.elrivia.helpers.loadAvatarFromDisk
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.staffModule.CommonClass
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ActivityCreateChatBinding
import com.elrivia.ui.databinding.UserListItemBinding
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.StableId
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.extensions.setStatusBarColorRes
import com.velsavio.logs.IMLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CreateChatActivity : AbstractThemeActivity() {
    /**
     * Request code checked in onActivityResult: only a RESULT_OK result with this code is read,
     * and it must carry a "conversation" extra.
     */
    val CHANGE_NAME = 10256
    /**
     * The search field currently shown. initEditTextAndAddToChips replaces it with a new EditText
     * on every call, so any older reference points at a view no longer in use.
     */
    internal var etSearch: EditText? = null
    internal lateinit var viewModel: CreateChatViewModel
    internal lateinit var adapter: LastAdapter
    internal lateinit var binding: ActivityCreateChatBinding
    /**
     * Source of truth for the chips, the title and the conversation type. addContact does not
     * check for duplicates.
     */
    internal var selectedContacts: MutableList<ContactDetail> = mutableListOf()
    internal var addedToRoomContacts: MutableList<ContactDetail> = mutableListOf()
    /**
     * Backing list for the contact RecyclerView adapter. deleteUserFromList removes entries by
     * data-class equality, so an entry matches when its ContactDetail is equal.
     */
    internal val contacts = arrayListOf<StableContact>()
    /**
     * onDestroy disposes this when it is set and still active.
     */
    internal var searchSubscription: Disposable? = null
    /**
     * Null while no contact is selected. Set to ONE_TO_ONE for exactly one contact and replaced by
     * the created group for more. Several methods dereference it with !!.
     */
    internal var conversation: Conversation? = null
    internal var loggedUser: String? = null
    private var fragment: ChatFragment? = null
    /**
     * The row currently being filled. setChips swaps it for a fresh row once a row holds two
     * chips.
     */
    private lateinit var chipsLayout: LinearLayout // chips edittext layout

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null

    /**
     * Display text for the selection: one name, or the names joined with ", " after a group is
     * created.
     */
    private var usersEmbedded: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.ActivityTheme)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_chat)
        ActivitySafeTakeSnapshotService.from(this)
        requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Must be assigned before Presenter(this) below, because the Presenter's init block reads
        // activity.viewModel.videoCallManager.
        viewModel = ViewModelProviders.of(this).get(CreateChatViewModel::class.java)
        binding.optionLayoutVisibility = false
        binding.lifecycleOwner = this

        binding.presenter = Presenter(this)

        binding.ibAddUser.setOnClickListener { etSearch?.requestFocus() }
        // Colors the status bar red while any selected contact is a patient and green otherwise. A
        // null value leaves the color unchanged.
        binding.presenter!!.hasPatientInConversation.observe(
                this,
                Observer { hasPatient ->
                    if (hasPatient != null) {
                        val colorId =
                                if (hasPatient) R.color.chat_toolbar_color_red else R.color.chat_toolbar_color_green
                        setStatusBarColorRes(colorId)
                    }
                })
        loggedUser = viewModel.imydApp.getUserName()
        // With a target username, the chip layout is built by addContact, which reaches
        // chipsLayStart through setChips. take(1) keeps only the first lookup result. On error the
        // layout is built empty instead.
        if(intent.hasExtra("TO_USER_NAME")){
            val toUsername = intent.getStringExtra("TO_USER_NAME")
            compositeDisposable.add(viewModel.observeContactDetailByUsername(toUsername)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe({
                        addContact(StableContact(it))
                    }, {
                        it.printStackTrace()
                        chipsLayStart()
                    }))
        } else {
            chipsLayStart()
        }

    }

    /**
     * Re-shows the keyboard only if the search field still holds focus when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        if (etSearch != null && etSearch!!.hasFocus()) {
            showSoftKeyboard(etSearch!!)
        }
    }

    // start chips layout
    private fun chipsLayStart() {
        // Builds a fresh row, a new search field, a new adapter and a new text listener. setChips
        // calls it on every rebuild, so none of these survive a rebuild.
        chipsLayout = LinearLayout(applicationContext)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 5)
        params.gravity = Gravity.CENTER_VERTICAL
        chipsLayout.layoutParams = params
        chipsLayout.gravity = Gravity.CENTER_VERTICAL
        chipsLayout.orientation = LinearLayout.HORIZONTAL
        // Weight sum 2 lets a lone search field (weight 2) fill the row, while a chip and a search
        // field (weight 1 each) split it in half.
        chipsLayout.weightSum = 2f
        initEditTextAndAddToChips()
        binding.tvChipsMultiAutoComplete.addView(chipsLayout)

        binding.rvContacts.layoutManager = LinearLayoutManager(this)
        // The adapter is recreated on each call over the same contacts list, with one click
        // listener per row created.
        adapter = LastAdapter(contacts, 16, true)
                .map<StableContact, UserListItemBinding>(R.layout.user_list_item) {
                    onCreate { holder ->
                        holder.itemView.setOnClickListener {
                            // A tapped search result is picked: ChipClickHandler adds it as a chip.
                            ChipClickHandler(this@CreateChatActivity)(holder)
                        }
                    }

                    // An avatar is loaded only when the contact has a local photo path. Otherwise
                    // the item layout's default image stays.
                    onBind {
                        val contact = it.binding.stableContact!!
                        if (contact.contactDetail.pathToLocalPhoto.isNotEmpty()) {
                            loadAvatarFromDisk(
                                    this@CreateChatActivity,
                                    contact.contactDetail.pathToLocalPhoto,
                                    it.binding.userProfilePic)
                        }
                    }
                }
                .into(binding.rvContacts)

        editTextListener()
        // etSearch is non-null here because initEditTextAndAddToChips has just assigned it.
        showSoftKeyboard(etSearch!!)
    }

    private fun editTextListener() {
        etSearch!!.addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * A null contact is ignored. The contact is added to the list first, because setChips and
     * setConversationState both read selectedContacts.
     */
    internal fun addContact(contact: StableContact?) {
        if (contact != null) {
            selectedContacts.add(contact.contactDetail)

            binding.presenter?.contactListUpdated()
            setChips()
            setConversationState()
        }
    }

    /**
     * A button is added only when its label is non-null. Each button dismisses the dialog before
     * running its optional handler.
     */
    fun showAlertDialog(
            title: String,
            msg: String,
            negativeTxt: String? = null,
            negativeHandler: Runnable? = null,
            positiveTxt: String? = null,
            positiveHandler: Runnable? = null
    ) {
        val builder = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)

        if (negativeTxt != null) {
            builder.setNegativeButton(negativeTxt) { dialog, which ->
                dialog.dismiss()
                negativeHandler?.run()
            }
        }

        if (positiveTxt != null) {
            builder.setPositiveButton(positiveTxt) { dialog, which ->
                dialog.dismiss()
                positiveHandler?.run()
            }
        }

        builder.show()
    }

    /**
     * Any previous dialog is cancelled first, so at most one progress dialog is held at a time.
     */
    fun showProgressDialog(msg: String) {
        hideProgressDialog()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(msg)
        progressDialog!!.show()
    }

    /**
     * Cancels the dialog and drops the reference, so a second call does nothing.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
            progressDialog = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * False for an empty selection. True as soon as one selected contact has UserType.PATIENT.
     */
    private fun hasPatient(): Boolean {
        return selectedContacts.any { it.userType == UserType.PATIENT }
    }

    /**
     * Focus and the keyboard request are posted 100 ms later, so they run after the freshly built
     * field has been attached to the layout.
     */
    private fun showSoftKeyboard(view: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.postDelayed({
            view.requestFocus()
            imm.showSoftInput(view, 0)
        }, 100
        )
    }

    /**
     * Disposing compositeDisposable also ends the Presenter's call and video-availability
     * subscriptions, which were registered in it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (searchSubscription != null && !searchSubscription!!.isDisposed) {
            searchSubscription!!.dispose()
        }


        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Rebuilds every chip row from selectedContacts. Trace for three contacts: the first row holds
     * [search], so contact 1 gives [chip1, search]. That row then has 2 children, so contact 2
     * replaces the search field, giving [chip1, chip2], and a new row [search'] is started.
     * Contact 3 lands in that new row as [chip3, search'].
     */
    internal fun setChips() {
        binding.tvChipsMultiAutoComplete.removeAllViews()

        // start of chips layout...
        chipsLayStart()
        // Two or more contacts use the chips_edittext_new chip layout. A single contact uses
        // chips_edittext and also sets the title.
        if (selectedContacts.size > 1) {
            try {

                val lparams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                )
                for (contactDetail in selectedContacts) {
                    val inflater = getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.chips_edittext_new, null)
                    val editText = view.findViewById(R.id.edtTxt1) as Button
                    editText.text = contactDetail.displayName

                    //set image to  chips
                    if (contactDetail.pathToLocalPhoto.isNotEmpty()) {
                        // The avatar is scaled to a quarter of the chip image height. For example,
                        // a 96 px height gives 24.
                        val scaleSize = resources.getDimensionPixelSize(R.dimen.chips_image_height) / 4
                        loadAvatarFromDisk(this, contactDetail.pathToLocalPhoto, editText, scaleSize)
                    }
                    view.layoutParams = lparams
                    // Tapping the chip, or its button below, removes the contact and runs the full
                    // update chain. setChips then redraws every row from the shorter list.
                    view.setOnClickListener {
                        selectedContacts.remove(contactDetail)
                        binding.presenter!!.contactListUpdated()
                        setChips()
                        setConversationState()
                        binding.presenter!!.update()
                    }
                    editText.setOnClickListener {
                        selectedContacts.remove(contactDetail)
                        binding.presenter!!.contactListUpdated()
                        setChips()
                        setConversationState()
                        binding.presenter!!.update()
                    }
                    val chipsLayoutCount = chipsLayout.childCount
                    // Two children means the row holds one chip plus the search field. The new
                    // chip takes the search field's place, and a new row with its own field and
                    // listener becomes current.
                    if (chipsLayoutCount == 2) {
                        chipsLayout.removeView(etSearch)
                        chipsLayout.addView(view)
                        chipsLayout = LinearLayout(applicationContext)
                        val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(0, 0, 0, 5)
                        params.gravity = Gravity.CENTER_VERTICAL
                        chipsLayout.setLayoutParams(params)
                        chipsLayout.setGravity(Gravity.CENTER_VERTICAL)
                        chipsLayout.setOrientation(LinearLayout.HORIZONTAL)
                        chipsLayout.setWeightSum(2f)
                        initEditTextAndAddToChips()
                        editTextListener()
                    } else {
                        // The search field drops to weight 1 here, so it shares the row evenly
                        // with the chip.
                        val searchParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                        )
                        etSearch?.layoutParams = searchParams
                        chipsLayout.removeAllViews()
                        chipsLayout.addView(view)
                        chipsLayout.addView(etSearch)
                    }
                    try {
                        // Appends the current row after the existing ones. Any exception is only
                        // printed, so the loop continues with the next contact.
                        binding.tvChipsMultiAutoComplete.addView(
                                chipsLayout, binding.tvChipsMultiAutoComplete.childCount
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (selectedContacts.size == 1) {
            try {
                val lparams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                )
                for (contactDetail in selectedContacts) {
                    val inflater = getSystemService(Context
                            .LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.chips_edittext, null)
                    val editText = view.findViewById(R.id.edtTxt1) as Button
                    editText.text = contactDetail.displayName

                    if (contactDetail.pathToLocalPhoto.isNotEmpty()) {
                        val scaleSize = resources.getDimensionPixelSize(R.dimen.chips_image_height) / 4
                        loadAvatarFromDisk(
                                this, contactDetail.pathToLocalPhoto, editText, scaleSize)
                    }

                    view.layoutParams = lparams
                    view.setOnClickListener {
                        selectedContacts.remove(contactDetail)
                        binding.presenter!!.contactListUpdated()
                        setChips()
                        setConversationState()
                        binding.presenter!!.update()
                    }
                    editText.setOnClickListener {
                        selectedContacts.remove(contactDetail)
                        binding.presenter!!.contactListUpdated()
                        setChips()
                        setConversationState()
                        binding.presenter!!.update()
                    }
                    val chipsLayoutCount = chipsLayout.childCount
                    if (chipsLayoutCount == 2) {
                        chipsLayout.removeView(etSearch)
                        chipsLayout.addView(view)
                        chipsLayout = LinearLayout(applicationContext)
                        val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(0, 0, 0, 5)
                        params.gravity = Gravity.CENTER_VERTICAL
                        chipsLayout.setLayoutParams(params)
                        chipsLayout.setGravity(Gravity.CENTER_VERTICAL)
                        chipsLayout.setOrientation(LinearLayout.HORIZONTAL)
                        chipsLayout.setWeightSum(2f)
                        initEditTextAndAddToChips()
                        editTextListener()
                    } else {
                        val searchParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                        )
                        etSearch!!.layoutParams = searchParams
                        chipsLayout.removeAllViews()
                        chipsLayout.addView(view)
                        chipsLayout.addView(etSearch)
                    }
                    try {
                        binding.tvChipsMultiAutoComplete.addView(
                                chipsLayout, binding.tvChipsMultiAutoComplete.childCount
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // With one contact, the title shows that contact's name.
                    usersEmbedded = contactDetail.displayName.toString()
                    binding.tvTitle.text = usersEmbedded
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            // An empty selection only clears the conversation and notifies the Presenter. No chips
            // are drawn.
            conversation = null
            binding.presenter?.update()
        }
        // Clears any typed query once the chips are redrawn.
        etSearch!!.setText("")
        showSoftKeyboard(etSearch!!)
    }

    /**
     * Requires chipsLayout to be set, since the new field is added to it directly.
     */
    private fun initEditTextAndAddToChips() {
        var finalEditText = EditText(applicationContext)
        etSearch = finalEditText
        // getDimension returns pixels, and dividing by density gives the value in dp, which
        // setTextSize treats as sp. For example, 48 px at density 3 gives 16.
        val textSize = etSearch!!.resources.getDimension(R.dimen.new_con_chat_text) /
                etSearch!!.resources.displayMetrics.density

        etSearch!!.setTextSize(textSize)
        etSearch!!.setPadding(15, 0, 0, 0)
        etSearch!!.setTextColor(Color.BLACK)
        etSearch!!.setBackgroundColor(Color.TRANSPARENT)
        val lparam = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2f
        )
        // Weight 2 fills a whole row when the field is alone in it.
        etSearch!!.layoutParams = lparam
        chipsLayout.addView(etSearch)
    }

    /**
     * In a ROOM conversation this only asks for confirmation. On "Yes" it removes the contact from
     * the adapter list and shows a toast, leaving selectedContacts unchanged. Otherwise the
     * contact is removed from the selection at once, without a dialog.
     */
    internal fun deleteUserFromList(contactDetail: ContactDetail) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure want to remove ${contactDetail.displayName} from group.")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id ->
                    contacts.remove(StableContact(contactDetail))
                    adapter.notifyDataSetChanged()

                    if (conversation!!.type === Type.ROOM) {
                        Toast.makeText(
                                applicationContext, "Removing ${contactDetail.displayName} from group",
                                Toast.LENGTH_LONG).show()
                    } else {
                        selectedContacts.remove(contactDetail)
                        binding.presenter!!.contactListUpdated()
                        setChips()
                        setConversationState()
                        binding.presenter!!.update()
                    }
                }
                .setNegativeButton("No") { dialog, which ->
                    dialog.dismiss()
                }
        // Create the AlertDialog object
        val alert: AlertDialog = builder.create()
        alert.setTitle("Alert")
        try {
            // If conversation is null, this throws, the catch prints it, and nothing is removed.
            if (conversation!!.type === Type.ROOM) {
                alert.show()
            } else {
                selectedContacts.remove(contactDetail)
                binding.presenter?.contactListUpdated()
                setChips()
                setConversationState()
                binding.presenter?.update()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    //check for chat conversation state
    internal fun setConversationState() {
        if (selectedContacts.size > 1) {
            if (conversation!!.type !== Type.ROOM) {
                // The callback installs the created group, rebuilds the title from every selected
                // name, and swaps in a ChatFragment for it.
                viewModel.createGroup(this, binding.presenter
                ) { conversation ->
                    this.conversation = conversation
                    this.usersEmbedded = selectedContacts.joinToString { it.displayName.toString() }
                    showChatFragment()
                    binding.tvTitle.text = this.conversation!!.name
                    binding.presenter!!.update()
                }
            } else {
                viewModel.addNewContactsToGroup(this, binding.presenter)
                binding.presenter?.update()
            }
        } else if (selectedContacts.size == 1) {
            val contact = selectedContacts[0]

            // The one-to-one conversation takes the contact's display name as its name and a jid
            // built from the username.
            conversation = Conversation(
                    contact.displayName.toString(),
                    com.velsavio.domain.model.Type.ONE_TO_ONE,
                    ImydJid.createJid(contact.username.toString()))
            showChatFragment()

            binding.tvTitle.text = conversation!!.name
            binding.presenter?.update()
        } else {
            // With no contacts left, the chat fragment is removed and the title's drawable and
            // click listener are cleared.
            conversation = null
            removeCharFragment()
            binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding.tvTitle.setOnClickListener(null)
            binding.presenter?.update()
        }
    }

    /**
     * Removes any previous fragment before adding a new one for the current conversation, so only
     * the latest conversation is shown. Requires conversation to be non-null.
     */
    internal fun showChatFragment() {
        removeCharFragment()
        fragment = ChatFragment.newInstance(conversation!!, true)
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, fragment!!).commit()
    }

    private fun removeCharFragment() {
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment!!).commit()
        }
    }

    /**
     * Adopts the conversation returned under CHANGE_NAME and shows its new name in the title.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == CHANGE_NAME) {
            val conversation = data!!.getSerializableExtra("conversation") as Conversation
            groupNameChanged(conversation)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun groupNameChanged(c: Conversation) {
        conversation = c
        binding.tvTitle.text = c.name
    }

    //Presenter class
    class Presenter(var activity: CreateChatActivity) {
        /**
         * Starts false. contactListUpdated sets it, and onCreate observes it to color the status
         * bar.
         */
        val hasPatientInConversation = MutableLiveData<Boolean>().apply { value = false }

        /**
         * True only when at least one contact is selected and the call manager allows outgoing
         * calls. combineLatest emits nothing until both sources have emitted, so this stays false
         * until the first update().
         */
        val videoCallSupported = MutableLiveData<Boolean>().apply { value = false }
        /**
         * A PublishSubject, so update() calls made before the subscription in init are lost. Each
         * later call re-evaluates the video flag.
         */
        val updatedUserListEmitter = PublishSubject.create<Unit>()
        private val callRelay = PublishSubject.create<Unit>()

        init {
            activity.compositeDisposable.add(
                    Observable.combineLatest(updatedUserListEmitter,
                            activity.viewModel.videoCallManager.outgoingCallAllowed(),
                            BiFunction { _: Unit, isAllowed: Boolean ->
                                activity.selectedContacts.size > 0 &&
                                        isAllowed
                            }
                    ).doOnNext(videoCallSupported::postValue).subscribe()
            )

            // throttleFirst passes a tap, then drops taps for one second. For example, taps at 0
            // s, 0.4 s and 1.2 s start calls at 0 s and 1.2 s. makeCall runs on the main thread
            // with the conversation current at that moment.
            activity.compositeDisposable.add(
                    callRelay.throttleFirst(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                IMLog.i(TAG, "onCallClicked: conversation jid=${activity.conversation!!.jid}")
                                activity.viewModel.videoCallManager.makeCall(
                                        activity, activity.conversation!!)
                            }
                            .subscribe()
            )
        }

        fun onCallClicked() {
            // The count includes the local user. Three selected contacts make 4 in total and are
            // allowed; four make 5, which shows the limit dialog instead of calling.
            if (activity.selectedContacts.size + 1 > 4) {
                AlertDialog.Builder(activity)
                        .setMessage("Too many members in the group. Group video calls are designed for up to 4 group members in total.")
                        .setPositiveButton("OK") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            } else {
                callRelay.onNext(Unit)
            }
        }

        /**
         * Finishes the screen and hides the soft keyboard.
         */
        fun onBackClicked() {
            activity.finish()
            CommonClass.hideSoftKeyboard(activity)
        }

        /**
         * postValue delivers the new flag to the observer on a later main-thread pass, not
         * immediately.
         */
        fun contactListUpdated() {
            hasPatientInConversation.postValue(activity.hasPatient())
        }

        /**
         * Logs the selection size and conversation type, then triggers a re-check of video call
         * availability.
         */
        fun update() {
            IMLog.e(TAG, "update: size=${activity.selectedContacts.size}, type=${activity.conversation?.type}")
            updatedUserListEmitter.onNext(Unit)
        }

        fun onAddParticipant() {
            activity.showAlertDialog(
                    title = "Confirmation",
                    msg = "Are you sure want to create group? ",
                    negativeTxt = "No",
                    positiveTxt = "Yes",
                    positiveHandler = Runnable {
                    }
            )
        }

        /**
         * Only the "Yes" button finishes the activity. "No" just closes the dialog.
         */
        fun onCloseChat() {
            activity.showAlertDialog(
                    title = "Confirmation",
                    msg = "Closing the conversation will remove it from your inbox. Are you sure you want to close? ",
                    negativeTxt = "No",
                    positiveTxt = "Yes",
                    positiveHandler = Runnable { activity.finish() }
            )
        }

    }

    /**
     * Wraps a contact for the adapter. The stable id is the username's Int hash widened to Long,
     * so two different usernames with the same hash get the same id.
     */
    data class StableContact(val contactDetail: ContactDetail) : StableId {
        override val stableId: Long
            get() = contactDetail.username.hashCode().toLong()
    }

}
