/*
 * Drives the incoming video call screen. handleIntent stores the conversation and WebRTC payload
 * and sets the title and whether answering is possible. It then loads, on the IO dispatcher,
 * either the caller's picture for a one-to-one call or whether a group room contains a patient.
 * The screen observes navigateLiveData, where onAnswer and onDecline post CHECK_PERMISSION or
 * FINISH_SELF paired with the call id. A decline goes over XMPP when connected and otherwise
 * through an API call, whose subscription compositeDisposable holds until onDestroy clears it.
 */
package com.elrivia.app.ui.videoChat

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrivia.app.DiComponentManager
import com.elrivia.app.ImydApp
import com.elrivia.app.conversations.ConversationsManager
import com.elrivia.app.conversations.VideoCallManager
import com.elrivia.app.utils.DeviceUtils
import com.velsavio.data.DataHolder
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.domain.model.contacts.UserType
import com.velsavio.domain.repository.Repository
import com.velsavio.logs.IMLog
import com.velsavio.usecase.LoadContactAndAvatarUseCase
import com.velsavio.usecase.LoadContactPhotoUseCase
import com.velsavio.usecase.LoadRoomUseCase
import com.velsavio.xmppclient.ConnectionStatus
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IncomingCallViewModel : ViewModel() {

    private val TAG = javaClass.simpleName

    @Inject
    internal lateinit var imydApp: ImydApp

    @Inject
    internal lateinit var loadContactAndAvatarUseCase: LoadContactAndAvatarUseCase

    @Inject
    internal lateinit var loadRoomUseCase: LoadRoomUseCase

    @Inject
    lateinit var videoCallManager: VideoCallManager

    @Inject
    internal lateinit var conversationsManager: ConversationsManager

    @Inject
    internal lateinit var repository: Repository

    @Inject
    internal lateinit var connectionStatusHolder: DataHolder<ConnectionStatus>

    private var saveCallState = false
    /**
     * Set by handleIntent or setConversation; onAnswer and onDecline only act on the call while
     * this is non-null.
     */
    private var conversation: Conversation? = null
    /**
     * Source of the call id; onAnswer dereferences it with !! whenever conversation is set, so it
     * must be set together with conversation.
     */
    private var payload: WebRtcPayload? = null

    private val compositeDisposable = CompositeDisposable()

    private val navigateLiveData = MutableLiveData<Pair<IncomingCallNavigate, String?>>()
    /**
     * Starts as an empty string so observers get a value before any picture path is found; it
     * stays empty if none is found.
     */
    private val contactPictureUrl = MutableLiveData<String>().apply { value = "" }
    private val roomHasPatient = MutableLiveData<Boolean>()
    /**
     * Stays false until handleIntent decides whether the call can be answered.
     */
    private val answerAvailable = MutableLiveData<Boolean>().apply { value = false }
    private val title = MutableLiveData<String>()

    init {
        // Fills every @Inject field at construction, before any method can use them.
        DiComponentManager.getInstance().getAppComponent().inject(this)
    }

    fun getConversation(): Conversation? {
        return conversation
    }

    fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }

    fun getPayload(): WebRtcPayload? {
        return payload
    }

    fun setPayload(payload: WebRtcPayload?) {
        this.payload = payload
    }

    fun getNavigateLiveData(): MutableLiveData<Pair<IncomingCallNavigate, String?>> {
        return navigateLiveData
    }

    fun getContactPictureUrl(): MutableLiveData<String> {
        return contactPictureUrl
    }

    fun getRoomHasPatient(): MutableLiveData<Boolean> {
        return roomHasPatient
    }

    fun getAnswerAvailable(): MutableLiveData<Boolean> {
        return answerAvailable
    }

    fun getTitle(): MutableLiveData<String> {
        return title
    }

    fun handleIntent(conversation: Conversation, payload: WebRtcPayload, activity: AppCompatActivity) {
        this.payload = payload
        this.conversation = conversation

        // Uses setValue, which LiveData allows only on the main thread, so handleIntent must be
        // called there.
        title.value = if (conversation.isOneToOne) "Incoming video call" else "Incoming group video call"
        // Group calls can always be answered; a one-to-one call only when the payload carries an
        // SDP, e.g. one-to-one with a null sdp gives false.
        answerAvailable.postValue(!conversation.isOneToOne || payload.sdp != null)

        val callId = payload.callId

        IMLog.i(TAG, "handleIntent: callId: $callId")

        if (conversation.isOneToOne) {
            val jid = conversation.jid.name
            // Loads the contact photo first so the repository lookup below can find a local path;
            // results leave this IO coroutine through postValue.
            viewModelScope.launch(Dispatchers.IO) {
                loadContactAndAvatarUseCase
                        .execute(LoadContactPhotoUseCase.Params(jid, onDemand = true))
                val pictureUrl = repository.getContactPictureLocalPath(jid)
                if (pictureUrl != null) {
                    IMLog.i(TAG, "prepareContactPicture: pictureUrl=$pictureUrl")
                    contactPictureUrl.postValue(pictureUrl)
                }
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val users = loadRoomUseCase.execute(LoadRoomUseCase.Params(conversation.jid.name, false, false))
                    // True if at least one room user is a PATIENT; an empty user list gives false.
                    roomHasPatient.postValue(users.any { it.userType == UserType.PATIENT })
                } catch (e: Exception) {
                    IMLog.e(TAG, "handleIntent: failed load room: jid=${conversation.jid.name}, " +
                            "callId=$callId, error=${e.message}")
                    // A failed room load is reported the same as a room without a patient.
                    roomHasPatient.postValue(false)
                }
            }
        }
    }

    fun onDestroy() {
        val callId = payload?.callId
        IMLog.i(TAG, "onDestroy: callId: $callId")
        // Disposing the pending API decline means its callbacks, including the close broadcast, no
        // longer run.
        compositeDisposable.clear()
    }

    fun onAnswer(activity: AppCompatActivity) {
        val callId = payload?.callId

        IMLog.i(TAG, "onAnswer: callId: $callId")

        // Without VOIP permissions nothing is answered; only CHECK_PERMISSION is posted.
        if (!DeviceUtils.hasFeaturePermissions(imydApp.applicationContext, DeviceUtils.FeaturePermissions.VOIP)) {
            navigateLiveData.postValue(Pair(IncomingCallNavigate.CHECK_PERMISSION, callId))
        } else {
            saveCallState = true
            // Posted before answering, which also makes any later onDecline return early through
            // its FINISH_SELF check.
            navigateLiveData.postValue(Pair(IncomingCallNavigate.FINISH_SELF, callId))
            conversation?.let {
                videoCallManager.doAnswer(activity, it, payload!!)
            }
        }
    }

    fun onDecline() {
        val internalCallId = payload?.callId
        // Skips declining once the screen is finishing, e.g. after an answer. postValue updates
        // value only after the main thread runs the post, so a FINISH_SELF still in flight is not
        // yet seen here.
        if (navigateLiveData.value?.first == IncomingCallNavigate.FINISH_SELF) {
            IMLog.i(TAG, "onDecline: skip")
            return
        }

        IMLog.i(TAG, "onDecline: callId: $internalCallId")

        // With no call id nothing is sent, but the screen is still told to finish below.
        internalCallId?.let { callId ->
            val isConnected = connectionStatusHolder.getData()?.isConnected ?: false
            if (isConnected) {
                // if connected to XMPP then we can send decline using XMPP
                conversation?.let { conv ->
                    IMLog.i(TAG, "onDecline: decline callId=$callId over XMPP")
                    val declinePayload = WebRtcPayload.getDecline(callId, null)
                    videoCallManager.sendAsync(declinePayload, conv)
                    // Broadcasts the close for this call id only when a conversation exists to
                    // send the decline through.
                    val intent = Intent("VideoCall.close")
                    intent.putExtra("call_id", callId)
                    imydApp.sendBroadcast(intent)
                }
            } else {
                IMLog.i(TAG, "onDecline: decline callId=$callId over API")
                // if we are not connected to XMPP then we can't send decline over XMPP
                val disposable = conversationsManager
                        .declineThroughApi(callId, conversation?.isRoom ?: false)
                        .subscribe({
                            val intent = Intent("VideoCall.close")
                            intent.putExtra("call_id", callId)
                            imydApp.sendBroadcast(intent)
                        }, { e ->
                            IMLog.e(TAG, "onDecline: decline callId=$callId over API failed: error=${e.message}")
                            // The error path broadcasts the same close as success, so the call is
                            // closed on the device even when the API decline fails.
                            val intent = Intent("VideoCall.close")
                            intent.putExtra("call_id", callId)
                            imydApp.sendBroadcast(intent)
                        })
                // Held here so onDestroy can dispose it if the request is still running.
                compositeDisposable.add(disposable)
            }
        }

        // Posted on every path past the skip check, whether or not a decline was actually sent.
        navigateLiveData.postValue(Pair(IncomingCallNavigate.FINISH_SELF, internalCallId))
    }

    override fun onCleared() {
        super.onCleared()
        IMLog.i(TAG, "onCleared: callId: ${payload?.callId}")
    }
}
