/*
 * Builds the program's own PeerConnectionClient to play the called side of a one-to-one call in
 * tests. Every local session description and ICE candidate it produces is turned by Mapper into a
 * WebRtcPayload carrying callId and caller, then handed to send. The connection-state callbacks do
 * nothing.
 */
package com.elrivia.testsupport.chat

import com.elrivia.webRtc.Mapper
import com.velsavio.domain.model.WebRtcPayload
import org.robolectric.RuntimeEnvironment
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import com.elrivia.app.ui.videoChat.AppRTCClient
import com.elrivia.app.ui.videoChat.PeerConnectionClient

/** The called colleague's end of a call: the program's PeerConnectionClient, handing its signals to [send] for [caller]. */
fun answeringClient(caller: String, callId: String, send: (WebRtcPayload) -> Unit): PeerConnectionClient {
    val events = object : PeerConnectionClient.PeerConnectionEvents {
        override fun onLocalDescription(sender: String, description: SessionDescription) =
            send(Mapper.toModel(description, callId, caller))
        override fun onLocalIceCandidateSent(sender: String, iceCandidate: IceCandidate) =
            send(Mapper.toModel(iceCandidate, callId, caller))
        override fun onIceConnected(sender: String) {}
        override fun onIceDisconnected(sender: String) {}
        override fun onPeerConnectionClosed(sender: String) {}
    }
    // Positional settings, among them 640x480 video at 30 fps with VP8 and OPUS audio.
    val parameters = PeerConnectionClient.PeerConnectionParameters(
        true, false, false, 640, 480, 30, 0, "VP8", true, false, 0,
        "OPUS", false, false, false, false, false, false, false, false, false, null
    )
    // The factory is created before the multi-peer connection. The caller is the only peer, with a
    // null sink, and the signaling parameters hold an empty list and false.
    return PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(), parameters, events).apply {
        createPeerConnectionFactory(PeerConnectionFactory.Options())
        createMultiPeerConnection<VideoSink>(
            VideoSink { }, mapOf<String, VideoSink?>(caller to null), null,
            AppRTCClient.SignalingParameters(emptyList(), false, null, null, null, null, null)
        )
    }
}
