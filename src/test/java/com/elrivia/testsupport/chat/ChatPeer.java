package com.elrivia.testsupport.chat;

import android.app.Application;
import android.os.Looper;

import com.velsavio.data.DefaultDataHolder;
import com.velsavio.domain.funcional.ImydJidKt;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.model.WebRtcPayload;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.XmppPacketListener;
import com.velsavio.xmppclient.networking.XmppService;
import com.velsavio.xmppclient.networking.model.User;
import com.velsavio.xmppclient.networking.model.XmppConfig;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The other party of a chat: a second user on the XMPP server of this machine, signed in with the
 * program's own XmppService and sending what the program's XmppHelper builds. Keeps no store: what
 * it receives waits in {@link #received}.
 */
public final class ChatPeer {

    public final String name;
    public final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private final DefaultDataHolder<ConnectionStatus> status = new DefaultDataHolder<>(ConnectionStatus.DISCONNECTED);
    private final XmppService service;
    private final XmppHelper helper;

    /** Creates the account on both servers and signs it in (at most 20 s). */
    public ChatPeer(Application app, String name, String password) throws InterruptedException {
        this.name = name;
        ChatServers.createUser(name, password);
        XmppService.initializeIfNeed(app);
        service = new XmppService(app, status, false);
        service.onCreate();
        service.setPacketListener((XmppPacketListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XmppPacketListener.class}, (proxy, method, args) -> {
                    // group messages come only once joinRoom made it an occupant of the room
                    if (method.getName().equals("onChatMessageReceived") || method.getName().equals("onGroupMessageReceived")) {
                        received.add((Message) args[0]);
                    }
                    return null;
                }));
        service.setConfig(new XmppConfig(ImydJidKt.domain, 5223, "127.0.0.1"));
        service.setUser(new User(name, password));
        service.getXmppConnectionWrapper().forceConnect();
        // building stanzas reads nothing from a store
        Repository noStore = (Repository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Repository.class}, (proxy, method, args) -> {
                    throw new UnsupportedOperationException(method.getName());
                });
        helper = new XmppHelper(noStore, msgId -> { });
        long end = System.currentTimeMillis() + 20_000;
        while (status.getData() != ConnectionStatus.AUTHORISED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (status.getData() != ConnectionStatus.AUTHORISED) {
            throw new AssertionError(name + " did not sign in to the XMPP server: " + status.getData());
        }
    }

    public static String jid(String username) {
        return username + "@" + ImydJidKt.domain;
    }

    /** A text message to the given user, as the program sends one. */
    public void sendText(String to, String text) {
        org.jivesoftware.smack.packet.Message stanza = helper.prepareTextMessage(jid(name), jid(to), text, Type.ONE_TO_ONE).blockingGet();
        if (service.sendStanza(stanza).blockingFirst().isFailed()) {
            throw new AssertionError("not sent: " + text);
        }
    }

    /** A call signal to the given user, as the program sends one in a one-to-one call. */
    public void sendCallSignal(String to, WebRtcPayload payload) {
        org.jivesoftware.smack.packet.Message stanza = helper.prepareCallSignalingMessage(jid(name), jid(to), payload, Type.ONE_TO_ONE).blockingGet();
        if (service.sendStanza(stanza).blockingFirst().isFailed()) {
            throw new AssertionError("not sent: " + payload);
        }
    }

    /** Joins the group's chat room as the program does (its XmppService), so its messages reach {@link #received}. */
    public void joinRoom(String room) {
        if (service.getOrCreateMultiUserChat(com.velsavio.domain.funcional.ImydJid.Companion.createRoomJid(room)).blockingFirst().isFailed()) {
            throw new AssertionError(name + " did not join " + room);
        }
    }

    /** A call signal to the group's chat room, as the program sends one in a group call. */
    public void sendRoomCallSignal(String room, WebRtcPayload payload) {
        org.jivesoftware.smack.packet.Message stanza = helper.prepareCallSignalingMessage(jid(name),
                com.velsavio.domain.funcional.ImydJid.Companion.createRoomJid(room).getJid(), payload, Type.ROOM).blockingGet();
        if (service.sendStanza(stanza).blockingFirst().isFailed()) {
            throw new AssertionError("not sent: " + payload);
        }
    }

    /** The next call signal that arrives within the given seconds (other messages are passed over), or null. */
    public WebRtcPayload nextCallSignal(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        Message message;
        do {
            message = received.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } while (message != null && message.getVers() != 3);
        if (message == null) {
            return null;
        }
        JSONObject body = new JSONObject(message.getText());
        return WebRtcPayload.Companion.fromString((body.has("content") ? body.getJSONObject("content") : body).toString());
    }

    /** The next message with a text that arrives within the given seconds (receipts carry none), or null. */
    public Message nextText(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        Message message;
        do {
            message = received.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } while (message != null && message.getText().isEmpty());
        return message;
    }

    public void signOut() {
        service.getXmppConnectionWrapper().disconnect();
    }
}
