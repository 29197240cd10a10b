package com.elrivia.app.ui.videoChat

import android.content.Context
import com.velsavio.logs.IMLog
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/**
 * The WebRTC side of a call with one or more peers, one peer connection per username. The local
 * camera and microphone are shared by all peers; each peer's video goes to its own sink. The
 * offers, answers and candidates it makes are handed to [PeerConnectionEvents] for signalling, and
 * those received are applied with [setRemoteDescription] and [addRemoteIceCandidate]. All work on
 * the connections runs on one thread, in the order it was asked for.
 */
class PeerConnectionClient(
    private val appContext: Context,
    private val eglBase: EglBase,
    private val peerConnectionParameters: PeerConnectionParameters,
    private val events: PeerConnectionEvents
) {

    /**
     * How the call is set up: video on or off, capture size and frame rate, codecs and bitrates,
     * and the audio processing switches of the platform.
     */
    class PeerConnectionParameters(
        val videoCallEnabled: Boolean,
        val loopback: Boolean,
        val tracing: Boolean,
        val videoWidth: Int,
        val videoHeight: Int,
        val videoFps: Int,
        val videoMaxBitrate: Int,
        val videoCodec: String,
        val videoCodecHwAcceleration: Boolean,
        val videoFlexfecEnabled: Boolean,
        val audioStartBitrate: Int,
        val audioCodec: String,
        val noAudioProcessing: Boolean,
        val aecDump: Boolean,
        val saveInputAudioToFile: Boolean,
        val useOpenSLES: Boolean,
        val disableBuiltInAEC: Boolean,
        val disableBuiltInAGC: Boolean,
        val disableBuiltInNS: Boolean,
        val disableWebRtcAGCAndHPF: Boolean,
        val enableRtcEventLog: Boolean,
        val dataChannelParameters: Any?
    )

    /**
     * What the client reports, each with the username of the peer it concerns.
     */
    interface PeerConnectionEvents {
        fun onLocalIceCandidateSent(sender: String, iceCandidate: IceCandidate) {}
        fun onLocalDescription(sender: String, description: SessionDescription) {}
        fun onIceConnected(sender: String)
        fun onIceDisconnected(sender: String)
        fun onPeerConnectionClosed(sender: String)
        fun onPeerConnectionError(sender: String, description: String) {}

        // The same events in the form PeerHolderConnectionEvents takes them; each listener
        // overrides the form it handles.
        fun onLocalDescription(sdp: SessionDescription, username: String) {}
        fun onIceCandidate(candidate: IceCandidate, username: String) {}
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?, username: String) {}
        fun onConnected(username: String) {}
        fun onDisconnected(username: String) {}
        fun onPeerConnectionError(description: String?) {}
        fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?, username: String) {}
    }

    private val TAG = javaClass.simpleName
    private val executor = Executors.newSingleThreadExecutor()
    private var factory: PeerConnectionFactory? = null
    private val peers = LinkedHashMap<String, Peer>()
    private var videoCapturer: VideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    private var videoCapturerStopped = true
    private var statsTimer: Timer? = null
    @Volatile
    private var closing = false

    /** One remote party: its connection, its video sink and the candidates received too early. */
    private inner class Peer(val username: String, val remoteSink: VideoSink?) {
        var connection: PeerConnection? = null
        val queuedCandidates = ArrayList<IceCandidate>()
        val appliedCandidateIds = HashSet<String>()
        var remoteDescriptionSet = false
    }

    fun createPeerConnectionFactory(options: PeerConnectionFactory.Options) {
        executor.execute {
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions()
            )
            factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
                .createPeerConnectionFactory()
        }
    }

    /** While enabled, logs the connection state of every peer each periodMs milliseconds. */
    fun enableStatsEvents(enable: Boolean, periodMs: Int) {
        statsTimer?.cancel()
        statsTimer = null
        if (enable) {
            statsTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        executor.execute {
                            peers.values.forEach { peer ->
                                IMLog.v(TAG, "stats: ${peer.username} ice=${peer.connection?.iceConnectionState()}")
                            }
                        }
                    }
                }, 0L, periodMs.toLong())
            }
        }
    }

    /**
     * Opens the local camera and microphone and one peer connection for each username of
     * remoteSinks. The local picture goes to localRender and each peer's picture to its sink.
     */
    fun <T : VideoSink> createMultiPeerConnection(
        localRender: VideoSink,
        remoteSinks: Map<String, VideoSink?>,
        videoCapturer: VideoCapturer?,
        signalingParameters: AppRTCClient.SignalingParameters
    ) {
        executor.execute {
            val factory = this.factory ?: run {
                IMLog.e(TAG, "createMultiPeerConnection: factory is not created")
                return@execute
            }
            if (peerConnectionParameters.videoCallEnabled && videoCapturer != null) {
                this.videoCapturer = videoCapturer
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.eglBaseContext)
                val source = factory.createVideoSource(videoCapturer.isScreencast)
                videoSource = source
                videoCapturer.initialize(surfaceTextureHelper, appContext, source.capturerObserver)
                videoCapturer.startCapture(
                    peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight, peerConnectionParameters.videoFps
                )
                videoCapturerStopped = false
                localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, source).also {
                    it.setEnabled(true)
                    it.addSink(localRender)
                }
            }
            val audio = factory.createAudioSource(MediaConstraints())
            audioSource = audio
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audio).also { it.setEnabled(true) }

            remoteSinks.forEach { (username, sink) ->
                val peer = Peer(username, sink)
                val configuration = PeerConnection.RTCConfiguration(signalingParameters.iceServers)
                peer.connection = factory.createPeerConnection(configuration, ConnectionObserver(peer))
                localVideoTrack?.let { peer.connection?.addTrack(it, listOf(STREAM_ID)) }
                localAudioTrack?.let { peer.connection?.addTrack(it, listOf(STREAM_ID)) }
                peers[username] = peer
            }
        }
    }

    fun createOffer(username: String) {
        executor.execute {
            val peer = peers[username] ?: return@execute
            peer.connection?.createOffer(LocalSdpObserver(peer), sdpConstraints())
        }
    }

    /** Applies the peer's offer or answer; an offer is answered once it is set. */
    fun setRemoteDescription(sdp: SessionDescription?, username: String) {
        if (sdp == null) {
            return
        }
        executor.execute {
            val peer = peers[username] ?: return@execute
            peer.connection?.setRemoteDescription(object : SdpObserverAdapter() {
                override fun onSetSuccess() {
                    try {
                        executor.execute {
                            peer.remoteDescriptionSet = true
                            peer.queuedCandidates.forEach { peer.connection?.addIceCandidate(it) }
                            peer.queuedCandidates.clear()
                            if (sdp.type == SessionDescription.Type.OFFER) {
                                peer.connection?.createAnswer(LocalSdpObserver(peer), sdpConstraints())
                            }
                        }
                    } catch (e: RejectedExecutionException) {
                        IMLog.e(TAG, "${peer.username}: remote description set after close", e)
                    }
                }

                override fun onSetFailure(error: String?) {
                    reportError(peer, "setRemoteDescription: $error")
                }
            }, sdp)
        }
    }

    /** Adds the peer's candidate once; one received before the peer's description waits for it. */
    fun addRemoteIceCandidate(msgId: String, candidate: IceCandidate, username: String) {
        executor.execute {
            val peer = peers[username] ?: return@execute
            if (!peer.appliedCandidateIds.add(msgId)) {
                return@execute
            }
            addRemoteIceCandidate(peer, candidate)
        }
    }

    /** Adds the peer's candidate, with no message id to tell a repeated one. */
    fun addRemoteIceCandidate(candidate: IceCandidate, username: String) {
        executor.execute {
            addRemoteIceCandidate(peers[username] ?: return@execute, candidate)
        }
    }

    /** Answers the peer's offer (setRemoteDescription answers an offer by itself). */
    fun createAnswer(username: String) {
        executor.execute {
            val peer = peers[username] ?: return@execute
            peer.connection?.createAnswer(LocalSdpObserver(peer), sdpConstraints())
        }
    }

    private fun addRemoteIceCandidate(peer: Peer, candidate: IceCandidate) {
        if (peer.remoteDescriptionSet) {
            peer.connection?.addIceCandidate(candidate)
        } else {
            peer.queuedCandidates.add(candidate)
        }
    }

    fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {
        executor.execute {
            if (!videoCapturerStopped) {
                videoCapturer?.changeCaptureFormat(width, height, framerate)
            }
        }
    }

    fun startVideoSource() {
        executor.execute {
            if (videoCapturer != null && videoCapturerStopped) {
                videoCapturer?.startCapture(
                    peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight, peerConnectionParameters.videoFps
                )
                videoCapturerStopped = false
            }
        }
    }

    fun stopVideoSource() {
        executor.execute {
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer?.stopCapture()
                } catch (e: InterruptedException) {
                    IMLog.e(TAG, "stopVideoSource: interrupted", e)
                }
                videoCapturerStopped = true
            }
        }
    }

    fun setAudioEnabled(enable: Boolean) {
        executor.execute { localAudioTrack?.setEnabled(enable) }
    }

    /** Switches between the front and back camera and then calls onSwitched. */
    fun switchCamera(onSwitched: () -> Unit) {
        executor.execute {
            (videoCapturer as? CameraVideoCapturer)?.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    onSwitched()
                }

                override fun onCameraSwitchError(errorDescription: String?) {
                    IMLog.e(TAG, "switchCamera: $errorDescription")
                }
            })
        }
    }

    /** Closes every peer connection and releases the camera, microphone and factory. */
    fun close() {
        closing = true
        statsTimer?.cancel()
        statsTimer = null
        executor.execute {
            peers.values.forEach { it.connection?.dispose() }
            peers.clear()
            try {
                videoCapturer?.stopCapture()
            } catch (e: InterruptedException) {
                IMLog.e(TAG, "close: interrupted", e)
            }
            videoCapturerStopped = true
            videoCapturer?.dispose()
            videoCapturer = null
            videoSource?.dispose()
            videoSource = null
            audioSource?.dispose()
            audioSource = null
            surfaceTextureHelper?.dispose()
            surfaceTextureHelper = null
            factory?.dispose()
            factory = null
        }
        executor.shutdown()
    }

    private fun sdpConstraints() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", peerConnectionParameters.videoCallEnabled.toString()))
    }

    private fun reportError(peer: Peer, description: String) {
        IMLog.e(TAG, "${peer.username}: $description")
        if (!closing) {
            events.onPeerConnectionError(peer.username, description)
            events.onPeerConnectionError(description)
        }
    }

    /** Sets each description this side creates as local, then hands it on for signalling. */
    private inner class LocalSdpObserver(private val peer: Peer) : SdpObserverAdapter() {
        override fun onCreateSuccess(sdp: SessionDescription) {
            try {
                executor.execute {
                    peer.connection?.setLocalDescription(object : SdpObserverAdapter() {
                        override fun onSetSuccess() {
                            events.onLocalDescription(peer.username, sdp)
                            events.onLocalDescription(sdp, peer.username)
                        }

                        override fun onSetFailure(error: String?) {
                            reportError(peer, "setLocalDescription: $error")
                        }
                    }, sdp)
                }
            } catch (e: RejectedExecutionException) {
                IMLog.e(TAG, "${peer.username}: description created after close", e)
            }
        }

        override fun onCreateFailure(error: String?) {
            reportError(peer, "create description: $error")
        }
    }

    private open class SdpObserverAdapter : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) {}
    }

    private inner class ConnectionObserver(private val peer: Peer) : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            events.onLocalIceCandidateSent(peer.username, candidate)
            events.onIceCandidate(candidate, peer.username)
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            if (closing) {
                return
            }
            when (newState) {
                PeerConnection.IceConnectionState.CONNECTED -> {
                    events.onIceConnected(peer.username)
                    events.onConnected(peer.username)
                }
                PeerConnection.IceConnectionState.DISCONNECTED -> {
                    events.onIceDisconnected(peer.username)
                    events.onDisconnected(peer.username)
                }
                PeerConnection.IceConnectionState.FAILED -> reportError(peer, "ICE connection failed")
                PeerConnection.IceConnectionState.CLOSED -> events.onPeerConnectionClosed(peer.username)
                else -> Unit
            }
        }

        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
            val track = receiver.track()
            if (track is VideoTrack && peer.remoteSink != null) {
                track.setEnabled(true)
                track.addSink(peer.remoteSink)
            }
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
            events.onIceCandidatesRemoved(candidates, peer.username)
        }
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dataChannel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }

    companion object {
        private const val STREAM_ID = "chat_stream"
        private const val VIDEO_TRACK_ID = "chat_video"
        private const val AUDIO_TRACK_ID = "chat_audio"
    }
}
