/*
 * Runs one video call screen. onCreate reads the conversation and call direction from the intent,
 * starts audio routing and loads the member list off the main thread. When that list arrives on
 * the main thread it builds a PeerHolder, which gives each other member an initiator flag and
 * drives one multi-peer PeerConnectionClient. Incoming signals from
 * videoCallManager.messageEmitter are routed by payload type, and outgoing ones go through
 * payloadSender once XMPP is connected. Screen state is exposed as LiveData, and teardown goes
 * through disconnect, which clears needSendDecline so that onCleared does not hand the call to
 * VideoCallService a second time.
 */
package com.elrivia.app.ui.videoChat

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.util.ArrayMap
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrivia.app.AppConstants
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.alarmNotification.NotificationHelper
import com.elrivia.app.conversations.Signal
import com.elrivia.app.conversations.VideoCallManager
import com.elrivia.app.utils.SharedPreferenceUtils
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.ui.R
import com.elrivia.webRtc.KotlinToJavaCompatibilityBridge
import com.elrivia.webRtc.Mapper
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Contact
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.xmppclient.ConnectionStatus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.IceCandidate
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer

/**
 * dialogInterface shows the quality and FPS pickers, and it is the AlertDialog context when it is
 * an Activity; otherwise the application is used.
 */
class VideoCallActivityViewModel(private val dialogInterface: DialogInterface) : ViewModel() {

    private val TAG = VideoCallActivityViewModel::class.java.simpleName

    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var proxyAdapter: AuthProxyAdapter

    @Inject
    lateinit var videoCallManager: VideoCallManager

    private val compositeDisposable = CompositeDisposable()

    /**
     * Assigned in onCreate. Every PeerHolder callback posts through it, so onCreate must run
     * before any signal or connection event is handled.
     */
    lateinit var uiHandler: Handler
    /**
     * Set only after the intent extras pass validation in onCreate.
     */
    lateinit var conversation: Conversation
    /**
     * Holds the no-answer timeout of an outgoing call. It is cleared on ANSWER, in onDestroy and
     * in onCleared.
     */
    val contacOfflineHandler = Handler()
    /**
     * Ends the screen when no ANSWER cleared the handler within CONTACT_OFFLINE_TIMEOUT.
     */
    private val contactOfflineRunnable = {
        IMLog.e(TAG, "contactOffline: disconnect, callId=$callId")
        finishSelfLiveData.postValue(true)
    }
    private var isOutgoingCall = false

    internal val payloadSender = PayloadSenderWhenXmppConnection()

    /**
     * Username to renderer visibility, filled from VIDEO_CONFIG signals. A username with no entry
     * has never reported its video state.
     */
    var remoteRenderersVisible = MutableLiveData<HashMap<String, Boolean>>().apply {
        value = HashMap()
    }

    // remote renderer
    private var peerHolder: PeerHolder? = null
    private val localProxySink = ProxyVideoSink(TAG + "::local")
    /**
     * Stays true until disconnect runs. onCleared then knows whether the call was torn down
     * properly or must be handed to VideoCallService.
     */
    private var needSendDecline = true

    // local renderer
    private var localRenderer: SurfaceViewRenderer? = null
    val localRendererVisible = MutableLiveData<Boolean>().apply { value = true }
    val isFrontFacing = MutableLiveData<Boolean>()
    val finishSelfLiveData = MutableLiveData<Boolean>()
    val title = MutableLiveData<String>()

    private var videoCapturer: VideoCapturer? = null
    private var audioManager: AppRTCAudioManager? = null

    val isMicEnabled = MutableLiveData<Boolean>().apply { value = true }
    val isVideoEnabled = MutableLiveData<Boolean>().apply { value = true }
    /**
     * Quality and fps feed both the initial PeerConnectionParameters in initClient and later
     * changeCaptureFormat calls.
     */
    val quality = MutableLiveData<Quality>().apply { value = Quality.HD }
    val fps = MutableLiveData<Int>().apply { value = 30 }

    var members = MutableLiveData<List<Member>>()
    /**
     * Filled from the loaded members, keyed by contact username.
     */
    val memberToAvatar: HashMap<String, String?> = HashMap()

    val me = MutableLiveData<Member>()

    /**
     * Empty until the member load completes. It is then taken from the intent or a random UUID for
     * outgoing calls, or from the offer payload for incoming calls.
     */
    var callId: String = ""

    var eglBase = KotlinToJavaCompatibilityBridge.getEglBase()

    /**
     * Usernames are appended both on ICE connect and on a VIDEO_CONFIG signal.
     */
    val connectedUsers = MutableLiveData<ArrayList<String>>().apply { value = ArrayList() }

    init {
        // Injection runs in init so every @Inject field is ready before onCreate reads it.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    fun onCreate(intent: Intent, activity: AppCompatActivity) {
        uiHandler = Handler()
        val extras = intent.extras
        // Missing extras end the screen before conversation is assigned.
        if (extras == null || !extras.containsKey("conversation") ||
            !extras.containsKey("is_outgoing")
        ) {
            IMLog.e(TAG, "onCreate: illegal arguments: finish")
            finishSelfLiveData.postValue(true)
            return
        }
        conversation =
            extras.getSerializable("conversation") as Conversation
        isOutgoingCall = extras.getBoolean("is_outgoing")

        // The sender is set up before anything below can queue a payload.
        payloadSender.onCreate(conversation, videoCallManager, connectionStatusHolder)

        // Create and start the audio manager
        if (audioManager != null) {
            throw UnsupportedOperationException("audioManager is already initialized")
        }
        audioManager = AppRTCAudioManager.create(imydApp)
        audioManager!!.start(object : AppRTCAudioManager.AudioManagerEvents {
            override fun onAudioDeviceChanged(
                selectedAudioDevice: AppRTCAudioManager.AudioDevice,
                availableAudioDevices: Set<AppRTCAudioManager.AudioDevice>
            ) {
                IMLog.i(
                    TAG,
                    "onAudioDeviceChanged: " +
                            "selectedAudioDevice=$selectedAudioDevice, " +
                            "availableAudioDevices=$availableAudioDevices"
                )
            }
        })

        // All call setup waits for the member list. loadMembers works on the io scheduler and this
        // block runs on the main thread.
        loadMembers().observeOn(AndroidSchedulers.mainThread()).doOnSuccess { members ->
            val meUsername = imydApp.userName
            val membersSorted = members.sortedBy { it.contact.username }
            IMLog.e(TAG, "members=${membersSorted.map { it.contact.username }}")
            // meIndex is -1 when the own username is not in the list, which makes every other
            // member an initiator in a group call.
            val meIndex = membersSorted.indexOfFirst { it.contact.username == meUsername }
            val usernameToIsInitiator = ArrayMap<String, Boolean>(members.size)
            membersSorted.map { it.contact.username }.forEachIndexed { index, username ->
                if (meUsername != username) {
                    // In one-to-one calls the caller initiates. In groups, members sorted after
                    // this user get an offer from this side. Example: sorted [alice, bob, carol]
                    // with me = bob gives meIndex 1, so alice → false (alice offers to bob) and
                    // carol → true (bob offers to carol). Each pair therefore has exactly one
                    // initiator.
                    usernameToIsInitiator[username] = when {
                        conversation.isOneToOne -> isOutgoingCall
                        else -> index > meIndex
                    }
                }
            }
            peerHolder = PeerHolder(usernameToIsInitiator)
            members.forEach { memberToAvatar[it.contact.username] = it.avatarUrl }
            // The outer LiveData is named explicitly because the lambda parameter shadows it.
            this@VideoCallActivityViewModel.members.value = members
            members.firstOrNull { it.contact.username == imydApp.userName }?.let {
                this@VideoCallActivityViewModel.me.value = it
            }
            updateUi()
            // The capturer must exist before initClient passes it to createMultiPeerConnection.
            videoCapturer = createVideoCapturer()
            if (isOutgoingCall) {
                NotificationHelper.getInstance()
                    .playRingtone(
                        "ring",
                        false,
                        true,
                        NotificationHelper.RingingChannel.COMMUNICATION
                    )
                callId = extras.getString("outgoing_call_id") ?: UUID.randomUUID().toString()
                if (conversation.isRoom) {
                    IMLog.e(TAG, "sendGroupOffer: callId=$callId")
                    // In a room the group offer announces the call under callId; per-peer offers
                    // follow from initClient.
                    payloadSender.sendWhenXmppConnected(WebRtcPayload.getGroupOffer(callId))
                }
                // If no ANSWER clears this handler, contactOfflineRunnable finishes the screen.
                contacOfflineHandler.postDelayed({
                    contactOfflineRunnable.invoke()
                }, AppConstants.CONTACT_OFFLINE_TIMEOUT)
            } else {
                // An incoming call without a stored offer cannot complete a handshake.
                if (!extras.containsKey("offer_payload")) {
                    IMLog.e(TAG, "onCreate: incoming call doesn't have an OFFER, finish")
                    finishSelfLiveData.postValue(true)
                } else {
                    val payload =
                        extras.getSerializable("offer_payload") as WebRtcPayload
                    // Throws if the offer carries no call id.
                    callId = payload.callId!!
                    if (conversation.isOneToOne) {
                        // Posted to uiHandler, so it runs after this block, and therefore after
                        // initClient below has created the client; otherwise client?. would drop
                        // the description.
                        peerHolder?.onRemoteDescriptions(Mapper.toSessionDescription(payload), conversation.jid.name)
                    }
                }
            }
            // Creates offers for every peer flagged as initiator.
            peerHolder?.initClient()

            if (conversation.isRoom) {
                // Group passive peers pull offers and ICE candidates that arrived before the
                // holder existed.
                peerHolder?.loadRemoteOfferIfPassivePeer()
            }

            imydApp.startService(Intent(imydApp, VideoCallService::class.java))
            videoCallManager.setActiveCallId(callId)
            // showNotification reads title.value!!, so updateUi above must have run first.
            showNotification(intent, activity)
        }.subscribe().let { compositeDisposable.add(it) }
    }

    fun isOneToOne() = conversation.isOneToOne

    /**
     * Ignored until the member load has created peerHolder.
     */
    fun bindRemoteRenderer(username: String, renderer: SurfaceViewRenderer?) {
        peerHolder?.bindRemoteRenderer(username, renderer)
    }

    fun bindLocalRenderer(localRenderer: SurfaceViewRenderer?) {
        this.localRenderer = localRenderer
        localProxySink.setTarget(localRenderer)
    }

    /**
     * Detaches the renderers from their sinks without releasing them.
     */
    fun unbindAllRenderers() {
        bindLocalRenderer(null)
        peerHolder?.unbindAllRemoteRenderers()
    }

    private fun updateUi() {
        val name = conversation.name
        // Both title strings take the conversation name as their format argument.
        title.value = if (isOutgoingCall) {
            imydApp.getString(R.string.outgoing_call_title_prefix, name)
        } else {
            imydApp.getString(R.string.incoming_call_title_prefix, name)
        }
    }

    /**
     * No-op until initClient has created the client.
     */
    private fun updateQuality() {
        if (peerHolder == null || peerHolder?.client == null) return
        peerHolder?.client!!.changeCaptureFormat(
            quality.value!!.getWidth(), quality.value!!.getHeight(), fps.value!!
        )
    }

    /**
     * Create video capturer object.
     *
     * @return video capturer instance or null, if none supported
     */
    private fun createVideoCapturer(): CameraVideoCapturer? {
        // Camera2 is used when the device supports it; otherwise Camera1 is used.
        return if (Camera2Enumerator.isSupported(imydApp)) {
            createVideoCapturer(Camera2Enumerator(imydApp))
        } else {
            createVideoCapturer(Camera1Enumerator(true))
        }
    }

    /**
     * Front cameras are tried first, then back ones. The first non-null capturer wins and sets
     * isFrontFacing. Null is returned when no camera yields a capturer.
     */
    private fun createVideoCapturer(enumerator: CameraEnumerator): CameraVideoCapturer? {
        // First attempt to use front facing camera
        enumerator.deviceNames.forEach { deviceName ->
            if (enumerator.isFrontFacing(deviceName)) {
                val capturer = enumerator.createCapturer(deviceName, null)
                if (capturer != null) {
                    isFrontFacing.postValue(true)
                    return capturer
                }
            }
        }

        // Otherwise use back facing camera
        enumerator.deviceNames.forEach { deviceName ->
            if (!enumerator.isFrontFacing(deviceName)) {
                val capturer = enumerator.createCapturer(deviceName, null)
                if (capturer != null) {
                    isFrontFacing.postValue(false)
                    return capturer
                }
            }
        }
        return null
    }

    fun onQualitySelected() {
        IMLog.i(TAG, "onQualitySelected")
        val options = Quality.values().map { it.name }.toTypedArray()
        // The current quality's position preselects the dialog entry.
        val index = Quality.values().indexOf(quality.value)
        dialogInterface.showSelectorDialog(
            "Quality:",
            options,
            index
        ) { which: Int ->
            IMLog.i(TAG, "onQualitySelected: selected=" + options[which])
            // Options are built from Quality.values() in the same order, so which maps straight
            // back to the enum.
            quality.value = Quality.values()[which]
            updateQuality()
        }
    }

    fun onFpsSelected() {
        IMLog.i(TAG, "onFpsSelected")
        val options = arrayOf(5, 10, 15, 20, 25, 30)
        // Gives -1 when the current fps is not one of the options.
        val index = options.indexOfFirst { x -> x == fps.value }
        dialogInterface.showSelectorDialog(
            "FPS:",
            options.map { it.toString() }.toTypedArray(),
            index
        ) { which: Int ->
            IMLog.i(TAG, "onFpsSelected: selected=" + options[which])
            fps.value = options[which]
            updateQuality()
        }
    }

    /**
     * Video is only restarted if the user has not switched it off.
     */
    fun onResume() {
        if (isVideoEnabled.value == true) {
            peerHolder?.client?.startVideoSource()
        }
    }

    fun onPause() {
        peerHolder?.client?.stopVideoSource()
    }

    /**
     * The timeout is dropped first so it cannot finish the screen again during teardown. The
     * active call id is then cleared and disconnect runs before payloadSender is torn down, so the
     * declines it queues are handed over first.
     */
    fun onDestroy() {
        contacOfflineHandler.removeCallbacksAndMessages(null)
        videoCallManager.setActiveCallId("")
        disconnect()
        payloadSender.onDestroy(connectionStatusHolder)
        if (isOutgoingCall) {
            NotificationHelper.getInstance().stopRingtone()
        }
        hideNotification()
    }

    fun onMicClicked() {
        IMLog.i(TAG, "onMicClicked")
        // Relies on isMicEnabled having a non-null value, which its initializer gives it.
        isMicEnabled.value = !isMicEnabled.value!!
        peerHolder?.client?.setAudioEnabled(isMicEnabled.value!!)
    }

    fun onVideoClicked() {
        IMLog.i(TAG, "onVideoClicked")
        // Toggles the local source and the local preview together, then tells the peers so they
        // can show or hide this user's renderer.
        isVideoEnabled.value = !isVideoEnabled.value!!

        if (isVideoEnabled.value == true) {
            peerHolder?.client?.startVideoSource()
        } else {
            peerHolder?.client?.stopVideoSource()
        }
        localRendererVisible.value = isVideoEnabled.value
        payloadSender.sendWhenXmppConnected(WebRtcPayload.getVideoConfig(isVideoEnabled.value!!, callId))
    }

    fun onHangupClicked() {
        IMLog.i(TAG, "onHangupClicked")
        // Only requests the finish; the real teardown happens in onDestroy.
        finishSelfLiveData.postValue(true)
    }

    fun onSwitchCamera() {
        IMLog.i(TAG, "onSwitchCamera")
        // The flag is flipped in the switch callback. An unknown (null) value is treated as
        // back-facing, so it becomes true.
        peerHolder?.client?.switchCamera { isFrontFacing.postValue(isFrontFacing.value == null || !isFrontFacing.value!!) }
    }

    /**
     * If disconnect never ran, the call id and group flag are stored in preferences under the
     * force_close keys and VideoCallService is started to act on them.
     */
    override fun onCleared() {
        super.onCleared()

        if (needSendDecline) {
            IMLog.i(TAG, "onCleared: sending decline: callId=$callId")
            SharedPreferenceUtils.getDefault(imydApp).edit()
                .putString("force_close_call_id", callId)
                .putBoolean("force_close_call_is_group", conversation.isRoom)
                .apply()
            imydApp.startService(
                Intent(
                    imydApp,
                    VideoCallService::class.java
                )
            )
        }

        contacOfflineHandler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
    }

    private fun showNotification(intent: Intent, activity: Activity) {
        val notificationService = NotificationHelper.getInstance()
        val title = title.value!!
        // The notification reopens the activity with the same intent that started it.
        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0)
        notificationService.showOnVideoCallNotification(activity, title, pendingIntent)
    }


    private fun hideNotification() {
        val notificationService =
            NotificationHelper.getInstance()
        notificationService.cancelOnVideoCallNotification()
    }

    /**
     * Releases the peers first, which queues a per-peer decline for each one. Rooms get an extra
     * group decline. It then releases the local renderer and audio, sends the finish action to the
     * service and requests the screen to close.
     */
    fun disconnect() {
        // detach the local renderer from the sink
        localProxySink.setTarget(null)
        IMLog.i(TAG, "disconnect: send decline: callId=$callId")

        peerHolder?.release()
        peerHolder = null

        // in a group call, tell the others that we left
        if (conversation.isRoom) {
            IMLog.e(TAG, "sendGroupDecline: callId=$callId")
            payloadSender.sendWhenXmppConnected(WebRtcPayload.getGroupDecline(callId))
        }

        // Release the local renderer
        localRenderer?.release()
        localRenderer = null

        // stop audio routing
        audioManager?.stop()
        audioManager = null

        // stop the call service
        imydApp.startService(Intent(imydApp, VideoCallService::class.java).apply {
            action = "finish"
        })
        // Stops onCleared from handing this call to the service again.
        needSendDecline = false

        finishSelfLiveData.postValue(true)
    }

    /**
     * Returns whether the post was queued, not whether the ringtone stopped.
     */
    fun onCallConnected(): Boolean {
        return uiHandler.post {
            // Stopping the ringtone after successfully connect
            if (isOutgoingCall) {
                NotificationHelper.getInstance().stopRingtone()
            }
        }
    }

    /**
     * One-to-one calls read the single contact from the local repository; rooms ask the proxy for
     * participants. Errors become the fallback list. The own contact is appended, empty lists are
     * filtered out, only the first list is taken, and each contact is paired with its picture and
     * mapped to a Member.
     */
    private fun loadMembers(): Single<List<Member>> {
        val roomMembers = if (conversation.isOneToOne) {
            val username = conversation.jid.name
            Observable.fromCallable {
                repository.getContactByUsername(username)?.let { listOf(it) } ?: emptyList()
            }
        } else {
            proxyAdapter.findAllParticipantsForRoom(conversation.jid.name).map(LoadMembersResponseMapper)
        }
        return roomMembers.onErrorReturn(LoadMembersErrorFallback)
            .map {
                val combined = ArrayList<Contact>(it.size + 1)
                combined.addAll(it)
                repository.getContactByUsername(imydApp.userName)?.let { meContact ->
                    combined.add(meContact)
                }
                return@map combined
            }.subscribeOn(Schedulers.io())
            .filter(NonEmptyContactsFilter)
            .take(1)
            .flatMapIterable(ContactsIterableMapper)
            .flatMap(ContactPictureSource)
            .map(MemberFromPair)
            .toList()
    }

    /**
     * Owns the shared PeerConnectionClient plus one remote sink per other member. Keys of
     * usernameToIsInitiator define the set of peers handled.
     */
    inner class PeerHolder(val usernameToIsInitiator: Map<String, Boolean>) {
        val viewModel get() = this@VideoCallActivityViewModel
        var client: PeerConnectionClient? = null
        /**
         * One sink per remote username, created in init so renderers can be bound before the
         * client exists.
         */
        var remoteProxySinks =
            HashMap<String, ProxyVideoSink>()
        /**
         * Shared by all peers. The first completed handshake opens the signal filter for every
         * sender.
         */
        var handshakeCompleted = false
        /**
         * Lets disconnectWithErrMsg show its dialog and schedule disconnect only once.
         */
        var isError = false

        /**
         * Suffix A marks a peer this side offers to and P a passive one. Unknown or null usernames
         * give the room-wide tag.
         */
        fun tag(username: String? = null): String {
            val initiator = usernameToIsInitiator[username]
            return if (initiator != null) {
                "peer[$username]" + if (initiator) "A" else "P"
            } else {
                "peer[ALL]"
            }
        }

        init {
            usernameToIsInitiator.keys.forEach { username ->
                remoteProxySinks[username] = ProxyVideoSink(TAG + ":: remote(" + username + ")")
            }
            // Signals pass only if PeerHolderSignalPredicate accepts them for this holder, and,
            // before the handshake completes, only if they are handshake messages.
            videoCallManager.messageEmitter
                .filter(PeerHolderSignalPredicate(this))
                .filter(this::isHandshakingOrHasHandshakedBefore)
                .doOnNext {
                    when (it.payload.enumType) {
                        WebRtcPayload.Type.OFFER -> {
                            onRemoteDescriptions(Mapper.toSessionDescription(it.payload), it.sender)
                        }
                        WebRtcPayload.Type.ANSWER -> {
                            // The callee answered, so the call is no longer ended as unanswered.
                            contacOfflineHandler.removeCallbacksAndMessages(null)
                            onRemoteDescriptions(Mapper.toSessionDescription(it.payload), it.sender)
                            // The handshake is complete: the candidates stored so far are applied
                            // and later ones pass the filter.
                            getRemoteIcesAfterAnswer(callId, it.sender)
                        }
                        WebRtcPayload.Type.ICE -> {
                            onRemoteIceCandidate(it.msgId, Mapper.toIce(it.payload), it.sender)
                        }
                        WebRtcPayload.Type.VIDEO_CONFIG -> {
                            // Mutates the held list in place and re-posts it so observers are
                            // notified.
                            connectedUsers.postValue(connectedUsers.value!!.apply {
                                add(it.sender)
                            })
                            // The remote peer's video flag shows or hides its renderer; a missing
                            // flag counts as video disabled.
                            remoteRenderersVisible.postValue(remoteRenderersVisible.value!!.apply {
                                put(it.sender, it.payload.isEnabled == true)
                            })
                        }
                        // Group declines are not acted on here.
                        WebRtcPayload.Type.DECLINE -> {
                            if (conversation.isOneToOne) {
                                disconnectWithErrMsg("Remote has hung up!")
                            }
                        }
                        else -> Unit
                    }
                }
                .subscribe().let { compositeDisposable.add(it) }
        }

        /**
         * Throws for a username that was not among the loaded members.
         */
        fun bindRemoteRenderer(username: String, renderer: SurfaceViewRenderer?) {
            remoteProxySinks[username]!!.setTarget(renderer)
        }

        fun unbindAllRemoteRenderers() {
            remoteProxySinks.keys.forEach { username ->
                remoteProxySinks[username]!!.setTarget(null)
            }
        }

        /**
         * Capture size and frame rate come from the current quality and fps LiveData; the other
         * parameters are fixed. Stats events are requested every 2000 ms.
         */
        fun initClient() {
            IMLog.e(tag(), "initClient: callId=$callId")
            val peerConnectionParameters =
                PeerConnectionClient.PeerConnectionParameters(
                    true, false, false, quality.value!!.getWidth(), quality.value!!.getHeight(),
                    fps.value!!, 0, "VP8",
                    true, false, 0,
                    "OPUS", false, false, false,
                    false, false, false, false, false, false, null
                )
            client = PeerConnectionClient(
                imydApp.applicationContext, eglBase, peerConnectionParameters,
                peerConnectionEvents
            )
            client!!.createPeerConnectionFactory(PeerConnectionFactory.Options())
            client!!.enableStatsEvents(true, 2000)
            val signalingParameters =
                AppRTCClient.SignalingParameters(
                    iceList, false, null, null, null, null, null
                )


            // All peers share the local sink and capturer, while each username gets its own remote
            // sink.
            client!!.createMultiPeerConnection<SurfaceViewRenderer>(
                localProxySink,
                usernameToIsInitiator.keys.associateWith { remoteProxySinks[it] },
                videoCapturer,
                signalingParameters
            )
            // Only this side's initiator peers get an offer; passive peers wait for one.
            usernameToIsInitiator.forEach { username, isInitiator ->
                if (isInitiator) {
                    client!!.createOffer(username)
                }
            }
        }

        fun loadRemoteOfferIfPassivePeer() {
            usernameToIsInitiator.forEach { username, isInitiator ->
                // we load remote descriptions for passive peer, i.e. we don't need to do it explicitly for active peer
                if (!isInitiator) {
                    // Only offers sent by this username and addressed to this user, or to nobody,
                    // are considered.
                    val remoteDescriptions = videoCallManager.getRemoteOffersByCallId(callId)
                        .filter { isAcceptable(it.second, username) }
                    if (remoteDescriptions.isNotEmpty()) {
                        // load only the first received description
                        val (_, description) = remoteDescriptions[0]
                        onRemoteDescriptions(Mapper.toSessionDescription(description.payload), username)
                    }
                    // Runs even when no offer was stored. It opens the handshake filter and
                    // applies any stored candidates from this username.
                    getRemoteIcesAfterAnswer(callId, username)
                }
            }
        }

        /**
         * Sinks are released and a decline addressed to every peer is queued before the client is
         * closed.
         */
        fun release() {
            IMLog.e(tag(), "release: callId=$callId")
            remoteProxySinks.values.forEach {
                it.release()
            }

            usernameToIsInitiator.keys.forEach { username ->
                payloadSender.sendWhenXmppConnected(WebRtcPayload.getDecline(callId, username))
            }

            client?.close()
            client = null
        }

        /**
         * Marks the handshake complete, then replays ICE candidates stored for this call that pass
         * isAcceptable for the given username.
         */
        fun getRemoteIcesAfterAnswer(callId: String, username: String) {
            IMLog.e(tag(username), "getRemoteIcesAfterAnswer: callId=$callId")
            handshakeCompleted = true

            val remoteIcesAfterAnswer =
                videoCallManager.getRemoteIcesByCallId(callId).filter { isAcceptable(it.second, username) }
            remoteIcesAfterAnswer.forEach { (msgId, ice) ->
                onRemoteIceCandidate(msgId, Mapper.toIce(ice.payload), username)
            }
        }

        /**
         * Posted to the main thread. A null client at run time drops the description silently.
         */
        internal fun onRemoteDescriptions(sdp: SessionDescription?, username: String) = uiHandler.post {
            client?.setRemoteDescription(sdp, username)
        }

        fun onRemoteIceCandidate(msgId: String, ice: IceCandidate, username: String) = uiHandler.post {
            client?.addRemoteIceCandidate(msgId, ice, username)
        }

        /**
         * While an outgoing call is still ringing, this only stops the ringtone. Otherwise the
         * first call shows a non-cancelable dialog and schedules disconnect: immediately if the
         * .is_activity_back preference is true, or else after 3000 ms. Later calls return early
         * because isError is already set.
         */
        fun disconnectWithErrMsg(description: String?) = uiHandler.post {
            if (isOutgoingCall && NotificationHelper.getInstance().isRingtonePlaying) {
                IMLog.i(TAG, "disconnectWithErrMsg: decline")
                NotificationHelper.getInstance().stopRingtone()
            } else {
                IMLog.i(TAG, "disconnectWithErrMsg: hangup")
                if (!isError) {
                    isError = true
                } else {
                    return@post
                }
                AlertDialog.Builder(if (dialogInterface is Activity) dialogInterface else imydApp)
                    .setCancelable(false)
                    .setIcon(android.R.drawable.alert_dark_frame)
                    .setTitle(R.string.disconnecting_title)
                    .setMessage(description)
                    .setPositiveButton(R.string.call_ok) { _, _ -> disconnect() }
                    .show()
                val delay =
                    if (SharedPreferenceUtils.getDefault(imydApp).getBoolean(".is_activity_back", false)) 0L else 3000L
                uiHandler.postDelayed({ disconnect() }, delay)
            }
        }

        /**
         * Posted again on top of the caller's own post, so the dialog appears one main-loop turn
         * later.
         */
        fun onCallDisconnected() = uiHandler.post {
            val title = "Call Disconnected!"
            disconnectWithErrMsg(title)
        }

        // #####>
        // ***** confirm acceptance of user data
        // #####>
        fun isAcceptable(signal: Signal, username: String): Boolean {
            // A signal is accepted when its sender is the given username and its target is either
            // unset or this user.
            return signal.sender == username && (signal.payload.toUsername == null || signal.payload.toUsername == imydApp.userName)
        }

        // #####>
        // ***** confirm acceptance of user
        // #####>
        private fun isHandshakingOrHasHandshakedBefore(signal: Signal): Boolean {
            // Before any handshake only OFFER, ANSWER and the one-to-one DECLINE pass; after it
            // every signal passes.
            return if (!handshakeCompleted) {
                return (signal.payload.enumType == WebRtcPayload.Type.OFFER
                        || signal.payload.enumType == WebRtcPayload.Type.ANSWER
                        // important (one to one) in case of hang up as Passive Peer while handshaking
                        || (conversation.isOneToOne && (signal.payload.enumType == WebRtcPayload.Type.DECLINE)))
            } else true
        }

        private val peerConnectionEvents =
            object : PeerConnectionClient.PeerConnectionEvents {
                // Each local candidate is sent tagged with the peer username it belongs to.
                override fun onLocalIceCandidateSent(sender: String, iceCandidate: IceCandidate) {
                    payloadSender.sendWhenXmppConnected(Mapper.toModel(iceCandidate, callId, sender))
                }

                override fun onLocalDescription(sender: String, description: SessionDescription) {
                    uiHandler.post {
                        // A description produced after release is dropped instead of being sent.
                        if (client == null) {
                            IMLog.e(tag(sender), "client is dead!")
                            return@post
                        }
                        payloadSender.sendWhenXmppConnected(Mapper.toModel(description, callId, sender))
                        // Once this side has answered, the handshake is complete.
                        if (description.type == SessionDescription.Type.ANSWER) {
                            getRemoteIcesAfterAnswer(callId, sender)
                        }
                    }
                }

                // Stops the outgoing ringtone and records the peer as connected.
                override fun onIceConnected(sender: String) {
                    uiHandler.post {
                        IMLog.e(tag(sender), "onIceConnected: callId=$callId")
                        onCallConnected()
                        connectedUsers.postValue(connectedUsers.value!!.apply {
                            add(sender)
                        })
                    }
                }

                // ICE loss and a closed connection both take the same disconnect-with-dialog path.
                override fun onIceDisconnected(sender: String) {
                    uiHandler.post {
                        IMLog.e(tag(sender), "onIceDisconnected: callId=$callId")
                        onCallDisconnected()
                    }
                }

                override fun onPeerConnectionClosed(sender: String) {
                    uiHandler.post {
                        IMLog.e(tag(sender), "onPeerConnectionClosed: callId=$callId")
                        onCallDisconnected()
                    }
                }

                // An error only closes the client. The screen stays open unless another event
                // disconnects it.
                override fun onPeerConnectionError(sender: String, description: String) {
                    uiHandler.post {
                        IMLog.e(tag(sender), "onPeerConnectionError: callId=$callId")
                        client?.close()
                    }
                }
            }
    }
}
