// Stand-in for WebRTC (org.webrtc): its native media engine does not load on the JVM.
package org.webrtc;

import android.content.Context;

/**
 * The camera2 path is not offered; callers take Camera1Enumerator.
 */
public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
