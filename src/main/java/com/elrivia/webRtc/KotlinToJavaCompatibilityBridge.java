package com.elrivia.webRtc;

import org.webrtc.EglBase;

/**
 * Java-side calls for Kotlin code: makes the rendering context of a call.
 */
public class KotlinToJavaCompatibilityBridge {

    public static EglBase getEglBase() {
        return EglBase.create();
    }
}
