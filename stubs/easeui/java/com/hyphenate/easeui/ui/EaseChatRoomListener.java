// Stand-in for the EaseUI module (com.hyphenate.easeui): a chat-room listener whose callbacks a subclass picks.
package com.hyphenate.easeui.ui;

import com.hyphenate.EMChatRoomChangeListener;

public abstract class EaseChatRoomListener implements EMChatRoomChangeListener {
    @Override
    public void onChatRoomDestroyed(String roomId, String roomName) {
    }

    @Override
    public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
    }
}
