/*
 * Relays one peer connection's events for a call to the peer holder and its view model. Local
 * session descriptions and ICE candidates become signaling payloads tagged with the call id and
 * username. These go to the payload sender, which sends them once XMPP is connected. Connect,
 * disconnect and error events go on to the view model or holder; the remaining events are only
 * logged.
 */
package com.elrivia.app.ui.videoChat

import com.elrivia.webRtc.Mapper
import com.velsavio.domain.model.WebRtcPayload
import com.velsavio.logs.IMLog

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.StatsReport

class PeerHolderConnectionEvents(private val holder: VideoCallActivityViewModel.PeerHolder) : PeerConnectionClient.PeerConnectionEvents {
    override fun onLocalDescription(sdp: SessionDescription, username: String) {
        // Comparing with true treats a username missing from the map (null) as not the initiator,
        // so its description is logged as an ANSWER.
        if (true == holder.usernameToIsInitiator[username]) {
            IMLog.e(holder.tag(username), "onLocalDescription: send OFFER, callId=${holder.viewModel.callId}")
        } else {
            IMLog.e(holder.tag(username), "onLocalDescription: send ANSWER, callId=${holder.viewModel.callId}")
        }
        val payload = Mapper.toModel(sdp, holder.viewModel.callId, username)
        holder.viewModel.payloadSender.sendWhenXmppConnected(payload)
        // The type is read from the built payload, not from the log branch above; only after an
        // answer is sent does the holder fetch the remote ICE candidates for this call and user.
        if (payload.enumType == WebRtcPayload.Type.ANSWER) {
            holder.getRemoteIcesAfterAnswer(holder.viewModel.callId, username)
        }
    }

    override fun onIceCandidate(candidate: IceCandidate, username: String) {
        IMLog.e(holder.tag(username), "onIceCandidate: sending ICE, callId=${holder.viewModel.callId}")
        holder.viewModel.payloadSender.sendWhenXmppConnected(Mapper.toModel(candidate, holder.viewModel.callId, username))
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?, username: String) {
        IMLog.e(holder.tag(username), "TODO: onIceCandidatesRemoved: send signaling ICEs removed, callId=${holder.viewModel.callId}")
    }

    override fun onIceConnected(username: String) {
        IMLog.e(holder.tag(username), "onIceConnected: callId=${holder.viewModel.callId}")
    }

    override fun onIceDisconnected(username: String) {
        IMLog.e(holder.tag(username), "onIceDisconnected: callId=${holder.viewModel.callId}")
    }

    override fun onConnected(username: String) {
        IMLog.e(username, "onConnected: callId=${holder.viewModel.callId}")
        holder.viewModel.onCallConnected()
    }

    override fun onDisconnected(username: String) {
        IMLog.e(holder.tag(username), "onDisconnected: callId=${holder.viewModel.callId}")
        holder.onCallDisconnected()
    }

    override fun onPeerConnectionClosed(username: String) {
        IMLog.e(holder.tag(username), "onPeerConnectionClosed: callId=${holder.viewModel.callId}")
    }

    override fun onPeerConnectionError(description: String?) {
        IMLog.e(holder.tag(), "onPeerConnectionError: callId=${holder.viewModel.callId}, description=$description")
        holder.disconnectWithErrMsg(description)
    }

    /**
     * Stats reports are ignored.
     */
    override fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?, username: String) = Unit
}
