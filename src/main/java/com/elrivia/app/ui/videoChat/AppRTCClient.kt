package com.elrivia.app.ui.videoChat

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Signalling side of a WebRTC call. The chat signals over XMPP (VideoCallManager), so only the
 * parameters a peer connection is set up with are kept here.
 */
interface AppRTCClient {

    /**
     * ICE servers to use, whether this side starts the handshake, and what a signalling server
     * would have handed over (client id, socket urls, an offer and candidates already received).
     */
    class SignalingParameters(
        val iceServers: List<PeerConnection.IceServer>,
        val initiator: Boolean,
        val clientId: String?,
        val wssUrl: String?,
        val wssPostUrl: String?,
        val offerSdp: SessionDescription?,
        val iceCandidates: List<IceCandidate>?
    )
}
