// Stand-in for the Hyphenate chat cloud server and its REST admin API: an in-process store of accounts, groups, chat rooms and every account's conversations.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "server" of one run: what the app's own server (or a test) registers through the public
 * methods is what the clients of this process log in to, and messages sent by one account are
 * kept in the conversations of each account they are addressed to.
 */
public final class EMLocalServer {

    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_NOT_FOUND = 204;
    static final int USER_ALREADY_LOGIN = 200;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;
    static final int CHATROOM_INVALID_ID = 700;
    static final int CHATROOM_NOT_JOINED = 702;

    private static final class GroupRecord {
        final String id;
        String name;
        String owner;
        final Set<String> members = new LinkedHashSet<>();

        GroupRecord(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }

        boolean contains(String user) {
            return owner.equals(user) || members.contains(user);
        }

        List<String> everyone() {
            List<String> all = new ArrayList<>();
            all.add(owner);
            all.addAll(members);
            return all;
        }
    }

    private static final class RoomRecord {
        final String id;
        final String name;
        final Set<String> members = new LinkedHashSet<>();

        RoomRecord(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Every account, group, room and conversation lives only in these static maps for the life of
     * the process, whereas the real service keeps them on its servers across runs.
     */
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, GroupRecord> groups = new LinkedHashMap<>();
    private static final Map<String, RoomRecord> rooms = new LinkedHashMap<>();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static long nextId = 100000000000L;

    private EMLocalServer() {
    }

    // ---- the admin API (what the app's own server calls) ----

    /** Registers an account; account names are not case sensitive and are kept in lower case. */
    public static synchronized void registerUser(String username, String password) throws HyphenateException {
        String name = username.toLowerCase();
        if (users.containsKey(name)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "User already exist");
        }
        users.put(name, password);
    }

    public static synchronized boolean hasUser(String username) {
        return username != null && users.containsKey(username.toLowerCase());
    }

    /** Creates a group owned by owner with the given other members and returns its id. */
    public static synchronized String createGroup(String owner, String groupName, Collection<String> members)
            throws HyphenateException {
        requireUser(owner);
        GroupRecord group = new GroupRecord(String.valueOf(++nextId), groupName, owner.toLowerCase());
        groups.put(group.id, group);
        addGroupMembers(group.id, members);
        return group.id;
    }

    public static synchronized void addGroupMembers(String groupId, Collection<String> members) throws HyphenateException {
        GroupRecord group = requireGroup(groupId);
        for (String member : members) {
            requireUser(member);
        }
        for (String member : members) {
            if (!group.owner.equals(member.toLowerCase())) group.members.add(member.toLowerCase());
        }
    }

    public static synchronized void removeGroupMember(String groupId, String member) throws HyphenateException {
        GroupRecord group = requireGroup(groupId);
        if (!group.members.remove(member.toLowerCase())) {
            throw new HyphenateException(GROUP_NOT_JOINED, "User is not in the group");
        }
    }

    /** Makes a member the owner; the old owner stays a member. */
    public static synchronized void changeGroupOwner(String groupId, String newOwner) throws HyphenateException {
        GroupRecord group = requireGroup(groupId);
        String name = newOwner.toLowerCase();
        if (!group.members.remove(name)) {
            throw new HyphenateException(GROUP_NOT_JOINED, "User is not in the group");
        }
        group.members.add(group.owner);
        group.owner = name;
    }

    /** Creates a chat room and returns its id. */
    public static synchronized String createChatRoom(String roomName) {
        RoomRecord room = new RoomRecord(String.valueOf(++nextId), roomName);
        rooms.put(room.id, room);
        return room.id;
    }

    public static void destroyChatRoom(String roomId) throws HyphenateException {
        RoomRecord room;
        boolean wasIn;
        synchronized (EMLocalServer.class) {
            room = requireRoom(roomId);
            rooms.remove(roomId);
            wasIn = room.members.contains(EMClient.getInstance().getCurrentUser());
        }
        // The chat room listener runs on the thread that called this method, whereas the SDK
        // reports chat room events to its listeners on a thread of its own.
        if (wasIn) EMClient.getInstance().chatroomManager().notifyDestroyed(room.id, room.name);
    }

    /** Puts a participant out of a chat room. */
    public static void removeFromChatRoom(String roomId, String participant) throws HyphenateException {
        RoomRecord room;
        synchronized (EMLocalServer.class) {
            room = requireRoom(roomId);
            if (!room.members.remove(participant.toLowerCase())) {
                throw new HyphenateException(CHATROOM_NOT_JOINED, "User is not in the chat room");
            }
        }
        if (participant.equalsIgnoreCase(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().chatroomManager().notifyRemoved(room.id, room.name, participant.toLowerCase());
        }
    }

    /**
     * Sends a text message on behalf of an account (as the admin API does); the client of this
     * process hears of it when its logged-in account is one of the recipients.
     */
    public static EMMessage sendTextMessage(String from, String to, EMMessage.ChatType chatType, String text)
            throws HyphenateException {
        EMMessage message = EMMessage.create(from.toLowerCase(), to, text);
        message.chatType = chatType;
        message.status = EMMessage.Status.SUCCESS;
        Map<String, EMMessage> copies;
        synchronized (EMLocalServer.class) {
            requireUser(from);
            if (chatType == EMMessage.ChatType.ChatRoom) {
                // the admin API may post into a room as any account
                requireRoom(to).members.add(message.from);
            }
            copies = deliver(message);
        }
        EMMessage mine = copies.get(EMClient.getInstance().getCurrentUser());
        if (mine != null) EMClient.getInstance().chatManager().notifyReceived(mine);
        return message;
    }

    /** Forgets everything: accounts, groups, rooms and messages. */
    public static void reset() {
        synchronized (EMLocalServer.class) {
            users.clear();
            groups.clear();
            rooms.clear();
            conversations.clear();
        }
        EMClient.getInstance().clearSession();
    }

    // ---- what the client library asks ----

    static synchronized int authenticate(String username, String password) {
        String stored = users.get(username.toLowerCase());
        if (stored == null) return USER_NOT_FOUND;
        return stored.equals(password) ? 0 : USER_AUTHENTICATION_FAILED;
    }

    static synchronized EMGroup group(String groupId) throws HyphenateException {
        GroupRecord group = requireGroup(groupId);
        return new EMGroup(group.id, group.name, group.owner, new ArrayList<>(group.members));
    }

    static synchronized boolean isGroupMember(String groupId, String user) {
        GroupRecord group = groupId == null ? null : groups.get(groupId);
        return group != null && user != null && group.contains(user);
    }

    static synchronized void renameGroup(String groupId, String newName, String byUser) throws HyphenateException {
        GroupRecord group = requireGroup(groupId);
        if (!group.owner.equals(byUser)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "Only the owner can change the group name");
        }
        group.name = newName;
    }

    static synchronized EMChatRoom joinRoom(String roomId, String user) throws HyphenateException {
        RoomRecord room = requireRoom(roomId);
        room.members.add(user);
        return new EMChatRoom(room.id, room.name);
    }

    static synchronized void leaveRoom(String roomId, String user) {
        RoomRecord room = rooms.get(roomId);
        if (room != null) room.members.remove(user);
    }

    /** The conversations of one account, created on first use. */
    static synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        return map;
    }

    static synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type,
                                                    boolean create) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Stores a sent message with its sender and a copy with every account it is addressed to, and
     * returns the copies of the other accounts by account.
     */
    static synchronized Map<String, EMMessage> deliver(EMMessage message) throws HyphenateException {
        String sender = message.from;
        List<String> recipients = new ArrayList<>();
        switch (message.chatType) {
            case GroupChat: {
                GroupRecord group = requireGroup(message.to);
                if (!group.contains(sender)) {
                    throw new HyphenateException(GROUP_NOT_JOINED, "User is not in the group");
                }
                recipients.addAll(group.everyone());
                break;
            }
            case ChatRoom: {
                RoomRecord room = requireRoom(message.to);
                if (!room.members.contains(sender)) {
                    throw new HyphenateException(CHATROOM_NOT_JOINED, "User is not in the chat room");
                }
                recipients.addAll(room.members);
                break;
            }
            default:
                requireUser(message.to);
                recipients.add(message.to.toLowerCase());
                break;
        }
        EMConversation.EMConversationType type = EMConversation.typeOf(message.chatType);
        conversation(sender, message.conversationIdFor(sender), type, true).append(message);
        Map<String, EMMessage> copies = new LinkedHashMap<>();
        for (String account : recipients) {
            if (account.equals(sender)) continue;
            EMMessage copy = message.copyFor(account);
            conversation(account, copy.conversationIdFor(account), type, true).append(copy);
            copies.put(account, copy);
        }
        return copies;
    }

    /** Marks every copy of a message as read by its recipient. */
    static synchronized void markAcked(String msgId) {
        for (Map<String, EMConversation> map : conversations.values()) {
            for (EMConversation conversation : map.values()) {
                for (EMMessage message : conversation.getAllMessages()) {
                    if (message.msgId.equals(msgId)) message.acked = true;
                }
            }
        }
    }

    private static void requireUser(String username) throws HyphenateException {
        if (username == null || !users.containsKey(username.toLowerCase())) {
            throw new HyphenateException(USER_NOT_FOUND, "User dosn't exist");
        }
    }

    private static GroupRecord requireGroup(String groupId) throws HyphenateException {
        GroupRecord group = groupId == null ? null : groups.get(groupId);
        if (group == null) throw new HyphenateException(GROUP_INVALID_ID, "Group doesn't exist");
        return group;
    }

    private static RoomRecord requireRoom(String roomId) throws HyphenateException {
        RoomRecord room = roomId == null ? null : rooms.get(roomId);
        if (room == null) throw new HyphenateException(CHATROOM_INVALID_ID, "Chat room doesn't exist");
        return room;
    }
}
