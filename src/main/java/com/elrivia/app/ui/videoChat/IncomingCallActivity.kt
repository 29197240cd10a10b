/*
 * Full-screen incoming video call screen, driven by IncomingCallViewModel. onCreate binds the
 * layout, registers a receiver for the "VideoCall.close" broadcast and observes the view model's
 * answer, avatar and navigation LiveData. It then passes the conversation and offer payload from
 * the launching intent to the view model, and does the same for any later intent in onNewIntent.
 * Navigation events either finish the screen for the matching call or open the VoIP permission
 * check. The receiver and the view model are released in onDestroy.
 */
package com.elrivia.app.ui.videoChat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.elrivia.app.utils.AppUtils
import com.elrivia.app.utils.DeviceUtils
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.app.utils.loadAvatar
import com.elrivia.staffModule.AllPermissionCheckActivity
import com.elrivia.ui.R
import com.elrivia.ui.databinding.IncomingVideoCallActivityBinding
import com.velsavio.domain.model.Conversation
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog

class IncomingCallActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    private val TAG = javaClass.simpleName
    private lateinit var binding: IncomingVideoCallActivityBinding
    private lateinit var payload: WebRtcPayload
    private lateinit var viewModel: IncomingCallViewModel

    /**
     * Any broadcast matching the registered filter finishes the screen, whatever the intent
     * carries.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.incoming_video_call_activity)
        // From Android 13 the receiver is registered as not exported, so only this app can deliver
        // the close broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, IntentFilter("VideoCall.close"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(closeReceiver, IntentFilter("VideoCall.close"))
        }

        viewModel = ViewModelProviders.of(this)[IncomingCallViewModel::class.java]
        // A null value disables the answer button.
        viewModel.getAnswerAvailable().observe(this) { binding.btAnswer.isEnabled = it ?: false }
        viewModel.getContactPictureUrl().observe(this) {
            it?.let { loadAvatar(binding.ivAvatar, it) }
        }
        viewModel.getRoomHasPatient().observe(this) {
            // Loads the avatar with an empty URL and the patient flag instead of a picture URL.
            it?.let { loadAvatar(binding.ivAvatar, "", true, it) }
        }

        viewModel.getNavigateLiveData().observe(this) { pair ->
            IMLog.i(TAG, "navigateLiveData.observe: $pair")
            pair?.let { (navigate, callId) ->
                when (navigate) {
                    // Finishes only when the event's call id matches the current payload, so an
                    // event for another call leaves this screen open; payload is set by
                    // handleIntent during onCreate, before the observers become active.
                    IncomingCallNavigate.FINISH_SELF -> if (callId == payload.callId) finish()
                    IncomingCallNavigate.CHECK_PERMISSION -> {
                        startActivity(
                            AllPermissionCheckActivity.createIntent(
                                this,
                                null,
                                DeviceUtils.FeaturePermissions.VOIP
                            )
                        )
                    }
                }
            }
        }

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // The activity is passed as the context for answering the call.
        binding.btAnswer.setOnClickListener { viewModel.onAnswer(this) }
        handleIntent(intent)
        // Called with true after the intent has been handled.
        AppUtils.showOnTop(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the view model is then told the screen is gone.
        unregisterReceiver(closeReceiver)
        viewModel.onDestroy()
    }

    /**
     * A new intent replaces the payload, so later FINISH_SELF events are matched against the
     * newest call id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.run {
            // A missing "conversation" extra throws and crashes the screen; a null intent is
            // skipped silently.
            if (!hasExtra("conversation")) throw IllegalArgumentException("doesn't have \"conversation\" extra")
            val conversation = getSerializableExtra("conversation") as Conversation
            payload = getSerializableExtra("offer_payload") as WebRtcPayload
            IMLog.i(TAG, "handleIntent: conversation: ${conversation.jid}, payload: $payload")
            viewModel.handleIntent(conversation, payload, this@IncomingCallActivity)
        }
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }

    companion object {
        /**
         * Builds the intent that handleIntent expects, under the same "conversation" and
         * "offer_payload" keys.
         */
        fun newIntent(context: Context, conversation: Conversation, offerPayload: WebRtcPayload) =
            Intent(context, IncomingCallActivity::class.java).apply {
                putExtra("conversation", conversation)
                putExtra("offer_payload", offerPayload)
                // Uses FLAG_ACTIVITY_NEW_DOCUMENT so the call screen opens as its own document in
                // recents.
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            }
    }
}
