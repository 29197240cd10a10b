/*
 * Runs the video call screen. It first sets up every preview renderer on the view model's shared
 * EGL context, then hands the intent to the view model and builds the tile layout in
 * initPreviewLayout. The layout has three modes: one pinned user in the first tile; a one-to-one
 * call with self in the local renderer and the peer in the first tile; or a group call with self
 * in the first tile and up to three remote users. Pin icons switch between modes by setting
 * pinnedUser and rebuilding. usernameToViewLayout records which tile holds each username, so the
 * view model's visibility maps can show or hide it. Call controls appear on touch and hide after
 * three seconds through uiHandler.
 */
package com.elrivia.app.ui.videoChat

import android.os.Build
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrivia.app.utils.AppUtils
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.loadAvatar
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ItemVideoCallMemberPreviewBinding
import com.elrivia.ui.databinding.VideoCallActivityBinding
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.model.contacts.UserType
import java.io.Serializable
import org.webrtc.RendererCommon

/**
 * Pin icons are shown only when this returns true: false on API 26 through 28, and true on every
 * other level.
 */
private fun isPinVideoSupported(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        false
    } else {
        true
    }
}


class VideoCallActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    lateinit var binding: VideoCallActivityBinding
    lateinit var viewModel: VideoCallActivityViewModel
    /**
     * Username shown alone when non-null; null selects the one-to-one or the group layout.
     */
    var pinnedUser: String? = null
    private lateinit var uiHandler: Handler

    /**
     * Maps each username to the tile layout that shows it; rebuilt by each initPreviewLayout and
     * read by the visibility observers to show or hide tiles.
     */
    val usernameToViewLayout = HashMap<String, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.video_call_activity)
        // Created on the main thread in onCreate, so it runs the delayed hideControls on that
        // thread.
        uiHandler = Handler()
        viewModel = ViewModelProviders.of(
            this,
            VideoCallActivityModelFactory(
                DialogInterfaceImpl(this)
            )
        )
            .get(VideoCallActivityViewModel::class.java)

        // All grid tiles start hidden and share the view model's EGL context; initPreviewLayout
        // later decides which of them become visible.
        listOf(
            binding.previewLayout11,
            binding.previewLayout12,
            binding.previewLayout21,
            binding.previewLayout22
        ).forEach { preview: ItemVideoCallMemberPreviewBinding ->
            with(preview) {
                root.visibility = GONE
                val renderer = preview.renderer
                renderer.init(viewModel.eglBase!!.eglBaseContext, null)
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                renderer.setEnableHardwareScaler(true)
            }
        }
        // Popup tiles draw as media overlays above the regular video surfaces.
        listOf(binding.previewLayoutPopup1, binding.previewLayoutPopup2)
            .forEach { preview: ItemVideoCallMemberPreviewBinding ->
                preview.root.visibility = GONE
                with(preview.renderer) {
                    init(viewModel.eglBase!!.eglBaseContext, null)
                    setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                    setZOrderMediaOverlay(true)
                }
            }

        // The local renderer also draws as a media overlay, so it stays visible where it overlaps
        // other video surfaces.
        binding.localRenderer.apply {
            init(viewModel.eglBase.eglBaseContext, null)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            setEnableHardwareScaler(true)
            setZOrderMediaOverlay(true)
        }
        // observeForever ignores the lifecycle, so this observer must be removed explicitly in
        // onDestroy.
        viewModel.finishSelfLiveData.observeForever(finishSelfObservable)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Hardware volume keys control the voice call stream
        volumeControlStream = AudioManager.STREAM_VOICE_CALL

        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn = true

        AppUtils.showOnTop(this, false)

        // viewModel.onCreate runs before initPreviewLayout, which asks the view model for the call
        // type and the members.
        viewModel.onCreate(intent, this)
        initPreviewLayout()

        // Controls start visible, and each tap on the root restarts the three-second hide timer.
        startShowControls()
        binding.root.setOnClickListener {
            startShowControls()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
        viewModel.finishSelfLiveData.removeObserver(finishSelfObservable)
        // Drops any pending hideControls, so it cannot touch views after destruction.
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Rebuilds the tile layout from scratch; it is called from onCreate and from every pin-icon
     * click. Observers of this owner are removed first, so repeated calls do not stack duplicate
     * observers. Then every tile is hidden and untagged and its pin tint is reset, before
     * renderers are unbound and rebound for the current mode.
     */
    fun initPreviewLayout() {
        viewModel.members.removeObservers(this)
        viewModel.remoteRenderersVisible.removeObservers(this)
        viewModel.connectedUsers.removeObservers(this)
        viewModel.me.removeObservers(this)
        viewModel.isFrontFacing.removeObservers(this)
        viewModel.localRendererVisible.removeObservers(this)
        usernameToViewLayout.clear()
        // A tile's tag holds the username bound to it; the observers below compare against the tag
        // to skip rebinding the same user on every emission.
        layoutPreviews.forEach {
            it.root.visibility = GONE
            it.root.tag = null
            it.pinIcon.setOnClickListener(null)
            it.pinIcon.imageTintList = ContextCompat.getColorStateList(this, R.color.white)
        }
        popupPreviews.forEach {
            it.root.visibility = GONE
            it.root.tag = null
        }
        viewModel.unbindAllRenderers()
        // Pinned mode uses only previewLayout11 and hides both the camera switch and the local
        // renderer layout.
        if (pinnedUser !== null) {
            // Clears the last frame left in each tile by the previous layout.
            layoutPreviews.forEach {
                it.renderer.clearImage()
            }
            val preview = binding.previewLayout11
            with(binding) {
                previewLayoutSwitch.visibility = GONE
                localRendererLayout.visibility = GONE
            }
            val pinnedUserLocal = pinnedUser
            usernameToViewLayout[pinnedUser!!] = preview.rendererLayout
            // Self's avatar comes from the me LiveData; other users' avatars come from the
            // memberToAvatar lookup.
            if (pinnedUser == viewModel.imydApp.userName) {
                viewModel.me.observe(this, object : Observer<Member> {
                    override fun onChanged(member: Member) {
                        showAvatarOrInitials(preview, pinnedUser!!, member.avatarUrl)
                    }
                })
            } else {
                showAvatarOrInitials(
                    preview,
                    pinnedUserLocal!!,
                    viewModel.memberToAvatar[pinnedUserLocal]
                )
            }
            if (preview.root.tag != pinnedUserLocal) {
                preview.root.tag = pinnedUser
                preview.root.visibility = VISIBLE
                // Self is mirrored while the front camera is active; a remote stream is never
                // mirrored.
                if (pinnedUser == viewModel.imydApp.userName) {
                    viewModel.bindLocalRenderer(preview.renderer)
                    viewModel.isFrontFacing.observe(this) { isFrontFacing: Boolean? ->
                        if (isFrontFacing != null) preview.renderer.setMirror(isFrontFacing)
                    }
                } else {
                    viewModel.bindRemoteRenderer(pinnedUser!!, preview.renderer)
                    preview.renderer.setMirror(false)
                }
                preview.pinIcon.imageTintList =
                    ContextCompat.getColorStateList(this, R.color.pinned_video)
                // Tapping the pin on the pinned tile unpins it and returns to the unpinned layout.
                preview.pinIcon.setOnClickListener {
                    pinnedUser = null
                    hideControls()
                    initPreviewLayout()
                }
            }
        } else { // No pinned user
            // One-to-one mode puts self in localRendererLayout and shows only the first connected
            // user, in previewLayout11.
            if (viewModel.isOneToOne()) {
                viewModel.bindLocalRenderer(binding.localRenderer)
                usernameToViewLayout[viewModel.imydApp.userName!!] = binding.localRendererLayout
                with(binding) {
                    previewLayoutSwitch.visibility = GONE
                    localRendererLayout.visibility = VISIBLE
                }
                viewModel.isFrontFacing.observe(this) { isFrontFacing: Boolean? ->
                    if (isFrontFacing != null) binding.localRenderer.setMirror(isFrontFacing)
                }

                /* Subscribe to users connection event */
                viewModel.connectedUsers.observe(this) { usernames: ArrayList<String> ->
                    val connectedUser = usernames.firstOrNull()
                    if (connectedUser != null) {
                        usernameToViewLayout[connectedUser] = binding.previewLayout11.rendererLayout
                        showAvatarOrInitials(
                            binding.previewLayout11,
                            connectedUser,
                            viewModel.memberToAvatar[connectedUser]
                        )

                        if (binding.previewLayout11.root.tag != connectedUser) {
                            binding.previewLayout11.root.tag = connectedUser
                            binding.previewLayout11.root.visibility = VISIBLE
                            usernameToViewLayout[connectedUser] =
                                binding.previewLayout11.rendererLayout
                            viewModel.bindRemoteRenderer(
                                connectedUser,
                                binding.previewLayout11.renderer
                            )
                            // The handler reads the tile's tag at click time, so it pins whoever
                            // the tile shows at that moment.
                            binding.previewLayout11.pinIcon.setOnClickListener {
                                pinnedUser = (binding.previewLayout11.root.tag as String)
                                hideControls()
                                initPreviewLayout()
                            }
                        }
                    }
                }
            } else { // Group call
                // Group mode puts self in previewLayout11 with its own pin icon and shows the
                // camera switch button.
                with(binding.previewLayout11) {
                    root.visibility = VISIBLE
                }
                viewModel.bindLocalRenderer(binding.previewLayout11.renderer)
                usernameToViewLayout[viewModel.imydApp.userName!!] =
                    binding.previewLayout11.rendererLayout
                binding.previewLayout11.root.tag = viewModel.imydApp.userName
                binding.previewLayout11.pinIcon.setOnClickListener {
                    pinnedUser = (binding.previewLayout11.root.tag as String)
                    hideControls()
                    initPreviewLayout()
                }
                viewModel.me.observe(this) { member: Member ->
                    showAvatarOrInitials(
                        binding.previewLayout11,
                        viewModel.imydApp.userName!!,
                        member.avatarUrl
                    )
                }

                viewModel.isFrontFacing.observe(this) { isFrontFacing: Boolean? ->
                    if (isFrontFacing != null) binding.previewLayout11.renderer.setMirror(
                        isFrontFacing
                    )
                }
                with(binding) {
                    previewLayoutSwitch.visibility = VISIBLE
                    localRendererLayout.visibility = GONE
                    // this@VideoCallActivity is needed because, inside with(binding), a bare
                    // viewModel would resolve to the binding's viewModel property.
                    previewLayoutSwitch.setOnClickListener { this@VideoCallActivity.viewModel.onSwitchCamera() }
                }
                /* Subscribe to users connection event */
                viewModel.connectedUsers.observe(this) { usernames: ArrayList<String> ->
                    val user1 = usernames.getOrNull(0)
                    if (user1 != null) {
                        // The first remote user moves between tiles as the count changes. With
                        // ["a"], a goes to previewLayout21. With ["a","b"], a goes to
                        // previewLayout12 and b to previewLayout21. With ["a","b","c"], c is also
                        // placed in previewLayout22. Users after the third get no tile.
                        val renderContainer =
                            if (usernames.size > 1) binding.previewLayout12 else binding.previewLayout21
                        usernameToViewLayout[user1] = renderContainer.rendererLayout
                        showAvatarOrInitials(
                            renderContainer,
                            user1,
                            viewModel.memberToAvatar[user1]
                        )
                        // When a count change gives a tile a new occupant, the tag differs and the
                        // new user is bound to that tile.
                        if (renderContainer.root.tag != user1) {
                            renderContainer.root.tag = user1
                            renderContainer.root.visibility = VISIBLE
                            viewModel.bindRemoteRenderer(user1, renderContainer.renderer)
                            renderContainer.pinIcon.setOnClickListener {
                                pinnedUser = renderContainer.root.tag as String?
                                hideControls()
                                initPreviewLayout()
                            }
                        }
                    }
                    val user2 = usernames.getOrNull(1)
                    if (user2 != null) {
                        val renderContainer = binding.previewLayout21
                        showAvatarOrInitials(
                            renderContainer,
                            user2,
                            viewModel.memberToAvatar[user2]
                        )
                        usernameToViewLayout[user2] = renderContainer.rendererLayout
                        if (renderContainer.root.tag != user2) {
                            renderContainer.root.tag = user2
                            renderContainer.root.visibility = VISIBLE
                            viewModel.bindRemoteRenderer(user2, renderContainer.renderer)
                            renderContainer.pinIcon.setOnClickListener {
                                renderContainer.pinIcon.imageTintList =
                                    ContextCompat.getColorStateList(this, R.color.pinned_video)
                                pinnedUser = renderContainer.root.tag as String?
                                hideControls()
                                initPreviewLayout()
                            }
                        }
                    }
                    val user3 = usernames.getOrNull(2)
                    if (user3 != null) {
                        val renderContainer = binding.previewLayout22
                        showAvatarOrInitials(
                            renderContainer,
                            user3,
                            viewModel.memberToAvatar[user3]
                        )
                        usernameToViewLayout[user3] = renderContainer.rendererLayout
                        if (renderContainer.root.tag != user3) {
                            renderContainer.root.tag = user3
                            renderContainer.root.visibility = VISIBLE
                            viewModel.bindRemoteRenderer(user3, renderContainer.renderer)
                            renderContainer.pinIcon.setOnClickListener {
                                renderContainer.pinIcon.imageTintList =
                                    ContextCompat.getColorStateList(this, R.color.pinned_video)
                                pinnedUser = renderContainer.root.tag as String?
                                hideControls()
                                initPreviewLayout()
                            }
                        }
                    }
                }
            }
        }

        // One-shot observer: on the first members emission it subscribes to remoteRenderersVisible
        // and then removes itself, so that subscription is made once per rebuild.
        // this@VideoCallActivity is required because this refers to the Observer object here.
        viewModel.members.observe(this, object : Observer<List<Member>> {
            override fun onChanged(t: List<Member>) {
                viewModel.remoteRenderersVisible.observe(
                    this@VideoCallActivity,
                    Observer<HashMap<String, Boolean>> {
                        // Maps each username to its visibility; usernames that have no tile in
                        // usernameToViewLayout are ignored.
                        it.forEach { username, isVisible ->
                            usernameToViewLayout[username]?.apply {
                                visibility = if (isVisible) VISIBLE else GONE
                            }
                        }
                    }
                )
                viewModel.members.removeObserver(this)
            }
        })
        // Toggles whichever tile holds self: localRendererLayout in one-to-one mode, and
        // previewLayout11 in group mode or when self is pinned. When another user is pinned, self
        // has no entry and nothing changes.
        viewModel.localRendererVisible.observe(this) {
            usernameToViewLayout[viewModel.imydApp.userName]?.apply {
                visibility = if (it) VISIBLE else GONE
            }
        }
    }

    /**
     * Back is ignored; the screen closes only when finishSelfLiveData emits true.
     */
    override fun onBackPressed() = Unit

    /**
     * Built fresh from the current binding on each read, so binding must be set first.
     */
    private val layoutPreviews: List<ItemVideoCallMemberPreviewBinding>
        get() = listOf(
            binding.previewLayout11,
            binding.previewLayout12,
            binding.previewLayout21,
            binding.previewLayout22
        )

    private val popupPreviews: List<ItemVideoCallMemberPreviewBinding>
        get() = listOf(binding.previewLayoutPopup1, binding.previewLayoutPopup2)

    /**
     * Cancels any pending hide, then shows the call controls and, where isPinVideoSupported
     * allows, the pin icons. It then schedules hideControls 3000 ms later.
     * removeCallbacksAndMessages(null) clears every message on uiHandler, and this hide task is
     * the only thing ever posted to it.
     */
    private fun startShowControls() {
        uiHandler.removeCallbacksAndMessages(null)
        binding.btMicrophone.visibility = VISIBLE
        binding.btVideo.visibility = VISIBLE
        binding.btHungUp.visibility = VISIBLE
        binding.quality.visibility = VISIBLE
        binding.FPS.visibility = VISIBLE
        if (isPinVideoSupported())
            layoutPreviews.forEach { previewBinding -> previewBinding.pinIcon.visibility = VISIBLE }
        uiHandler.postDelayed({
            hideControls()
        }, 3000)
    }

    /**
     * Hides the pin icons regardless of isPinVideoSupported.
     */
    fun hideControls() {
        binding.btMicrophone.visibility = GONE
        binding.btVideo.visibility = GONE
        binding.btHungUp.visibility = GONE
        binding.quality.visibility = GONE
        binding.FPS.visibility = GONE
        layoutPreviews.forEach { previewBinding -> previewBinding.pinIcon.visibility = GONE }
    }

    /**
     * Fills a tile's initials and avatar background from the current members list, and loads the
     * avatar when imageUri is non-blank. The binding parameter shadows the activity's binding
     * field inside this method.
     */
    fun showAvatarOrInitials(
        binding: ItemVideoCallMemberPreviewBinding,
        username: String,
        imageUri: String?
    ) {
        // Reads members.value directly, so a user not yet in the list gets a grey background and
        // keeps whatever initials the tile already showed.
        val user = viewModel.members.value?.firstOrNull { it.contact.username == username }

        if (user != null) {
            user.contact?.apply {
                // Takes the first letter of the first and last names, uppercased, so Ann Lee gives
                // AL; both names must be non-empty, because first() throws on an empty string.
                binding.initials.text =
                    ("" + firstName.first().uppercaseChar() + lastName.first().uppercaseChar())
            }
        }
        val backgroundColor = if (user != null) {
            if (user.contact.userType == UserType.PATIENT) {
                R.color.group_red
            } else {
                R.color.green_theme
            }
        } else {
            R.color.grey
        }

        binding.avatarFilledForeground.backgroundTintList =
            ContextCompat.getColorStateList(this, backgroundColor)

        // A null or blank URL leaves ivAvatar untouched, so an earlier image in the tile is not
        // cleared.
        if (!imageUri.isNullOrBlank())
            loadAvatar(binding.ivAvatar, imageUri)
    }

    /**
     * Initialized with the instance, before onCreate registers it; null and false are ignored.
     */
    private val finishSelfObservable = Observer<Boolean> {
        if (it == true) finish()
    }

    companion object {
        /**
         * Builds the launch intent. The extras use string keys that any reader must match, and
         * conversation and offerPayload must implement Serializable or the casts throw.
         */
        fun newIntent(
            ctx: Context,
            conversation: Conversation,
            outgoingCallId: String,
            isOutgoing: Boolean,
            offerPayload: WebRtcPayload? = null
        ) =
            Intent(ctx, VideoCallActivity::class.java).apply {
                putExtra("conversation", conversation as Serializable)
                putExtra("is_outgoing", isOutgoing)
                putExtra("outgoing_call_id", outgoingCallId)
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the call as its own entry in the recent-apps
                // list.
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                if (offerPayload != null)
                    putExtra("offer_payload", offerPayload as Serializable)
            }
    }
}
