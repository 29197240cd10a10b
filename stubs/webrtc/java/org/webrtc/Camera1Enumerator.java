// Stand-in for WebRTC (org.webrtc): its native media engine does not load on the JVM.
package org.webrtc;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's cameras ("camera&lt;index&gt; front|back"); their capturers deliver no frames,
 * as no camera device is rebuilt.
 */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names.add("camera" + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? " front" : " back"));
        }
        return names.toArray(new String[0]);
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith(" front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.endsWith(" back");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
