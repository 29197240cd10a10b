/*
 * Converts received Smack stanzas into the app's domain objects and keeps no state.
 * getExtensionElement reads a message event stanza into an EventType plus the id of the message it
 * refers to. createMessage builds a Message from a stanza's JSON body and falls back on the
 * stanza's own fields where the body lacks a key.
 */
package com.velsavio.xmppclient.networking;

import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Delayed;
import com.velsavio.domain.model.EventType;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.Sender;
import com.velsavio.domain.model.Type;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.JidDomainTransformationKt;
import com.velsavio.xmppclient.DateTimeUtils;
import com.velsavio.xmppclient.networking.model.ExtensionElement;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.xevent.packet.MessageEvent;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Turns Smack stanzas into the app's models.
 */
final class SmackModelFactory {
    private static final String TAG = SmackModelFactory.class.getSimpleName();
    private static final int BROADCAST_VERSION = 7;

    private SmackModelFactory() {
    }

    /**
     * The event a message event stanza tells of, or null for a request or an event without a
     * known flag.
     */
    static ExtensionElement getExtensionElement(Stanza stanza) {
        MessageEvent event = stanza.getExtension(MessageEvent.ELEMENT, MessageEvent.NAMESPACE);
        if (event == null || event.isMessageEventRequest()) {
            return null;
        }
        EventType type = null;
        // Acknowledged and notified are read only through the CustomMessageEvent type and are
        // checked first. A later flag is chosen only when every earlier one is unset, so displayed
        // outranks delivered.
        if (event instanceof CustomMessageEvent && ((CustomMessageEvent) event).isAcknowledged()) {
            type = EventType.ACKNOWLEDGED;
        } else if (event instanceof CustomMessageEvent && ((CustomMessageEvent) event).isNotified()) {
            type = EventType.NOTIFIED;
        } else if (event.isDisplayed()) {
            type = EventType.DISPLAYED;
        } else if (event.isDelivered()) {
            type = EventType.DELIVERED;
        } else if (event.isComposing()) {
            type = EventType.COMPOSING;
        } else if (event.isCancelled()) {
            type = EventType.CANCELLED;
        }
        return type == null ? null : new ExtensionElement(type, event.getStanzaId());
    }

    /**
     * Reads the message from its JSON body (messageID, content, timestamp, from, to, vers,
     * file_path, file_type). A groupchat message belongs to the room it came from, a message of
     * version 7 is a broadcast, any other is one-to-one; its thread is named after both users.
     */
    static Message createMessage(org.jivesoftware.smack.packet.Message stanza, String nickname) {
        JSONObject body;
        try {
            body = new JSONObject(stanza.getBody());
        } catch (JSONException | NullPointerException e) {
            IMLog.e(TAG, "createMessage: body is not JSON, id=" + stanza.getStanzaId());
            // A body that isn't JSON becomes the content key of a new object, so plain text still
            // shows as the message text; a null body gives an empty object and empty text.
            body = new JSONObject(stanza.getBody() == null ? Collections.emptyMap() : Collections.singletonMap("content", stanza.getBody()));
        }
        boolean isRoom = stanza.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat;
        String room = isRoom ? stanza.getFrom().getLocalpartOrNull().toString() : null;
        String from = body.optString("from", "");
        if (from.isEmpty() && stanza.getFrom() != null) {
            // Without a from key the sender comes from the stanza: in a room the resource (for
            // r@c/alice that is alice), otherwise the whole jid.
            from = isRoom && stanza.getFrom().getResourceOrNull() != null
                    ? stanza.getFrom().getResourceOrNull().toString() : stanza.getFrom().toString();
        }
        String to = body.optString("to", stanza.getTo() == null ? "" : stanza.getTo().toString());
        String sender = JidDomainTransformationKt.extractNameFromJid(from);
        boolean currentUser = sender.equals(nickname);
        // A message that doesn't state a version counts as version 2.
        int vers = body.optInt("vers", 2);

        Message message = new Message();
        message.setMessageId(body.optString("messageID", stanza.getStanzaId()));
        message.setSender(new Sender(sender));
        message.setCurrentUser(currentUser);
        Object content = body.opt("content");
        message.setText(content == null ? "" : content.toString());
        message.setVers(vers);
        message.setDelivery(new HashMap<>());
        if (body.has("auto")) {
            message.setAuto(body.optString("auto"));
        }

        String filePath = body.optString("file_path", "");
        if (!filePath.isEmpty()) {
            message.setFile(true);
            message.setFilePath(filePath);
            message.setFileType(body.optString("file_type", ""));
            // The file name is the last path segment, URL-decoded, so a/b/my%20file.pdf gives "my
            // file.pdf"; if decoding throws, the raw segment is kept.
            String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            try {
                fileName = URLDecoder.decode(fileName, "UTF-8");
            } catch (Exception ignored) {
            }
            message.setFileName(fileName);
            if (filePath.contains("attachments/")) {
                // Example: x/attachments/abc123/photo.jpg gives uid abc123. When the pattern
                // doesn't match, such as with no slash after the uid, replaceAll returns the whole
                // path.
                message.setAttachmentUid(filePath.replaceAll(".*attachments/([^/]+)/.*", "$1"));
            }
        }

        Date timestamp = new Date();
        // The time comes from the timestamp key, else from the stanza thread. When both are absent
        // or empty, or parsing fails, the message keeps the time it was built.
        String time = body.optString("timestamp", stanza.getThread());
        if (time != null && !time.isEmpty()) {
            try {
                timestamp = DateTimeUtils.getDateFromTimestamp(time);
            } catch (Exception e) {
                IMLog.e(TAG, "createMessage: bad timestamp=" + time);
            }
        }
        message.setTimestamp(timestamp);

        if (isRoom) {
            message.setType(Type.ROOM.name());
            message.setThreadName(room);
            message.setToJid(ImydJid.Companion.createRoomJid(room));
        } else {
            // When the current user sent the message, the peer is the recipient's name; otherwise
            // it is the current user's nickname. toJid is built from that peer.
            String peer = currentUser ? JidDomainTransformationKt.extractNameFromJid(to) : nickname;
            // Only vers 7 marks a broadcast; groupchat stanzas were already sent to the room
            // branch whatever their version.
            message.setType(vers == BROADCAST_VERSION ? Type.BROADCAST.name() : Type.ONE_TO_ONE.name());
            // A threadName key in the body wins; otherwise the name is made from the sender and
            // the peer, or from the sender and the nickname when someone else sent it.
            message.setThreadName(body.optString("threadName",
                    JidDomainTransformationKt.getThreadNameForContacts(sender, currentUser ? peer : nickname)));
            message.setToJid(ImydJid.Companion.createJid(peer));
        }

        DelayInformation delay = stanza.getExtension(DelayInformation.ELEMENT, DelayInformation.NAMESPACE);
        if (delay != null) {
            // A delay element keeps its stamp on the message as a Delayed extension.
            message.setDelayedExtension(new Delayed(delay.getStamp()));
        }
        return message;
    }
}
