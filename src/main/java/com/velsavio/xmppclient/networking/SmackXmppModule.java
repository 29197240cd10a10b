/*
 * Wraps a Smack XMPPTCPConnection behind XmppModule: connect() runs init() to build a fresh
 * connection from the stored XmppConfig, then connects, logs in with the stored User, sends
 * available presence and attaches delivery listeners; disconnect() and logout() tear it down. The
 * connection field is shared by every operation and is replaced on each connect and nulled on
 * disconnect, so setConfig and setUser must come before connect. The ping manager's interval
 * follows app visibility, and room-member listeners live in a map guarded by its own monitor. Most
 * operations act on the current connection and rethrow checked Smack errors as RuntimeException.
 */
package com.velsavio.xmppclient.networking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.EventType;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.extension.ArchiveRoomExtension;
import com.velsavio.xmppclient.networking.extension.EventExtension;
import com.velsavio.xmppclient.networking.model.PresenceType;
import com.velsavio.xmppclient.networking.model.ResponseResult;
import com.velsavio.xmppclient.networking.model.User;
import com.velsavio.xmppclient.networking.model.XmppConfig;
import com.velsavio.xmppclient.networking.utils.ApplicationBackgroundForegroundManager;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.util.XmppStringUtils;

class SmackXmppModule implements XmppModule {

    private static final String        TAG = SmackXmppModule.class.getSimpleName();
    /**
     * Gates checkIfMainThread; while true, blocking entry points throw if called on the Android
     * main thread.
     */
    private static final boolean DEBUG = true;
    /**
     * Sixty seconds as milliseconds (60000), cast to int because the Smack builder takes an int
     * timeout.
     */
    private static final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60);
    /**
     * Ten seconds (10000 ms) that each synchronous request waits for a server reply.
     */
    private static final int REPLY_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);
    /**
     * Foreground ping interval in seconds; the visibility listener switches to 60 in the
     * background.
     */
    private static final int PING_INTERVAL = 10;

    /**
     * Wraps the caller's listener; deliberate disconnects detach it from the connection first and
     * then report closure themselves.
     */
    private final SmackConnectionListenerImpl connectionListener;
    private final boolean enableXmppLogcat;
    /**
     * Credentials for login; logout clears it, so connect refuses until setUser is called again.
     */
    private User                      user;
    private XMPPTCPConnection          connection;
    private PingManager pingManager;
    private XmppConfig xmppConfig;
    private CustomMessageEventManager messageEventManager;
    private final Context context;
    /**
     * Only acts once setupPingManager has run, so app visibility changes before the first connect
     * have no effect.
     */
    private final ApplicationBackgroundForegroundManager.VisibilityListener visibilityListener = visible -> {
        if (pingManager != null) {
            pingManager.setPingInterval(visible ? PING_INTERVAL : 60);
        }
    };
    /**
     * Room JID to its active members listener; every read and write happens inside synchronized
     * blocks on this map.
     */
    private final HashMap<ImydJid, RoomMembersUpdateListener> roomMembersPresenceListenerMap = new HashMap<>();
    /**
     * Attached to rooms by getOrCreateMultiUserChat; it only logs incoming room messages.
     */
    private final MessageListener mucMessageListener = message -> IMLog.d(TAG, "mucMessageListener::processMessage: is not implemented yet");
    private ApplicationBackgroundForegroundManager applicationBackgroundForegroundManager;
    private XmppPacketListener xmppPacketListener;

    public SmackXmppModule(Context context, XmppConnectionListener xmppConnectionListener, boolean enableXmppLogcat) {
        this.context = context;
        this.connectionListener = new SmackConnectionListenerImpl(xmppConnectionListener);
        this.enableXmppLogcat = enableXmppLogcat;
        // The visibility manager exists only when the application context is an Application;
        // otherwise the ping interval stays at PING_INTERVAL.
        if (context.getApplicationContext() instanceof Application) {
            applicationBackgroundForegroundManager = new ApplicationBackgroundForegroundManager(
                    (Application) context.getApplicationContext());
            applicationBackgroundForegroundManager.setVisibilityListener(visibilityListener);
        }
    }

    /**
     * Runs on every connect attempt, so each attempt gets a brand-new connection with fresh
     * listeners and ping manager.
     */
    private void init() {
        IMLog.d(TAG, "init: xmppConfig=" + xmppConfig);
        if (enableXmppLogcat) {
            IMLog.d(TAG, "DEBUG VERSION");
            // Smack reads these properties to choose and enable its console debugger.
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
            System.setProperty("smack.debugEnabled", "true");
            SmackConfiguration.DEBUG = true;
        }

        // ProviderManager is global, so these registrations apply to all connections and are
        // simply repeated on each init.
        ProviderManager.addExtensionProvider("x", "jabber:x:event", new CustomMessageEventProvider());
        ProviderManager.addExtensionProvider("event", "jabber:client", new EventExtension.Provider());
        ProviderManager.addExtensionProvider(ArchiveRoomExtension.Companion.getELEMENT(),
                ArchiveRoomExtension.Companion.getNAMESPACE(), new ArchiveRoomExtension.Provider());

        // Create a connection configuration
        XMPPTCPConnectionConfiguration config;
        try {
            // getByName resolves the hostname and may block on DNS, one reason connect must stay
            // off the main thread; the XMPP domain is set separately from the socket host.
            config = XMPPTCPConnectionConfiguration.builder()
                    .setCompressionEnabled(true)
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setHostAddress(Inet4Address.getByName(xmppConfig.getHostname()))
                    .setXmppDomain(JidCreate.domainBareFrom(xmppConfig.getDomain()))
                    .setPort(xmppConfig.getPort())
                    .setSendPresence(true)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .setSocketFactory(SSLSocketFactory.getDefault())
                    .build();
        } catch (XmppStringprepException |
                UnknownHostException e) {
            // Rethrown unchecked so connect's catch-all reports connectionClosed and returns
            // false.
            IMLog.e(TAG, "init: exception=" + e.getMessage(), e);
            throw new RuntimeException(e);
        }

        // Create the XMPP connection
        connection = new XMPPTCPConnection(config);
        connection.setReplyTimeout(REPLY_TIMEOUT);

        connection.addConnectionListener(connectionListener);
        // Reconnection is left to callers, who invoke connect() again; the library does not retry
        // on its own.
        ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();

        setupChatListener();
        setupPingManager();

        // Answers server ping IQ requests of type get with a pong so the server keeps the session
        // alive.
        connection.addAsyncStanzaListener(stanza -> {
            if (stanza instanceof Ping) {
                IQ pong = ((Ping) stanza).getPong();
                IMLog.d(TAG, "Ping stanza xmppConnectionListener: packet=" + pong);
                connection.sendStanza(pong);
            }
        }, IQTypeFilter.GET);

    }

    /**
     * On a failed ping the connection is dropped first, then a broadcast with a fixed action
     * string lets other components react.
     */
    private void setupPingManager() {
        pingManager = PingManager.getInstanceFor(connection);
        pingManager.setPingInterval(PING_INTERVAL);
        pingManager.registerPingFailedListener(() -> {
            IMLog.w(TAG, "XMPP ping is failed");
            disconnect();
            Intent intent = new Intent("XMPP_PING_IS_FAILED_ACTION");
            context.sendBroadcast(intent);
        });
    }

    private void setupChatListener() {
        SmackXmppModuleHelper.setUpChatListener(connection, this, xmppPacketListener);
    }

    @Override
    public void setConfig(XmppConfig xmppConfig) {
        this.xmppConfig = xmppConfig;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Throws only when DEBUG is true and the caller runs on the main looper's thread.
     */
    private void checkIfMainThread() {
        if (DEBUG && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalThreadStateException("If forbidden to run in Main thread");
        }
    }

    /**
     * A user is valid only when it is non-null and both nickname and password are non-empty.
     */
    public boolean isValidUser() {
        return user != null
                && StringUtils.isNotEmpty(user.getNickname())
                && StringUtils.isNotEmpty(user.getPassword());
    }

    @Override
    synchronized public boolean connect() {
        checkIfMainThread();
        if (isConnected()) {
            IMLog.d(TAG, "connect: is already connected & authorized. Skip");
            return true;
        }

        if (!isValidUser()) {
            IMLog.e(TAG, "connect: BUG: user is null, skip connecting");
            return false;
        }

        try {
            // Reported before any work so listeners see connecting even when init itself fails.
            connectionListener.connecting();

            init();

            IMLog.d(TAG, "connecting...");
            connection.connect();

            IMLog.d(TAG, "connect");
            // Must run after connect() and before login, because it refuses to work unless the
            // connection is already connected.
            createAndInitMessageEventManager();

            connection.login(user.getNickname(), user.getPassword(), Resourcepart.from("Smack_4_2_0_New_Version"));
            IMLog.d(TAG, "login: ");

            // disconnect() is not synchronized and can run from the ping-failure callback, so the
            // field is re-checked after login.
            if (connection != null) {
                Presence presence = new Presence(Presence.Type.available);
                // Sent from the full JID assigned at login.
                presence.setFrom(connection.getUser());
                connection.sendStanza(presence);
                // Delivery listeners are attached only after a successful login.
                SmackXmppModuleHelper.setUpListenersForDeliveries(connection, xmppPacketListener);
                return true;
            } else {
                IMLog.e(TAG, "connect: failed, connection is null");
                connectionListener.connectionClosed();
                return false;
            }
        } catch (Exception e) {
            IMLog.e(TAG, "connect: failed=" + e.getMessage());
            // Detaching the listener before disconnecting stops the library's close event from
            // being reported in addition to the explicit connectionClosed below.
            if (connection != null && connection.isConnected()) {
                connection.removeConnectionListener(connectionListener);
                connection.disconnect();
            }
            connectionListener.connectionClosed();
            return false;
        }
    }

    @Override
    public boolean logout() {
        checkIfMainThread();
        // Clearing the user first makes a later connect return false until setUser supplies
        // credentials again.
        user = null;
        return disconnect();
    }

    @Override
    public boolean disconnect() {
        checkIfMainThread();
        // A local copy lets the field be nulled before the blocking disconnect, so isConnected
        // turns false at once for other threads.
        XMPPTCPConnection conn = connection;
        if (conn != null) {
            conn.removeConnectionListener(connectionListener);
        }
        // Reported even when no connection exists, so listeners always end in the closed state.
        connectionListener.connectionClosed();
        connection = null;
        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setStatus("Unavailable");
        if (conn != null) {
            try {
                conn.disconnect(presence);
                IMLog.d(TAG, "disconnect: ");
            } catch (Exception e) {
                // False only when the library disconnect throws; with no connection the method
                // returns true.
                return false;
            }
        }
        return true;
    }

    private void createAndInitMessageEventManager() {
        if (connection == null || !connection.isConnected()) {
            IMLog.e(TAG, "BUG: createAndInitMessageEventManager: is not connected. Skip");
            return;
        }

        messageEventManager = CustomMessageEventManager.getInstanceFor(connection);
        messageEventManager.addMessageEventNotificationListener(new SmackMessageEventNotificationListener(context));
    }

    @Override
    public boolean isConnected() {
        // True only after login, since a socket can be connected without being authenticated.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    @Override
    public void handleExceptionFromModule(Throwable throwable) {
        // Only a missing reply is treated as fatal; the listener sees connectionClosed from
        // disconnect and then connectionClosedOnError. Other throwables are ignored.
        if (throwable instanceof SmackException.NoResponseException) {
            disconnect();
            connectionListener.connectionClosedOnError((SmackException.NoResponseException) throwable);
        }
    }

    @Override
    public Boolean changeGroupName(ImydJid roomJid, String name) {
        if (!isConnected()) {
            IMLog.e(TAG, "BUG: changeGroupNameNoCB: is not connected. Skip");
            throw ResponseResult.NOT_CONNECTED_EXCEPTION;
        } else {
            try {
                MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                MultiUserChat multiUserChat = manager.getMultiUserChat(JidCreate.entityBareFrom(roomJid.getJid()));
                // Renames through the room configuration form field, then sets the room subject to
                // the same name; returns true or throws.
                Form form = multiUserChat.getConfigurationForm().createAnswerForm();
                form.setAnswer("muc#roomconfig_roomname", name);
                multiUserChat.sendConfigurationForm(form);
                multiUserChat.changeSubject(name);
                IMLog.d(TAG, "changeGroupNameNoCB:");
            } catch (XmppStringprepException | InterruptedException | SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                IMLog.e(TAG, "changeGroupNameNoCB: fail", e);
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    @Override
    public boolean sendEventNotification(EventType eventType, ImydJid to, String messageId) {
        return sendEventNotification(eventType, to, messageId, null);
    }

    @Override
    public boolean sendEventNotification(EventType eventType, ImydJid to, String messageId, Message.Type messageType) {
        try {
            messageEventManager.sendNotification(eventType, JidCreate.bareFrom(to.getJid()), messageId, messageType);
            IMLog.d(TAG, "sendEventNotification: sent");
            return true;
        } catch (XmppStringprepException | InterruptedException | SmackException.NotConnectedException e) {
            IMLog.e(TAG, "sendEventNotification: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public RoomInfo getRoomInfoById(ImydJid id) {
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            return manager.getRoomInfo(JidCreate.entityBareFrom(id.getJid()));
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException |
                 XmppStringprepException e) {
            IMLog.e(TAG, "getRoomInfoById: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean subscribeRoomMembers(List<ImydJid> jids) {
        synchronized (roomMembersPresenceListenerMap) {
            boolean res = true;

            List<ImydJid> remove = new ArrayList<>(roomMembersPresenceListenerMap.keySet());
            remove.removeAll(jids);
            for (ImydJid jid : remove) {
                if (!removeSubscribeRoomMembers(jid)) {
                    res = false;
                }
            }

            List<ImydJid> add = new ArrayList<>(jids);
            // Duplicates in jids stay in this list, but the second add finds the key already
            // present and returns true.
            add.removeAll(roomMembersPresenceListenerMap.keySet());
            for (ImydJid jid : add) {
                if (!addSubscribeRoomMembers(jid)) {
                    res = false;
                }
            }
            return res;
        }
    }

    /**
     * Joins the room if needed, then registers a members listener; an existing entry returns true
     * without work, and a null connection or failed join returns false.
     */
    private boolean addSubscribeRoomMembers(ImydJid jid) {
        try {
            synchronized (roomMembersPresenceListenerMap) {
                if (!roomMembersPresenceListenerMap.containsKey(jid)) {
                    if (connection == null) {
                        return false;
                    }

                    MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                    MultiUserChat multiUserChat = manager.getMultiUserChat(JidCreate.entityBareFrom(jid.getJid()));

                    try {
                        if (!multiUserChat.isJoined()) {
                            // The own bare JID is wrapped in ImydJid and its getName() becomes the
                            // room nickname.
                            ImydJid nickName = new ImydJid(connection.getUser().asBareJid().toString());
                            multiUserChat.join(Resourcepart.from(nickName.getName()));
                            IMLog.i(TAG, "addSubscribeRoomMembers: jid=" + jid.getName() + " has been joined");
                        } else {
                            IMLog.i(TAG, "addSubscribeRoomMembers: jid=" + jid.getName() + " is already joined");
                        }
                    } catch (Exception e) {
                        // A failed join is logged and reported; no members listener is registered, so a later call retries
                        IMLog.e(TAG, "addSubscribeRoomMembers: jid=" + jid.getName() + ", failed=" + e.getMessage());
                        return false;
                    }

                    // The callback reads the xmppPacketListener field when it fires, so it uses
                    // whichever listener is set at that moment.
                    RoomMembersUpdateListener listener = new RoomMembersUpdateListener(multiUserChat, () -> xmppPacketListener.updateRoomMembers(jid));
                    listener.subscribe();
                    roomMembersPresenceListenerMap.put(jid, listener);
                }
                return true;
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Always returns true; an unknown JID is a no-op.
     */
    private boolean removeSubscribeRoomMembers(ImydJid jid) {
        synchronized (roomMembersPresenceListenerMap) {
            RoomMembersUpdateListener listener = roomMembersPresenceListenerMap.remove(jid);
            if (listener != null) {
                listener.unsubscribe();
                IMLog.i(TAG, "removeSubscribeRoomMembers: jid=" + jid.getName());
            }
            return true;
        }
    }

    @Override
    public Chat createChat(String to) {
        try {
            return ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to));
        } catch (XmppStringprepException e) {
            IMLog.e(TAG, "createChat: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean sendStanza(Stanza stanza) {
        try {
            connection.sendStanza(stanza);
            IMLog.d(TAG, "sendStanza: id=" + stanza.getStanzaId());
            return true;
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            IMLog.e(TAG, "sendStanza: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Roster getRoster() {
        // Smack keeps one Roster per connection, so this must be called again after each
        // reconnect.
        return Roster.getInstanceFor(connection);
    }

    @Override
    public boolean haveRoster(String to) {
        Roster roster = getRoster();

        boolean haveRoster = false;
        try {
            for (RosterEntry entry : roster.getEntries()) {
                Presence presence = roster.getPresence(JidCreate.bareFrom(entry.getUser()));
                String bareUser = XmppStringUtils.parseBareJid(presence.getFrom().toString());
                if (to.equals(bareUser)) {
                    haveRoster = true;
                    break;
                }
            }
            IMLog.d(TAG, "haveRoster:");
        } catch (XmppStringprepException e) {
            IMLog.e(TAG, "haveRoster: fail", e);
        }
        return haveRoster;
    }

    @Override
    public MultiUserChat getOrCreateMultiUserChat(ImydJid jid) {
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat multiUserChat = manager.getMultiUserChat(JidCreate.entityBareFrom(jid.getJid()));
            try {
                if (!multiUserChat.isJoined()) {
                    multiUserChat.createOrJoin(Resourcepart.from(connection.getUser().getLocalpart().toString()));
                }
            } catch (MultiUserChatException.MucAlreadyJoinedException e) {
                IMLog.e(TAG, "getOrCreateMultiUserChat: user already joined muc");
            }
            multiUserChat.addMessageListener(mucMessageListener);
            IMLog.d(TAG, "getOrCreateMultiUserChat:");
            return multiUserChat;
        } catch (Exception e) {
            IMLog.e(TAG, "getOrCreateMultiUserChat: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean revokeMultiUserChatMembership(ImydJid jid, String whom) {
        try {
            MultiUserChat multiUserChat = getOrCreateMultiUserChat(jid);
            multiUserChat.revokeMembership(JidCreate.from(whom));
            IMLog.d(TAG, "revokeMultiUserChatMembership:");
            return true;
        } catch (Exception e) {
            IMLog.e(TAG, "revokeMultiUserChatMembership: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setXmppPacketListener(XmppPacketListener xmppPacketListener) {
        if (xmppPacketListener == null) {
            return;
        }
        this.xmppPacketListener = xmppPacketListener;
        setupChatListener();
    }

    @Override
    public boolean sendPresence(String to, PresenceType type) {
        try {
            Presence.Type presenceType = Presence.Type.available;
            switch (type) {
                case UNAVAILABLE:
                    presenceType = Presence.Type.unavailable;
                    break;
                case SUBSCRIBE:
                    presenceType = Presence.Type.subscribe;
                    break;
                case SUBSCRIBED:
                    presenceType = Presence.Type.subscribed;
                    break;
                case UNSUBSCRIBE:
                    presenceType = Presence.Type.unsubscribe;
                    break;
                case UNSUBSCRIBED:
                    presenceType = Presence.Type.unsubscribed;
                    break;
                case ERROR:
                    presenceType = Presence.Type.error;
                    break;
                case PROBE:
                    presenceType = Presence.Type.probe;
                    break;
                default:
                    break;
            }
            IMLog.d(TAG, "sendPresence");
            return sendStanza(new Presence(JidCreate.from(to), presenceType));
        } catch (Exception e) {
            IMLog.e(TAG, "sendPresence: fail", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public ResponseResult<EntityFullJid> getUser() {
        if (!isConnected()) {
            IMLog.d(TAG, "getUser: not connected");
            return ResponseResult.fromThrowable(new RuntimeException("Not connected"));
        } else {
            try {
                return ResponseResult.fromResult(connection.getUser());
            } catch (Exception e) {
                return ResponseResult.fromThrowable(e);
            }
        }
    }

    @Override
    public boolean uploadAvatar(byte[] avatar) {
        try {
            VCardManager vCardManager = VCardManager.getInstanceFor(connection);
            VCard vCard = vCardManager.loadVCard();
            vCard.setAvatar(avatar);
            vCardManager.saveVCard(vCard);
            Presence presence = new Presence(Presence.Type.available);
            presence.addExtension(new ExtensionElement() {
                @Override
                public String getElementName() {
                    return "x";
                }

                @Override
                public String getNamespace() {
                    return "vcard-temp";
                }

                @Override
                public String toXML(String enclosingNamespace) {
                    return "<x>vcard-temp:x:update</x>";
                }
            });
            JivePropertiesManager.addProperty(presence, "x", "vcard-temp:x:update");
            IMLog.d(TAG, "uploadAvatar");
            return sendStanza(presence);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | InterruptedException | SmackException.NotConnectedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps only the local part of the given string and pairs it with a fixed domain and an empty
     * resource, cast to a bare entity JID.
     */
    private EntityBareJid getJidWithToken(String jid) throws XmppStringprepException {
        return (EntityBareJid) JidCreate.from(XmppStringUtils.parseLocalpart(jid), "messaging.example", "");
    }
}
