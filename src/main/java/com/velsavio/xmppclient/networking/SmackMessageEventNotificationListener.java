/*
 * Turns incoming message events into app-wide broadcasts. Delivered, displayed, composing and
 * cancelled each send an Intent with their own action, carrying the sender jid as a string and the
 * message id. Offline events are only logged.
 */
package com.velsavio.xmppclient.networking;

import android.content.Context;
import android.content.Intent;

import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.XmppConstants;

import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;
import org.jxmpp.jid.Jid;

/**
 * Broadcasts the message events that arrive (XmppConstants.EVENT_NOTIFICATION_*_INTENT, with the
 * sender and the message id).
 */
class SmackMessageEventNotificationListener implements MessageEventNotificationListener {
    private static final String TAG = SmackMessageEventNotificationListener.class.getSimpleName();

    private final Context context;

    SmackMessageEventNotificationListener(Context context) {
        // Holding the application context rather than the one passed in keeps this long-lived
        // listener from retaining an Activity.
        this.context = context.getApplicationContext();
    }

    private void broadcast(String action, Jid from, String packetID) {
        IMLog.d(TAG, action + ": from=" + from + ", id=" + packetID);
        Intent intent = new Intent(action);
        // String.valueOf turns a null jid into the text "null" instead of throwing.
        intent.putExtra(XmppConstants.EVENT_NOTIFICATION_FROM_ARG, String.valueOf(from));
        intent.putExtra(XmppConstants.EVENT_NOTIFICATION_PACKET_ID_ARG, packetID);
        context.sendBroadcast(intent);
    }

    @Override
    public void deliveredNotification(Jid from, String packetID) {
        broadcast(XmppConstants.EVENT_NOTIFICATION_DELIVERED_INTENT, from, packetID);
    }

    @Override
    public void displayedNotification(Jid from, String packetID) {
        broadcast(XmppConstants.EVENT_NOTIFICATION_DISPLAYED_INTENT, from, packetID);
    }

    @Override
    public void composingNotification(Jid from, String packetID) {
        broadcast(XmppConstants.EVENT_NOTIFICATION_COMPOSING_INTENT, from, packetID);
    }

    @Override
    public void offlineNotification(Jid from, String packetID) {
        // No broadcast is sent here, so receivers never learn of offline events.
        IMLog.d(TAG, "offlineNotification: from=" + from + ", id=" + packetID);
    }

    @Override
    public void cancelledNotification(Jid from, String packetID) {
        broadcast(XmppConstants.EVENT_NOTIFICATION_CANCEL_INTENT, from, packetID);
    }
}
