/*
 * Connection states; isConnected() is true only for AUTHORISED, so CONNECTED alone does not count.
 */
package com.velsavio.xmppclient;

public enum ConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHORISED;

    public boolean isConnected() {
        return this == AUTHORISED;
    }
}
