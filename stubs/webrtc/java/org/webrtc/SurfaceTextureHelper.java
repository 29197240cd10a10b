// Stand-in for WebRTC (org.webrtc): its native media engine does not load on the JVM.
package org.webrtc;

/** The capture surface of a camera; nothing is allocated. */
public class SurfaceTextureHelper {
    private final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }
}
