/*
 * Reads a chat IQ from an XML pull parser into a ChatIQ. Each from or to element starts a new
 * From, which is added to the result at once, and the first body text after it is stored on that
 * From. The first, last and count elements fill a paging Set. The loop pulls events until the
 * closing chat element, where the Set is attached, or until the end of the document.
 */
package com.velsavio.xmppclient.networking;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ChatIQProvider extends IQProvider<IQ> {

    @Override
    public IQ parse(final XmlPullParser parser, final int initialDepth) throws Exception {
        final ChatIQ chatIQ = new ChatIQ();

        ChatIQ.Set set = new ChatIQ.Set();
        boolean done = false;
        ChatIQ.From from = new ChatIQ.From();

        while (!done) {
            try {
                int eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Both from and to elements are treated as From entries, and later body
                        // elements attach to the newest one.
                        if (parser.getName().equals("from") || parser.getName().equals("to")) {
                            try {
                                from = new ChatIQ.From();
                                chatIQ.addFrom(from);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (parser.getName().equals("body") && from.getBody() == null) {
                            try {
                                // nextText consumes the body's text and its end tag, so that
                                // END_TAG never reaches the switch.
                                ChatIQ.Body body = new ChatIQ.Body(parser.nextText());
                                from.setBody(body);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (parser.getName().equals("body")) {
                            // Extra body elements for the same From are skipped; continue acts
                            // like break here and moves on to the next event.
                            continue;
                        } else if (parser.getName().equals("first")) {
                            try {
                                // The index attribute must be read before nextText moves the
                                // parser off the start tag. For <first index="5">12</first> this
                                // gives index 5 and first 12.
                                set.setIndexAtt(parseInt(parser.getAttributeValue("", "index")));
                                set.setFirst(parseInt(parser.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (parser.getName().equals("last")) {
                            try {
                                set.setLast(parseInt(parser.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (parser.getName().equals("count")) {
                            try {
                                set.setCount(parseInt(parser.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        done = true;
                        break;
                    case XmlPullParser.END_TAG:
                        try {
                            // The loop ends at the closing chat element or the end of the document;
                            // exceptions from the handlers are printed and parsing goes on, while
                            // a failure to read the stream is rethrown.
                            if (parser.getName().equals("chat")) {
                                chatIQ.setSet(set);
                                done = true;
                                try {
                                    chatIQ.addFrom(from);
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        return chatIQ;
    }

    private int parseInt(String val) {
        // A missing attribute or text becomes 0. Non-numeric text still throws
        // NumberFormatException, which the callers catch and print, and that Set field is left
        // unchanged.
        return Integer.parseInt(val == null ? "0" : val);
    }

    /**
     * Tries the text as a JSON object, then as a JSON array. "[1,2]" fails the first and passes
     * the second, giving true, while plain words fail both.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (Exception ex) {
            try {
                new JSONArray(test);
            } catch (Exception ex1) {
                return false;
            }
        }
        return true;
    }

}
