// Stand-in support: the XEP-0033 multicast service (chatserver.example) that prosody lacks, as an XEP-0114 component.
package com.elrivia.standin.chatapi;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connects to prosody's component port as the multicast domain and delivers each message it gets
 * to every "to" address of its multiple-addresses extension (the message as sent, with its "to"
 * set to that address; prosody keeps the sender's "from": validate_from_addresses = false).
 * Reconnects while running, so a prosody restart or a second test JVM holding the domain is
 * waited out.
 */
final class MulticastComponent implements Runnable {

    static final String DOMAIN = "chatserver.example";
    static final int PORT = 15347;
    static final String SECRET = "multicast-standin";

    private static final Pattern ADDRESS = Pattern.compile("<address\\s[^>]*>");
    private static final Pattern TYPE_TO = Pattern.compile("\\stype=(['\"])to\\1");
    private static final Pattern JID = Pattern.compile("\\sjid=(['\"])([^'\"]*)\\1");
    private static final Pattern TO = Pattern.compile("\\sto=(['\"])[^'\"]*\\1");
    private static final Pattern STREAM_ID = Pattern.compile("\\sid=(['\"])([^'\"]*)\\1");

    private final String host;
    private volatile boolean running = true;
    private volatile Socket socket;

    MulticastComponent(String host) {
        this.host = host;
        Thread t = new Thread(this, "chat-multicast");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void run() {
        while (running) {
            try (Socket s = new Socket(host, PORT)) {
                socket = s;
                serve(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8), s.getOutputStream());
            } catch (Exception e) {
                // not reachable yet, refused or closed: try again
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void serve(Reader in, OutputStream out) throws Exception {
        write(out, "<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='"
                + DOMAIN + "'>");
        String header = nextTag(in);
        while (header != null && !header.startsWith("<stream:stream")) {
            header = nextTag(in);
        }
        Matcher id = STREAM_ID.matcher(header == null ? "" : header);
        if (!id.find()) {
            return;
        }
        write(out, "<handshake>" + sha1Hex(id.group(2) + SECRET) + "</handshake>");
        // Each top-level element of the stream: the handshake reply, then stanzas.
        while (running) {
            String stanza = nextElement(in);
            if (stanza == null) {
                return;
            }
            if (stanza.startsWith("<message")) {
                deliver(out, stanza);
            }
        }
    }

    private static void deliver(OutputStream out, String message) throws Exception {
        int open = message.indexOf('>') + 1;
        Matcher address = ADDRESS.matcher(message);
        while (address.find()) {
            Matcher jid = JID.matcher(address.group());
            if (TYPE_TO.matcher(address.group()).find() && jid.find()) {
                String head = TO.matcher(message.substring(0, open)).replaceFirst(" to='" + jid.group(2) + "'");
                write(out, head + message.substring(open));
            }
        }
    }

    /** The next element one level below the stream, as its text; null at the stream's end. */
    private static String nextElement(Reader in) throws Exception {
        StringBuilder element = new StringBuilder();
        int depth = 0;
        while (true) {
            int c = in.read();
            if (c < 0) {
                return null;
            }
            if (c != '<') {
                if (depth > 0) {
                    element.append((char) c);
                }
                continue;
            }
            String tag = "<" + restOfTag(in);
            if (tag.startsWith("</stream:stream")) {
                return null;
            }
            element.append(tag);
            if (tag.startsWith("</")) {
                depth--;
            } else if (!tag.endsWith("/>") && !tag.startsWith("<?")) {
                depth++;
            }
            if (depth == 0) {
                return element.toString();
            }
        }
    }

    private static String nextTag(Reader in) throws Exception {
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '<') {
                return "<" + restOfTag(in);
            }
        }
        return null;
    }

    private static String restOfTag(Reader in) throws Exception {
        StringBuilder tag = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            tag.append((char) c);
            if (c == '>') {
                break;
            }
        }
        return tag.toString();
    }

    private static synchronized void write(OutputStream out, String xml) throws Exception {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String sha1Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
