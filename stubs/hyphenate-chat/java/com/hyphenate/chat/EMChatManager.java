// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): sends messages and holds the logged-in account's conversations.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /**
     * Hands the message to the server, which keeps it in the conversations of the sender and of each
     * account it is addressed to; sets SUCCESS or FAIL and tells the message's status callback.
     */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        message.status = EMMessage.Status.INPROGRESS;
        Map<String, EMMessage> copies;
        try {
            if (user == null || !user.equals(message.from)) {
                throw new HyphenateException(EMLocalServer.USER_NOT_LOGIN, "User is not logged in");
            }
            copies = EMLocalServer.deliver(message);
        } catch (HyphenateException e) {
            message.status = EMMessage.Status.FAIL;
            if (message.statusCallback != null) message.statusCallback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        message.status = EMMessage.Status.SUCCESS;
        for (EMMessage copy : copies.values()) {
            copy.status = EMMessage.Status.SUCCESS;
        }
        if (message.statusCallback != null) message.statusCallback.onSuccess();
    }

    /** The conversations of the logged-in account by id. */
    public Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return new LinkedHashMap<>();
        synchronized (EMLocalServer.class) {
            return new LinkedHashMap<>(EMLocalServer.conversationsOf(user));
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null || id == null) return null;
        return EMLocalServer.conversation(user, id, type, createIfNotExists);
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Tells the sender that the logged-in account has read the message. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMLocalServer.USER_NOT_LOGIN, "User is not logged in");
        }
        EMLocalServer.markAcked(messageId);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners about a message that reached the logged-in account. */
    void notifyReceived(EMMessage message) {
        List<EMMessage> received = Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(message)));
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }
}
