/*
 * Chat-list row for a call record: it inflates its own row layout, keeps the one text view, then
 * shows the message text behind a video or voice tag taken from a message attribute.
 */
package com.elrivia.ui.consulting.im.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * 聊天列表里的语音/视频通话记录
 */
public class ChatRowVoiceCall extends EaseChatRow {
    /**
     * Assigned in onFindViewById and read in onSetUpView, so the lookup has to run before setup.
     */
    private TextView contentView;

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_voice_call, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        // A message without is_video_call counts as false and is tagged as a voice call; the next
        // line casts the body to a text body, so any other body type throws ClassCastException.
        String type = message.getBooleanAttribute("is_video_call", false) ? "[视频通话] " : "[语音通话] ";
        contentView.setText(type + ((EMTextMessageBody) message.getBody()).getMessage());
    }
}
