// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): joins and leaves the chat rooms kept by EMLocalServer.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMChatRoomManager {
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> joined = new CopyOnWriteArraySet<>();

    EMChatRoomManager() {
    }

    /**
     * Joins synchronously here, so the callback fires on the calling thread before this method
     * returns, whereas the SDK joins in the background and calls back on another thread.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            callback.onError(EMLocalServer.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        EMChatRoom room;
        try {
            room = EMLocalServer.joinRoom(roomId, user);
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        joined.add(roomId);
        callback.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) EMLocalServer.leaveRoom(roomId, user);
        joined.remove(roomId);
    }

    void leaveAll(String user) {
        for (String roomId : joined) {
            EMLocalServer.leaveRoom(roomId, user);
        }
        joined.clear();
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    void notifyDestroyed(String roomId, String roomName) {
        joined.remove(roomId);
        for (EMChatRoomChangeListener listener : listeners) {
            listener.onChatRoomDestroyed(roomId, roomName);
        }
    }

    void notifyRemoved(String roomId, String roomName, String participant) {
        joined.remove(roomId);
        for (EMChatRoomChangeListener listener : listeners) {
            listener.onRemovedFromChatRoom(roomId, roomName, participant);
        }
    }
}
