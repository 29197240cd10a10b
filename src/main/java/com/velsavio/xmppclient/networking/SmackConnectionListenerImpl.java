/*
 * Translates Smack's ConnectionListener events into calls on XmppModule.XmppConnectionListener and
 * logs each one. connected maps to connected, and authenticated maps to authorized whether or not
 * the session was resumed. A close maps to disconnected, with the exception passed along when the
 * connection closed on error. connecting is not an override and reaches the listener only when it
 * is called directly.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.logs.IMLog;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Passes Smack's connection events on to the module's listener.
 */
class SmackConnectionListenerImpl implements ConnectionListener {
    private static final String TAG = SmackConnectionListenerImpl.class.getSimpleName();

    private final XmppModule.XmppConnectionListener listener;

    SmackConnectionListenerImpl(XmppModule.XmppConnectionListener listener) {
        this.listener = listener;
    }

    /** Called by the module when it starts to connect. */
    void connecting() {
        listener.connecting();
    }

    @Override
    public void connected(XMPPConnection connection) {
        IMLog.i(TAG, "connected");
        listener.connected();
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        IMLog.i(TAG, "authenticated: resumed=" + resumed);
        listener.authorized();
    }

    @Override
    public void connectionClosed() {
        IMLog.i(TAG, "connectionClosed");
        listener.disconnected();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        IMLog.e(TAG, "connectionClosedOnError: " + e.getMessage());
        listener.disconnected(e);
    }
}
