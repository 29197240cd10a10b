// Stand-in for the EaseUI module (com.hyphenate.easeui): supplies the chat list's own row kinds.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many row kinds the provider adds. */
    int getCustomChatRowTypeCount();

    /** The row kind of a message, counted from 1, or 0 (or less) when the list's own text row shows it. */
    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
