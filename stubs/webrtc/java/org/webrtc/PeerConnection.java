// Stand-in for WebRTC (org.webrtc): its native media engine does not load on the JVM.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A peer connection without a media path. It writes and reads the session descriptions the two
 * sides exchange, gathers one loopback candidate once both descriptions are set, and counts the
 * connection as made when a candidate of the other side arrives; the other side's audio and video
 * tracks are announced with its description. Events come on the factory's signalling thread.
 */
public class PeerConnection {

    /**
     * The SDP written carries only a session header and, per added track, an m= line, mid and
     * msid, without codecs, fingerprints or real ICE data. Signalling transitions are checked far
     * less than in WebRTC.
     */
    public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED}

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public enum SdpSemantics {PLAN_B, UNIFIED_PLAN}

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final Random random = new Random();

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final List<MediaStreamTrack> localTracks = new ArrayList<>();
    private final String sessionId = Long.toString(Math.abs(random.nextLong()));
    private final String iceUfrag = Integer.toHexString(random.nextInt());
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathered;
    private boolean closed;

    /**
     * The configuration, ICE servers included, is ignored, so no STUN or TURN server is contacted;
     * WebRTC gathers candidates through them.
     */
    PeerConnection(PeerConnectionFactory factory, RTCConfiguration configuration, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        localTracks.add(track);
        return new RtpSender(track);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("PeerConnection is closed");
            } else {
                // The constraints reach writeSdp but are never read, so keys such as
                // OfferToReceiveVideo have no effect, unlike WebRTC.
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(constraints)));
            }
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp(constraints)));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("PeerConnection is closed");
                return;
            }
            localDescription = sdp;
            // The current signalling state is not checked: an answer set without a remote offer
            // still moves to STABLE, where WebRTC would call onSetFailure.
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            gatherIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("PeerConnection is closed");
                return;
            }
            // Only the v=0 prefix is checked; WebRTC parses the whole description and rejects a
            // malformed one.
            if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription");
                return;
            }
            remoteDescription = sdp;
            setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            // Tracks are announced afresh on every remote description, so renegotiating repeats
            // onAddTrack for tracks already seen, and onAddStream never fires; WebRTC reports only
            // newly added receivers.
            announceRemoteTracks(sdp.description);
            gatherIfReady();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null) {
            return false;
        }
        post(() -> {
            if (iceState == IceConnectionState.NEW || iceState == IceConnectionState.CHECKING) {
                setIceState(IceConnectionState.CHECKING);
                setIceState(IceConnectionState.CONNECTED);
            }
        });
        return true;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        post(() -> {
            setSignalingState(SignalingState.CLOSED);
            setIceState(IceConnectionState.CLOSED);
        });
    }

    public void dispose() {
        close();
    }

    private void post(Runnable runnable) {
        factory.signalingThread.execute(runnable);
    }

    private String writeSdp(MediaConstraints constraints) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        int mid = 0;
        for (MediaStreamTrack track : localTracks) {
            sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("a=mid:").append(mid++).append("\r\n")
                    .append("a=msid:- ").append(track.id()).append("\r\n");
        }
        return sdp.toString();
    }

    private void announceRemoteTracks(String description) {
        MediaStream stream = new MediaStream(sessionId);
        List<MediaStreamTrack> tracks = new ArrayList<>();
        String kind = null;
        for (String line : description.split("\r\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:- ")) {
                String id = line.substring("a=msid:- ".length());
                if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) {
                    VideoTrack track = new VideoTrack(id);
                    stream.videoTracks.add(track);
                    tracks.add(track);
                } else {
                    AudioTrack track = new AudioTrack(id);
                    stream.audioTracks.add(track);
                    tracks.add(track);
                }
            }
        }
        for (MediaStreamTrack track : tracks) {
            observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
        }
    }

    private void gatherIfReady() {
        if (gathered || localDescription == null || remoteDescription == null) {
            return;
        }
        gathered = true;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + (1024 + random.nextInt(60000)) + " typ host ufrag " + iceUfrag));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void setIceState(IceConnectionState state) {
        if (iceState != state) {
            iceState = state;
            observer.onIceConnectionChange(state);
        }
    }
}
