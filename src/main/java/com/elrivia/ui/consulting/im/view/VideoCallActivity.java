/*
 * Video-call screen that reuses the voice-call screen and replaces only the title it shows.
 */
package com.elrivia.ui.consulting.im.view;

/**
 * 视频通话界面
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected String getCallTitle() {
        return "视频通话";
    }
}
