// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): listener of changes to the chat rooms the account is in.
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);
}
