/*
 * Models an archived-conversation IQ and writes it as XML. Callers add From entries, each of which
 * may carry a Body, and may attach a Set. getIQChildElementBuilder then emits one from element per
 * entry in the order added and, when a Set is present, a set block after them. getFromList returns
 * the field itself, so entries added later show up in a list obtained earlier.
 */
package com.velsavio.xmppclient.networking;

import org.jivesoftware.smack.packet.IQ;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a stored conversation (XEP-0136 &lt;chat/&gt;): its messages and the result set
 * telling where the page lies.
 */
public class ChatIQ extends IQ {
    public static final String ELEMENT = "chat";
    public static final String NAMESPACE = "urn:xmpp:archive";

    private final List<From> fromList = new ArrayList<>();
    private Set set;

    public ChatIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public void addFrom(From from) {
        fromList.add(from);
    }

    public List<From> getFromList() {
        return fromList;
    }

    public Set getSet() {
        return set;
    }

    public void setSet(Set set) {
        this.set = set;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the chat start tag before any children are appended; without it the children
        // would be written inside the opening tag.
        xml.rightAngleBracket();
        for (From from : fromList) {
            xml.openElement("from");
            // A From without a Body is still written, as an empty from element.
            if (from.getBody() != null) {
                xml.element("body", from.getBody().getText());
            }
            xml.closeElement("from");
        }
        if (set != null) {
            // The set element carries its own Result Set Management namespace, separate from the
            // chat namespace.
            xml.halfOpenElement("set").xmlnsAttribute("http://jabber.org/protocol/rsm").rightAngleBracket();
            // Example: indexAtt 0, first 5, last 24 and count 100 give first with index="0" and
            // text 5, then last 24 and count 100. Fields that were never set are written as 0.
            xml.halfOpenElement("first").attribute("index", set.getIndexAtt()).rightAngleBracket()
                    .append(String.valueOf(set.getFirst())).closeElement("first");
            xml.element("last", String.valueOf(set.getLast()));
            xml.element("count", String.valueOf(set.getCount()));
            xml.closeElement("set");
        }
        return xml;
    }

    /** One message of the page. */
    public static class From {
        private Body body;

        public Body getBody() {
            return body;
        }

        public void setBody(Body body) {
            this.body = body;
        }
    }

    public static class Body {
        private final String text;

        public Body(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** Where the page lies: index and ids of its first and last message, and the total. */
    public static class Set {
        private int indexAtt;
        private int first;
        private int last;
        private int count;

        public int getIndexAtt() {
            return indexAtt;
        }

        public void setIndexAtt(int indexAtt) {
            this.indexAtt = indexAtt;
        }

        public int getFirst() {
            return first;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public int getLast() {
            return last;
        }

        public void setLast(int last) {
            this.last = last;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
