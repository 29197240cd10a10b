/*
 * Runs a callback on every participant presence of a multi-user chat room, whatever that presence
 * says. The PresenceListener is built once in the constructor and kept, so unsubscribe removes the
 * same object that subscribe added; a new lambda at either call would leave the first one
 * registered.
 */
package com.velsavio.xmppclient.networking;

import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Tells its callback whenever a member joins or leaves the room (a presence of the room).
 */
class RoomMembersUpdateListener {
    private final MultiUserChat multiUserChat;
    private final Runnable onMembersChanged;
    private final PresenceListener presenceListener;

    RoomMembersUpdateListener(MultiUserChat multiUserChat, Runnable onMembersChanged) {
        this.multiUserChat = multiUserChat;
        this.onMembersChanged = onMembersChanged;
        this.presenceListener = (Presence presence) -> this.onMembersChanged.run();
    }

    void subscribe() {
        multiUserChat.addParticipantListener(presenceListener);
    }

    void unsubscribe() {
        multiUserChat.removeParticipantListener(presenceListener);
    }
}
