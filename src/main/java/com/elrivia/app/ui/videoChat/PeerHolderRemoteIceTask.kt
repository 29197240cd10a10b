/*
 * Runnable that adds one remote ICE candidate from a user to the client. When the holder does not
 * report the handshake completed, the candidate is logged with its message id and dropped, not
 * queued for later.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.logs.IMLog

import org.webrtc.IceCandidate

class PeerHolderRemoteIceTask(private val holder: VideoCallActivityViewModel.PeerHolder,
                              private val username: String,
                              private val msgId: String,
                              private val ice: IceCandidate) : Runnable {
    override fun run() {
        /**
         * Remote ICEs are applied only after the handshake is completed
         */
        if (holder.handshakeCompleted) {
            IMLog.e(holder.tag(username), "onRemoteIce: msgId=$msgId, callId=${holder.viewModel.callId}")
            // With no client set, the candidate is not added and nothing is logged about it.
            holder.client?.addRemoteIceCandidate(ice, username)
        } else {
            IMLog.e(holder.tag(username), "onRemoteIce: skip msgId=$msgId, callId=${holder.viewModel.callId}, handshake not completed ")
        }
    }
}
