/*
 * Video sink whose real target can be swapped or cleared at runtime; frames with no target are
 * logged and dropped.
 */
package com.elrivia.app.ui.videoChat

import com.velsavio.logs.IMLog
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class ProxyVideoSink(val tag: String) : VideoSink {
    private var target: VideoSink? = null
    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        target?.onFrame(frame) ?: IMLog.i(tag, "onFrame: dropping frame, target is null")
    }

    @Synchronized
    fun setTarget(target: VideoSink?) {
        this.target = target
    }

    /**
     * Shares onFrame's lock, so no frame reaches a renderer while it is being released.
     */
    @Synchronized
    fun release() {
        (target as? SurfaceViewRenderer)?.release()
        target = null
    }

}
