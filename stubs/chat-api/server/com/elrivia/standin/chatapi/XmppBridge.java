// Stand-in support: the chat REST API stand-in's link to the real XMPP server (prosody): accounts, archives, rooms, rosters.
package com.elrivia.standin.chatapi;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * Accounts are made with prosodyctl; everything else goes through a session that logs in as the
 * user (the stand-in holds the passwords), on the plain port, without presence.
 */
final class XmppBridge {

    static final String DOMAIN = "chatdomain.example";
    static final String ROOM_DOMAIN = "newconversation.chatdomain.example";
    static final String MAM = "urn:xmpp:mam:2";

    /** One archived message: the stanza's addresses, id, type and body, and the server's time. */
    static final class Archived {
        String from;
        String to;
        String id;
        String type;
        String body;
        Instant stamp;
    }

    private final String configFile;
    private final String host;
    private final int port;
    private final Map<String, XMPPTCPConnection> sessions = new ConcurrentHashMap<>();

    XmppBridge(String configFile, String host, int port) {
        this.configFile = configFile;
        this.host = host;
        this.port = port;
    }

    static String jid(String username) {
        return username.contains("@") ? username : username + "@" + DOMAIN;
    }

    static String roomJid(String room) {
        return room.contains("@") ? room : room + "@" + ROOM_DOMAIN;
    }

    static String localpart(String jid) {
        if (jid == null) {
            return "";
        }
        int slash = jid.indexOf('/');
        String bare = slash >= 0 ? jid.substring(0, slash) : jid;
        int at = bare.indexOf('@');
        return at >= 0 ? bare.substring(0, at) : bare;
    }

    /** Creates the account, or sets its password when it exists. */
    void register(String username, String password) {
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", configFile, "register", username, DOMAIN, password)
                    .redirectErrorStream(true).start();
            String out = new String(ChatApiServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IllegalStateException("prosodyctl register " + username + " failed: " + out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("prosodyctl not runnable", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        XMPPTCPConnection old = sessions.remove(username);
        if (old != null) {
            old.disconnect();
        }
    }

    private synchronized XMPPTCPConnection session(String username, String password) throws Exception {
        XMPPTCPConnection c = sessions.get(username);
        if (c != null && c.isConnected() && c.isAuthenticated()) {
            return c;
        }
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getByName(host))
                .setPort(port)
                .setXmppDomain(JidCreate.domainBareFrom(DOMAIN))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setSendPresence(false)
                .setUsernameAndPassword(username, password)
                .setResource(Resourcepart.from("chat-api"))
                .build();
        c = new XMPPTCPConnection(config);
        c.connect();
        c.login();
        sessions.put(username, c);
        return c;
    }

    /** The messages archived for the user (with == null), or for a room the user may read. */
    List<Archived> archive(String username, String password, String roomJid) throws Exception {
        XMPPTCPConnection c = session(username, password);
        List<Archived> result = new ArrayList<>();
        String after = null;
        while (true) {
            String queryId = UUID.randomUUID().toString();
            MamQuery query = new MamQuery(queryId, after);
            query.setType(IQ.Type.set);
            if (roomJid != null) {
                query.setTo(JidCreate.from(roomJid));
            }
            StanzaCollector messages = c.createStanzaCollector(new AndFilter(StanzaTypeFilter.MESSAGE,
                    new StanzaExtensionFilter("result", MAM)));
            IQ fin;
            try {
                fin = c.createStanzaCollectorAndSend(query).nextResultOrThrow();
                Stanza s;
                while ((s = messages.pollResult()) != null) {
                    Archived a = toArchived((Message) s, queryId);
                    if (a != null) {
                        result.add(a);
                    }
                }
            } finally {
                messages.cancel();
            }
            String content = fin instanceof UnparsedIQ ? ((UnparsedIQ) fin).getContent().toString() : "";
            Matcher last = Pattern.compile("<last>([^<]*)</last>").matcher(content);
            if (content.matches("(?s).*complete=['\"]true['\"].*") || !last.find()) {
                return result;
            }
            after = last.group(1);
        }
    }

    private static Archived toArchived(Message m, String queryId) {
        StandardExtensionElement r = m.getExtension("result", MAM);
        if (r == null || !queryId.equals(r.getAttributeValue("queryid"))) {
            return null;
        }
        StandardExtensionElement forwarded = r.getFirstElement("forwarded", "urn:xmpp:forward:0");
        if (forwarded == null) {
            return null;
        }
        StandardExtensionElement inner = forwarded.getFirstElement("message", "jabber:client");
        StandardExtensionElement delay = forwarded.getFirstElement("delay", "urn:xmpp:delay");
        if (inner == null || inner.getFirstElement("body") == null) {
            return null;
        }
        Archived a = new Archived();
        a.from = inner.getAttributeValue("from");
        a.to = inner.getAttributeValue("to");
        a.id = inner.getAttributeValue("id");
        a.type = inner.getAttributeValue("type");
        a.body = inner.getFirstElement("body").getText();
        a.stamp = delay != null ? Instant.parse(delay.getAttributeValue("stamp")) : Instant.now();
        return a;
    }

    /** The room's name as the MUC service tells it, or null when the room does not exist. */
    String roomName(String username, String password, String room) {
        try {
            RoomInfo info = MultiUserChatManager.getInstanceFor(session(username, password))
                    .getRoomInfo(JidCreate.entityBareFrom(roomJid(room)));
            return info.getName();
        } catch (Exception e) {
            return null;
        }
    }

    /** Usernames holding the owner affiliation, as the room's owner sees them (empty if not owner). */
    List<String> roomOwners(String username, String password, String room) {
        List<String> owners = new ArrayList<>();
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(session(username, password))
                    .getMultiUserChat(JidCreate.entityBareFrom(roomJid(room)));
            for (Affiliate a : muc.getOwners()) {
                owners.add(localpart(a.getJid().toString()));
            }
        } catch (Exception e) {
            // not an owner, or no such room
        }
        return owners;
    }

    // ---- s4-chatscreens: the owner makes a named room, as CreateChatViewModel does, and says the first words in it
    void createRoom(String owner, String ownerPassword, String room, String name, String text) throws Exception {
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(session(owner, ownerPassword))
                .getMultiUserChat(JidCreate.entityBareFrom(roomJid(room)));
        muc.createOrJoin(Resourcepart.from(owner));
        Form answer = muc.getConfigurationForm().createAnswerForm();
        answer.setAnswer("muc#roomconfig_roomname", name);
        muc.sendConfigurationForm(answer);
        muc.changeSubject(name);
        muc.sendMessage(text);
    }
    // ---- end s4-chatscreens

    /** The owner grants (or revokes) membership and sends the new member a direct invitation. */
    void setRoomMember(String owner, String ownerPassword, String room, String member, boolean add) throws Exception {
        XMPPTCPConnection c = session(owner, ownerPassword);
        EntityBareJid roomJid = JidCreate.entityBareFrom(roomJid(room));
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(roomJid);
        Jid memberJid = JidCreate.from(jid(member));
        if (add) {
            muc.grantMembership(memberJid);
            Message invitation = new Message(memberJid);
            invitation.addExtension(new GroupChatInvitation(roomJid.toString()));
            c.sendStanza(invitation);
        } else {
            muc.revokeMembership(memberJid);
        }
    }

    /** Both users subscribe to each other's presence and approve, so each is in the other's roster. */
    void befriend(String a, String aPassword, String b, String bPassword) throws Exception {
        XMPPTCPConnection ca = session(a, aPassword);
        XMPPTCPConnection cb = session(b, bPassword);
        Jid ja = JidCreate.from(jid(a));
        Jid jb = JidCreate.from(jid(b));
        ca.sendStanza(new Presence(jb, Presence.Type.subscribe));
        cb.sendStanza(new Presence(ja, Presence.Type.subscribed));
        cb.sendStanza(new Presence(ja, Presence.Type.subscribe));
        ca.sendStanza(new Presence(jb, Presence.Type.subscribed));
        // a round trip on each session makes sure the server handled the presences before returning
        ping(ca);
        ping(cb);
    }

    /** Each user drops the other from the roster. */
    void unfriend(String a, String aPassword, String b, String bPassword) throws Exception {
        removeRosterItem(session(a, aPassword), jid(b));
        removeRosterItem(session(b, bPassword), jid(a));
    }

    private static void removeRosterItem(XMPPTCPConnection c, String other) throws Exception {
        RosterPacket packet = new RosterPacket();
        packet.setType(IQ.Type.set);
        RosterPacket.Item item = new RosterPacket.Item(JidCreate.bareFrom(other), null);
        item.setItemType(RosterPacket.ItemType.remove);
        packet.addRosterItem(item);
        c.createStanzaCollectorAndSend(packet).nextResultOrThrow();
    }

    private static void ping(XMPPTCPConnection c) throws Exception {
        RosterPacket get = new RosterPacket();
        get.setType(IQ.Type.get);
        c.createStanzaCollectorAndSend(get).nextResultOrThrow();
    }

    /** The avatar in the user's vCard, or null. */
    byte[] avatar(String username, String password) {
        try {
            VCard vCard = VCardManager.getInstanceFor(session(username, password)).loadVCard();
            return vCard.getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends a chat message with the given body from the user. */
    void send(String username, String password, String to, String body, String id) throws Exception {
        XMPPTCPConnection c = session(username, password);
        Message m = new Message(JidCreate.from(to), Message.Type.chat);
        m.setStanzaId(id);
        m.setBody(body);
        c.sendStanza(m);
    }

    void close() {
        for (XMPPTCPConnection c : sessions.values()) {
            c.disconnect();
        }
        sessions.clear();
    }

    /** XEP-0313 query, optionally paged after an archive id. */
    private static final class MamQuery extends IQ {
        private final String queryId;
        private final String after;

        MamQuery(String queryId, String after) {
            super("query", MAM);
            this.queryId = queryId;
            this.after = after;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.attribute("queryid", queryId);
            xml.rightAngleBracket();
            xml.append("<set xmlns='http://jabber.org/protocol/rsm'><max>500</max>");
            if (after != null) {
                xml.append("<after>").escape(after).append("</after>");
            }
            xml.append("</set>");
            return xml;
        }
    }
}
