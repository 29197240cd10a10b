/*
 * Shared constants for the XMPP client: a ping target, action and argument key strings, retry
 * settings and message-type versions. Classes read them by implementing or naming this interface.
 */
package com.velsavio.xmppclient;

public interface XmppConstants {
    String PING_SERVER = "http://www.google.com";

    String XMPP_PING_IS_FAILED_ACTION = "XMPP_PING_IS_FAILED_ACTION";
    int DEFAULT_RETRY_DELAY_SEC = 5;
    int DEFAULT_RETRY_COUNTER = 3;
    int SUPPORTED_MESSAGE_VERSION = 2;

    String COMPOSING_JID = "COMPOSING_JID";

    String EVENT_NOTIFICATION_DELIVERED_INTENT = "EVENT_NOTIFICATION_DELIVERED_INTENT";
    String EVENT_NOTIFICATION_DISPLAYED_INTENT = "EVENT_NOTIFICATION_DISPLAYED_INTENT";
    String EVENT_NOTIFICATION_COMPOSING_INTENT = "EVENT_NOTIFICATION_COMPOSING_INTENT";
    String EVENT_NOTIFICATION_CANCEL_INTENT = "EVENT_NOTIFICATION_CANCEL_INTENT";

    String EVENT_NOTIFICATION_FROM_ARG = "EVENT_NOTIFICATION_FROM_ARG";
    String EVENT_NOTIFICATION_PACKET_ID_ARG = "EVENT_NOTIFICATION_PACKET_ID_ARG";

    /**
     * Each message type pairs an integer body version with the same number written as a decimal
     * string, for example WEB_RTC is 3 and "3.0". TEXT's body version 2 equals
     * SUPPORTED_MESSAGE_VERSION.
     */
    enum MessageType {
        TEXT(2, "2.0"),
        WEB_RTC(3, "3.0"),
        GROUP_WEB_RTC(5, "5.0");

        private final int bodyVersion;
        private final String propertyVersion;

        MessageType(int bodyVersion, String propertyVersion) {
            this.bodyVersion = bodyVersion;
            this.propertyVersion = propertyVersion;
        }

        public int getBodyVersion() {
            return bodyVersion;
        }

        public String getPropertyVersion() {
            return propertyVersion;
        }
    }
}
