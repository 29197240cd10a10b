// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): one chat message (each account holds its own copy).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    /**
     * Text is the only message type in this stub, whereas the SDK's Type also covers kinds such as
     * IMAGE, VOICE, VIDEO, FILE, LOCATION and CMD.
     */
    public enum Type {TXT}

    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    String msgId;
    String from;
    String to;
    ChatType chatType = ChatType.Chat;
    Direct direct;
    Status status = Status.CREATE;
    EMMessageBody body;
    Type type = Type.TXT;
    boolean acked;
    boolean unread;
    final Map<String, Object> attributes = new HashMap<>();
    EMCallBack statusCallback;

    EMMessage() {
    }

    /** A text message from the logged-in account to a user, group or chat room id. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return create(EMClient.getInstance().getCurrentUser(), username, content);
    }

    static EMMessage create(String from, String to, String content) {
        EMMessage message = new EMMessage();
        message.msgId = String.valueOf(NEXT_ID.incrementAndGet());
        message.from = from;
        message.to = to;
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** The copy that the server keeps for one account: received unless the account sent it. */
    EMMessage copyFor(String account) {
        EMMessage copy = new EMMessage();
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.direct = account.equals(from) ? Direct.SEND : Direct.RECEIVE;
        copy.status = status;
        copy.body = body;
        copy.type = type;
        copy.unread = copy.direct == Direct.RECEIVE;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    /** The conversation this message belongs to, seen from the given account. */
    String conversationIdFor(String account) {
        if (chatType != ChatType.Chat) return to;
        return account.equals(from) ? to : from;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The sender's account name. */
    public String getUserName() {
        return from;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, boolean value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            Object value = attributes.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        synchronized (attributes) {
            Object value = attributes.get(key);
            if (value instanceof Boolean) return (Boolean) value;
            if (value instanceof String) return Boolean.parseBoolean((String) value);
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
