/*
 * Holds the flags of a jabber:x:event extension and writes them as XML. Every flag setter also
 * clears cancelled, which starts out true, so an event counts as cancelled only until some flag is
 * set, even to false. A missing stanza id makes isMessageEventRequest() true, which changes what
 * getEventTypes reports and whether toXML writes an id.
 */
package com.velsavio.xmppclient.networking;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.xevent.packet.MessageEvent;

public class CustomMessageEvent extends MessageEvent {
    private boolean offline = false;
    private boolean delivered = false;
    private boolean displayed = false;
    private boolean composing = false;
    private boolean acknowledgement = false;
    private boolean notification = false;
    /**
     * Starts true; only setCancelled can set it back after any flag setter has cleared it.
     */
    private boolean cancelled = true;

    public static final String OFFLINE = "offline";
    public static final String DELIVERED = "delivered";
    public static final String DISPLAYED = "displayed";
    public static final String COMPOSING = "composing";
    public static final String ACKNOWLEDGEMENT = "acknowledgement";
    public static final String NOTIFICATION = "notification";
    public static final String CANCELLED = "cancelled";

    @Override
    public boolean isComposing() {
        return composing;
    }

    @Override
    public boolean isDelivered() {
        return delivered;
    }

    @Override
    public boolean isDisplayed() {
        return displayed;
    }

    @Override
    public boolean isOffline() {
        return offline;
    }

    public boolean isAcknowledged() {
        return acknowledgement;
    }

    public boolean isNotified() {
        return notification;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public List<String> getEventTypes() {
        List<String> answer = new ArrayList<>();
        if (isDelivered()) {
            answer.add(DELIVERED);
        }
        // Cancelled is listed only when a stanza id is present. A fresh event with an id but no
        // flags set returns just ["cancelled"], while without an id it returns an empty list.
        if (!isMessageEventRequest() && isCancelled()) {
            answer.add(CANCELLED);
        }
        if (isComposing()) {
            answer.add(COMPOSING);
        }
        if (isDisplayed()) {
            answer.add(DISPLAYED);
        }
        if (isOffline()) {
            answer.add(OFFLINE);
        }
        if (isAcknowledged()) {
            answer.add(ACKNOWLEDGEMENT);
        }
        if (isNotified()) {
            answer.add(NOTIFICATION);
        }
        return answer;
    }

    @Override
    public void setComposing(boolean isComposing) {
        composing = isComposing;
        // Cancelled is cleared whatever value is passed, so setComposing(false) still turns a
        // cancelled event into an active one.
        setCancelled(false);
    }

    @Override
    public void setDelivered(boolean isDelivered) {
        delivered = isDelivered;
        setCancelled(false);
    }

    public void setAcknowledgement(boolean isAcknowledged) {
        acknowledgement = isAcknowledged;
        setCancelled(false);
    }

    public void setNotified(boolean isNotified) {
        notification = isNotified;
        setCancelled(false);
    }

    @Override
    public void setDisplayed(boolean isDisplayed) {
        displayed = isDisplayed;
        setCancelled(false);
    }

    @Override
    public void setOffline(boolean isOffline) {
        offline = isOffline;
        setCancelled(false);
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }

    @Override
    public boolean isMessageEventRequest() {
        // A null stanza id makes this a request; any non-null id, even an empty one, does not.
        return getStanzaId() == null;
    }

    @Override
    public String toXML(String enclosingNamespace) {
        StringBuilder buf = new StringBuilder();
        // Children follow a fixed order that differs from getEventTypes: offline, delivered,
        // displayed, composing, notification, acknowledgement, then the id; cancelled gets no
        // element. With id m1 and only delivered set this yields <x
        // xmlns="jabber:x:event"><delivered/><id>m1</id></x>.
        buf.append("<").append(getElementName());
        buf.append(" xmlns=\"").append(getNamespace()).append("\">");

        if (isOffline()) {
            buf.append("<").append(OFFLINE).append("/>");
        }
        if (isDelivered()) {
            buf.append("<").append(DELIVERED).append("/>");
        }
        if (isDisplayed()) {
            buf.append("<").append(DISPLAYED).append("/>");
        }
        if (isComposing()) {
            buf.append("<").append(COMPOSING).append("/>");
        }
        if (isNotified()) {
            buf.append("<").append(NOTIFICATION).append("/>");
        }
        if (isAcknowledged()) {
            buf.append("<").append(ACKNOWLEDGEMENT).append("/>");
        }
        if (getStanzaId() != null) {
            buf.append("<id>").append(getStanzaId()).append("</id>");
        }
        buf.append("</").append(getElementName()).append(">");

        return buf.toString();
    }

    @Override
    public String getElementName() {
        // The element name and namespace feed toXML's opening and closing tags.
        return "x";
    }

    @Override
    public String getNamespace() {
        return "jabber:x:event";
    }
}
