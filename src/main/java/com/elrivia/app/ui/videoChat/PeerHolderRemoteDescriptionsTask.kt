/*
 * Runnable that applies a remote session description from one user and moves the handshake on.
 * With a description, it marks that user's remote renderer visible, records the user as connected
 * and sets the description on the client. Then a non-initiator creates an answer, while the
 * initiator stops the ringtone.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.app.alarmNotification.NotificationHelper
import com.velsavio.logs.IMLog

import org.webrtc.SessionDescription

class PeerHolderRemoteDescriptionsTask(private val holder: VideoCallActivityViewModel.PeerHolder,
                                       private val username: String,
                                       private val sdp: SessionDescription?) : Runnable {
    override fun run() {
        IMLog.i(holder.tag(username), "onRemoteDescriptions: callId=${holder.viewModel.callId}")

        sdp?.apply {
            holder.viewModel.remoteRenderersVisible.run {
                val visible = value!!
                visible[username] = true
                postValue(visible)
            }

            holder.viewModel.connectedUsers.run {
                value!!.add(username)
                // Reassigning the same set after the in-place add makes the LiveData notify its
                // observers.
                value = value
            }
            holder.client?.setRemoteDescription(sdp, username)
        }

        // A null sdp skips the block above but still reaches this step; a user missing from the
        // map is treated as the initiator here, so only the ringtone is stopped.
        if (false == holder.usernameToIsInitiator[username]) {
            holder.client?.createAnswer(username)
        } else {
            NotificationHelper.getInstance().stopRingtone()
        }
    }
}
