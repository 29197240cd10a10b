package com.elrivia.testsupport.chat;

import com.elrivia.standin.chatapi.ChatApiServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jxmpp.jid.impl.JidCreate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The chat program's servers for tests and the start command: prosody (stubs/xmpp/start.sh) and the
 * REST API stand-in, started once per class loader, with Constants_url pointed at them.
 */
public final class ChatServers {

    public static final String XMPP_RUN_DIR = "/tmp/elrivia-xmpp";
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static ChatApiServer api;

    private ChatServers() {
    }

    /** Starts both servers if needed and points Constants_url at them; returns the REST stand-in. */
    public static synchronized ChatApiServer start() {
        try {
            if (api == null) {
                startXmpp();
                trustXmppCertificate();
                api = new ChatApiServer(XMPP_RUN_DIR + "/prosody.cfg.lua", "127.0.0.1");
            }
            pointConstantsUrl(api.baseUrl());
            return api;
        } catch (Exception e) {
            throw new IllegalStateException("chat servers did not start", e);
        }
    }

    /** A physician account known to both servers. */
    public static ChatApiServer.Account createUser(String username, String password) {
        return start().createUser(username, password, "PHYSICIAN", "First" + username, "Last" + username,
                username + "@mail.example", "555" + Math.abs(username.hashCode() % 10000000));
    }

    /** The name the programs show for an account createUser made. */
    public static String fullName(String username) {
        return "First" + username + " Last" + username;
    }

    /** A colleague (a new account named from the prefix, signed in as a ChatPeer) among the user's friends. */
    public static ChatPeer friendOf(String username, String prefix, String password) throws Exception {
        ChatPeer peer = new ChatPeer(RuntimeEnvironment.getApplication(), uniqueName(prefix), password);
        start().befriend(username, peer.name);
        return peer;
    }

    /** The user (a new account) may make video calls (the "telemed" feature is on) and has a friend, bob (a new account signed in as a ChatPeer). */
    public static ChatPeer friendToCall(String username) throws Exception {
        start().enableFeature("telemed", true);
        createUser(username, "Secret#1");
        return friendOf(username, "bob", "Secret#2");
    }

    /** The account signed in to the XMPP server by a plain Smack session (no program), to see what reaches it and to send. */
    public static XMPPTCPConnection session(String username, String password) throws Exception {
        XMPPTCPConnection session = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(15222)
                .setXmppDomain(JidCreate.domainBareFrom("chatdomain.example"))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(username, password).build());
        session.connect().login();
        return session;
    }

    /** The colleague (a new account, signed in as a ChatPeer) has written "Hello from <colleague>" to the user. */
    public static ChatPeer wroteTo(String username, String colleague, String password) throws InterruptedException {
        ChatPeer peer = new ChatPeer(RuntimeEnvironment.getApplication(), colleague, password);
        peer.sendText(username, "Hello from " + colleague);
        return peer;
    }

    /** The colleague (a new account) has invited the user to be contacts. */
    public static void invitedBy(String username, String colleague) {
        createUser(colleague, "Secret#2");
        start().invite(colleague, username);
    }

    /** An {id, name} entry, as an account's profile on the REST stand-in keeps one (practice type, hospital). */
    public static Map<String, Object> idName(long id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    /** The usernames of the room's members, as the XMPP server lists them. */
    public static Set<String> members(MultiUserChat muc) {
        try {
            Set<String> names = new HashSet<>();
            for (Affiliate a : muc.getMembers()) {
                names.add(a.getJid().getLocalpartOrNull().toString());
            }
            return names;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A username no earlier run has used (XMPP accounts outlive the JVM). */
    public static String uniqueName(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + COUNTER.incrementAndGet();
    }

    /** start.sh does nothing when prosody already runs with the current config. */
    private static void startXmpp() throws Exception {
        File script = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/xmpp/start.sh");
        Process p = new ProcessBuilder("bash", script.getPath()).inheritIO().start();
        if (p.waitFor() != 0 || !listening(5223)) {
            throw new IllegalStateException("prosody did not start (" + script + ")");
        }
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app connects with SSLSocketFactory.getDefault(): trust prosody's self-signed certificate besides the usual ones. */
    private static void trustXmppCertificate() throws Exception {
        Certificate cert;
        try (InputStream in = new FileInputStream(XMPP_RUN_DIR + "/certs/chatdomain.example.crt")) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        List<X509TrustManager> managers = new ArrayList<>();
        TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        system.init((KeyStore) null);
        KeyStore own = KeyStore.getInstance(KeyStore.getDefaultType());
        own.load(null, null);
        own.setCertificateEntry("chatdomain.example", cert);
        TrustManagerFactory ownFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        ownFactory.init(own);
        for (TrustManager tm : Arrays.asList(ownFactory.getTrustManagers()[0], system.getTrustManagers()[0])) {
            managers.add((X509TrustManager) tm);
        }
        X509TrustManager either = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                managers.get(1).checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                try {
                    managers.get(0).checkServerTrusted(chain, authType);
                } catch (java.security.cert.CertificateException e) {
                    managers.get(1).checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return managers.get(1).getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {either}, null);
        SSLContext.setDefault(context);
    }

    /** Constants_url's public fields are the setting that points the program at a server. */
    private static void pointConstantsUrl(String baseUrl) throws Exception {
        Class<?> constants;
        try {
            constants = Class.forName("com.elrivia.staffModule.Constants_url");
        } catch (ClassNotFoundException notInBuildYet) {
            return;
        }
        for (String name : new String[] {"SPRING_API_HOST", "URL", "WEB_URL"}) {
            set(constants, name, baseUrl);
        }
        set(constants, "XMPP_SERVER_URL", "127.0.0.1");
    }

    private static void set(Class<?> c, String name, String value) throws Exception {
        Field f = c.getField(name);
        f.set(null, value);
    }
}
