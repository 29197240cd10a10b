/*
 * Parses a jabber:x:event element by pulling parser events until the end tag at the element's
 * starting depth. Each known child start tag sets the matching flag on a new CustomMessageEvent,
 * and an id child supplies the id of the message the event refers to.
 */
package com.velsavio.xmppclient.networking;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a message event (jabber:x:event), including the acknowledgement and notification flags.
 */
public class CustomMessageEventProvider extends ExtensionElementProvider<CustomMessageEvent> {

    @Override
    public CustomMessageEvent parse(XmlPullParser parser, int initialDepth) throws Exception {
        CustomMessageEvent event = new CustomMessageEvent();
        // Unknown child tags fall through the default branch. The end tags of children are passed
        // over because they sit one level deeper than initialDepth.
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "id":
                        // nextText consumes both the id text and its end tag, so the loop resumes
                        // after the id element.
                        event.setStanzaId(parser.nextText());
                        break;
                    case CustomMessageEvent.OFFLINE:
                        event.setOffline(true);
                        break;
                    case CustomMessageEvent.DELIVERED:
                        event.setDelivered(true);
                        break;
                    case CustomMessageEvent.DISPLAYED:
                        event.setDisplayed(true);
                        break;
                    case CustomMessageEvent.COMPOSING:
                        event.setComposing(true);
                        break;
                    case CustomMessageEvent.ACKNOWLEDGEMENT:
                        event.setAcknowledgement(true);
                        break;
                    case CustomMessageEvent.NOTIFICATION:
                        event.setNotified(true);
                        break;
                    default:
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                return event;
            }
        }
    }
}
