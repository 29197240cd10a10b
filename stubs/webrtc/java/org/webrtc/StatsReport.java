// Stand-in for WebRTC (org.webrtc): its native media engine does not load on the JVM.
package org.webrtc;

public class StatsReport {
    public final String id;
    public final String type;
    public final double timestamp;

    public StatsReport(String id, String type, double timestamp) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
    }
}
