// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): a chat room.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;
    private final String name;

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
