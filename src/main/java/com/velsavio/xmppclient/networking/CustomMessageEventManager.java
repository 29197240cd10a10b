/*
 * Keeps one event manager per XMPP connection and works in both directions. On receipt, a stanza
 * listener filtered to the CustomMessageEvent extension turns each event that is not a request
 * into a call on every registered listener. On send, sendNotification maps an EventType to flags
 * on a new CustomMessageEvent and sends it inside a Message to the given jid. Listeners sit in a
 * copy-on-write list, so adding or removing one during a delivery doesn't disturb that delivery.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.domain.model.EventType;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;
import org.jxmpp.jid.Jid;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends message events (delivered, displayed, composing, cancelled, acknowledged, notified) and
 * tells its listeners of the events that arrive.
 */
public class CustomMessageEventManager extends Manager {

    /**
     * Keyed weakly by connection, so the map itself doesn't keep a connection alive; it is read
     * and written only inside the synchronized getInstanceFor.
     */
    private static final Map<XMPPConnection, CustomMessageEventManager> INSTANCES = new WeakHashMap<>();

    private final List<MessageEventNotificationListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized CustomMessageEventManager getInstanceFor(XMPPConnection connection) {
        CustomMessageEventManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new CustomMessageEventManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    private CustomMessageEventManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(stanza -> {
            CustomMessageEvent event = stanza.getExtension(CustomMessageEvent.ELEMENT, CustomMessageEvent.NAMESPACE);
            // Requests for events are skipped, so only reports of an event reach the listeners.
            if (event == null || event.isMessageEventRequest()) {
                return;
            }
            for (MessageEventNotificationListener listener : listeners) {
                // The checks stop at the first flag that is set, so an event with several flags is
                // reported once, as the first of delivered, displayed, composing, offline and
                // cancelled. An event carrying only acknowledgement or notification calls no
                // listener.
                if (event.isDelivered()) {
                    listener.deliveredNotification(stanza.getFrom(), event.getStanzaId());
                } else if (event.isDisplayed()) {
                    listener.displayedNotification(stanza.getFrom(), event.getStanzaId());
                } else if (event.isComposing()) {
                    listener.composingNotification(stanza.getFrom(), event.getStanzaId());
                } else if (event.isOffline()) {
                    listener.offlineNotification(stanza.getFrom(), event.getStanzaId());
                } else if (event.isCancelled()) {
                    listener.cancelledNotification(stanza.getFrom(), event.getStanzaId());
                }
            }
        }, new StanzaExtensionFilter(CustomMessageEvent.ELEMENT, CustomMessageEvent.NAMESPACE));
    }

    public void addMessageEventNotificationListener(MessageEventNotificationListener listener) {
        // The contains check keeps a listener from being registered twice, which would otherwise
        // hand it each event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageEventNotificationListener(MessageEventNotificationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the jid that the event happened to the message; events without a wire form (sending,
     * failed, retrying, sender) are not sent. A null message type sends a chat message.
     */
    public void sendNotification(EventType eventType, Jid to, String messageId, Message.Type messageType)
            throws SmackException.NotConnectedException, InterruptedException {
        CustomMessageEvent event = new CustomMessageEvent();
        switch (eventType) {
            case DELIVERED:
                event.setDelivered(true);
                break;
            case DISPLAYED:
                event.setDisplayed(true);
                break;
            case COMPOSING:
                event.setComposing(true);
                break;
            case ACKNOWLEDGED:
                event.setAcknowledgement(true);
                break;
            case NOTIFIED:
            case EMAILED:
                event.setNotified(true);
                break;
            // CANCELLED sets no flag but still sends the event, unlike the default branch, which
            // returns without sending anything.
            case CANCELLED:
                break;
            default:
                return;
        }
        // The event carries the id of the message it reports on; the provider reads that id back
        // into the event's stanza id.
        event.setStanzaId(messageId);
        Message message = new Message(to, messageType == null ? Message.Type.chat : messageType);
        message.addExtension(event);
        connection().sendStanza(message);
    }
}
