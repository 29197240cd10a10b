// Stand-in for the chat program's servers behind staffModule.Constants_url: the REST API (SPRING_API_HOST: tokens, webchat API), service.php (URL) and the registration site (WEB_URL).
package com.elrivia.standin.chatapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens on 127.0.0.1 on a free port and keeps everything it is sent in memory. Accounts exist
 * only when a test creates them with {@link #createUser}; each also gets its XMPP account.
 */
public final class ChatApiServer {

    private static final String AUTH = "/imyd-auth-stateless-web/tokens/imUser/";
    private static final String API = "/imyd-webchat-api/api/v1/";
    private static final int PASSWORD_HISTORY = 3;
    private static final int MAX_FAILED_LOGINS = 5;

    /** One account of the chat service, with what the program stored for it. */
    public static final class Account {
        public final String username;
        String password;
        final List<String> passwordHistory = new ArrayList<>();
        public String userType;
        public final Map<String, Object> profile = new LinkedHashMap<>();
        public final Map<String, Boolean> flags = new LinkedHashMap<>();
        public final Map<String, Object> security = new LinkedHashMap<>();
        public Map<String, Object> outOfOffice;
        public final List<Map<String, Object>> loginEvents = new ArrayList<>();
        public boolean disabled;
        public boolean broadcastEnabled;
        int failedLogins;
        final Set<String> roster = new LinkedHashSet<>();
        final Map<String, Instant> lastRead = new HashMap<>();
        final Map<String, Set<String>> readIds = new HashMap<>();
        final Map<String, Instant> hidden = new HashMap<>();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String password() {
            return password;
        }

        public boolean isLocked() {
            return failedLogins >= MAX_FAILED_LOGINS;
        }

        public Set<String> roster() {
            return Collections.unmodifiableSet(roster);
        }

        String fullName() {
            return (str(profile.get("firstName")) + " " + str(profile.get("lastName"))).trim();
        }

        Long hospitalId() {
            Object hospitals = profile.get("hospitals");
            if (hospitals instanceof List && !((List<?>) hospitals).isEmpty()) {
                Object id = ((Map<?, ?>) ((List<?>) hospitals).get(0)).get("id");
                return id == null ? null : ((Number) id).longValue();
            }
            return null;
        }
    }

    /** A contact invitation from one user to another. */
    public static final class Invitation {
        public final String from;
        public final String to;
        public String status = "PENDING";
        public Instant time = Instant.now();

        Invitation(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A group chat: the MUC room and who is in it. */
    public static final class Room {
        public final String name;
        public final String admin;
        public final Instant created = Instant.now();
        public final Map<String, Boolean> members = new LinkedHashMap<>();

        Room(String name, String admin) {
            this.name = name;
            this.admin = admin;
            members.put(admin, true);
        }
    }

    private static final class Session {
        final String username;
        final long maxLife;

        Session(String username, long maxLife) {
            this.username = username;
            this.maxLife = maxLife;
        }
    }

    private static final class Verification {
        final String username;
        final String code;

        Verification(String username, String code) {
            this.username = username;
            this.code = code;
        }
    }

    private static final class Upload {
        final String uploader;
        final String target;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String uploader, String target, String filename, String contentType, byte[] data) {
            this.uploader = uploader;
            this.target = target;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final XmppBridge xmpp;
    private final MulticastComponent multicast;
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Verification> verifications = new HashMap<>();
    private final Map<String, String> lastCodeSent = new HashMap<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, Object> enabledFeatures = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> hospitals = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> designations = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> jobTitles = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> practiceTypes = new LinkedHashMap<>();
    private final List<Map<String, Object>> emrPatients = new ArrayList<>();
    public final List<Map<String, Object>> emrExports = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final Map<String, Set<String>> broadcastGroupMembers = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private int minimumAppVersion;
    private Duration tokenLife = Duration.ofHours(1);
    private Duration tokenMaxLife = Duration.ofDays(1);

    /**
     * @param xmppConfig the prosody config file accounts are registered with
     * @param xmppHost host of the XMPP server; the stand-in uses its plain client port 15222
     */
    public ChatApiServer(String xmppConfig, String xmppHost) throws IOException {
        random.nextBytes(signingKey);
        xmpp = new XmppBridge(xmppConfig, xmppHost, 15222);
        multicast = new MulticastComponent(xmppHost);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "chat-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        routes();
        server.start();
    }

    /** http://127.0.0.1:PORT/ - the value for SPRING_API_HOST, URL and WEB_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        multicast.stop();
        xmpp.close();
    }

    // ---------------------------------------------------------------- test API

    /**
     * Creates an account on the REST API and on the XMPP server. userType is one of UserType's
     * names (PATIENT, PHYSICIAN, STAFF, HOSPITAL_ADMIN, HOSPITAL_SUPER_ADMIN).
     */
    public synchronized Account createUser(String username, String password, String userType,
                                           String firstName, String lastName, String email, String phone) {
        if (accounts.containsKey(username)) {
            throw new IllegalArgumentException("user exists: " + username);
        }
        xmpp.register(username, password);
        Account a = new Account(username, password);
        a.userType = userType;
        a.profile.put("firstName", firstName);
        a.profile.put("lastName", lastName);
        a.profile.put("email", email);
        a.profile.put("phone", phone);
        a.flags.put("TERMS_ACCEPTED", true);
        a.flags.put("CONFIG_REQUIRED", false);
        a.security.put("privacyEnabled", false);
        accounts.put(username, a);
        return a;
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** Versions below this get HTTP 426 from checkAppVersion. */
    public synchronized void setMinimumAppVersion(int version) {
        minimumAppVersion = version;
    }

    /** A feature in settings/enabledFeatures, e.g. "telemed" true, "emrIntegration" true. */
    public synchronized void enableFeature(String name, Object value) {
        enabledFeatures.put(name, value);
    }

    public synchronized void setTokenLifetimes(Duration life, Duration maxLife) {
        tokenLife = life;
        tokenMaxLife = maxLife;
    }

    /** The verification code last "sent" (by e-mail or SMS) to the user. */
    public synchronized String lastVerificationCode(String username) {
        return lastCodeSent.get(username);
    }

    public synchronized void addHospital(long id, String name) {
        hospitals.put(String.valueOf(id), idName(id, name));
    }

    public synchronized void addDesignation(long id, String name) {
        designations.put(String.valueOf(id), idName(id, name));
    }

    public synchronized void addJobTitle(long id, String name) {
        jobTitles.put(String.valueOf(id), idName(id, name));
    }

    public synchronized void addPracticeType(long id, String name) {
        practiceTypes.put(String.valueOf(id), idName(id, name));
    }

    /** Puts the user in a hospital (their first one is their broadcast hospital). */
    @SuppressWarnings("unchecked")
    public synchronized void addUserToHospital(String username, long hospitalId) {
        Map<String, Object> h = hospitals.get(String.valueOf(hospitalId));
        if (h == null) {
            throw new IllegalArgumentException("no hospital " + hospitalId);
        }
        List<Object> list = (List<Object>) accounts.get(username).profile
                .computeIfAbsent("hospitals", k -> new ArrayList<>());
        list.add(new LinkedHashMap<>(h));
    }

    /** A patient record of the EMR system the export goes to. */
    public synchronized void addEmrPatient(String patientId, String mrn, String firstName, String lastName,
                                           String birthDate, String practitionerId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("birthDate", birthDate);
        p.put("firstName", firstName);
        p.put("fullName", firstName + " " + lastName);
        p.put("lastName", lastName);
        p.put("mrn", mrn);
        p.put("patientId", patientId);
        p.put("practitionerId", practitionerId);
        emrPatients.add(p);
    }

    /** Makes the two accounts each other's contacts, as an accepted invitation does. */
    public synchronized void befriend(String a, String b) throws Exception {
        Account x = accounts.get(a);
        Account y = accounts.get(b);
        x.roster.add(b);
        y.roster.add(a);
        xmpp.befriend(a, x.password, b, y.password);
    }

    // ---- s4-chatscreens: a colleague's invitation as the program sends one (contacts/invitations/{user}/send)
    public synchronized Invitation invite(String from, String to) {
        Invitation i = new Invitation(from, to);
        invitations.add(i);
        return i;
    }

    /** contacts/search counts its pages from 1 (ContactsViewModel and SearchDirectoryViewModel ask page 1 first). */
    private static Map<String, Object> pageFromOne(List<?> all, Request r) {
        Integer page = r.intParam("page");
        if (page != null && page > 0) {
            r.query.put("page", String.valueOf(page - 1));
        }
        return page(all, r);
    }

    /** The group's name as the given member sees it on the XMPP server (what the rooms list shows them). */
    public synchronized String roomNameSeenBy(String username, String room) {
        Account a = accounts.get(username);
        return xmpp.roomName(a.username, a.password, room);
    }

    /** A group its admin has made with the given members and written in, as CreateChatActivity makes one (named MUC room, then addUser). */
    public synchronized Room group(String admin, String room, String name, String text, String... members) throws Exception {
        Account a = accounts.get(admin);
        xmpp.createRoom(a.username, a.password, room, name, text);
        Room group = new Room(room, admin);
        rooms.put(room, group);
        for (String member : members) {
            group.members.put(member, false);
            xmpp.setRoomMember(a.username, a.password, room, member, true);
        }
        return group;
    }

    /** A file a colleague sends, as a client sends one: uploaded for the receiver, then named in a chat message. Returns the message id. */
    public synchronized String sendFile(String from, String to, String filename, String contentType, String fileType, byte[] data) throws Exception {
        String id = UUID.randomUUID().toString();
        uploads.put(id, new Upload(from, to, filename, contentType, data));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("messageID", UUID.randomUUID().toString());
        body.put("file_path", baseUrl() + API.substring(1) + "attachments/" + id + "/" + enc(filename));
        body.put("file_type", fileType);
        body.put("content", "");
        body.put("from", XmppBridge.jid(from));
        body.put("to", XmppBridge.jid(to));
        body.put("vers", 2);
        Account sender = accounts.get(from);
        xmpp.send(sender.username, sender.password, XmppBridge.jid(to), Json.write(body), str(body.get("messageID")));
        return str(body.get("messageID"));
    }
    // ---- end s4-chatscreens

    public synchronized List<Invitation> invitations() {
        return new ArrayList<>(invitations);
    }

    public synchronized Room room(String name) {
        return rooms.get(name);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    private static final class Request {
        String method;
        String path;
        final List<String> groups = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        Map<String, List<String>> headers;
        byte[] body;
        Account user;

        String group(int i) {
            return groups.get(i - 1);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Integer intParam(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v);
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        String location;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object value) {
        return json(200, value);
    }

    private static Reply error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("error", message);
        return json(status, m);
    }

    private static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                    r.query.put(k, eq >= 0 ? decode(pair.substring(eq + 1)) : "");
                }
            }
            reply = dispatch(r);
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        if (reply.location != null) {
            ex.getResponseHeaders().add("Location", reply.location);
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().add("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            for (int i = 1; i <= m.groupCount(); i++) {
                r.groups.add(decode(m.group(i)));
            }
            synchronized (this) {
                if (!route.open) {
                    r.user = authenticate(r);
                    if (r.user == null) {
                        return error(401, "Unauthorized");
                    }
                }
                return route.handler.handle(r);
            }
        }
        return pathKnown ? error(405, "Method not allowed") : error(404, "Not found: " + r.path);
    }

    private static String decode(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- tokens

    private String issueToken(String username, long maxLife) {
        long now = System.currentTimeMillis();
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("sub", username);
        payload.put("iat", now / 1000);
        payload.put("exp", (now + tokenLife.toMillis()) / 1000);
        payload.put("maxLife", maxLife);
        payload.put("jti", UUID.randomUUID().toString());
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(Json.write(payload).getBytes(StandardCharsets.UTF_8));
        String token = unsigned + "." + b64.encodeToString(sign(unsigned));
        sessions.put(token, new Session(username, maxLife));
        return token;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token's payload when its signature holds, else null. */
    private Map<String, Object> claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(sign(parts[0] + "." + parts[1]));
        if (!expected.equals(parts[2])) {
            return null;
        }
        return Json.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    }

    private Account authenticate(Request r) {
        String token = r.header("x-auth-token");
        if (token == null) {
            token = r.query.get("x-auth-token");
        }
        if (token == null && r.header("Authorization") != null) {
            token = r.header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
        }
        if (token == null) {
            return null;
        }
        Session s = sessions.get(token.trim());
        Map<String, Object> claims = s == null ? null : claims(token.trim());
        if (claims == null || ((Number) claims.get("exp")).longValue() * 1000 <= System.currentTimeMillis()) {
            return null;
        }
        Account a = accounts.get(s.username);
        return a == null || a.disabled ? null : a;
    }

    /** 200 with the token, or the auth error the program reads (AuthErrorResponse.errorCode). */
    private Reply checkPassword(String username, String password) {
        Account a = accounts.get(username);
        if (a == null) {
            return authError(404, "NotFound", "Incorrect username or password");
        }
        if (a.disabled) {
            return authError(401, "Disabled", "Account is disabled");
        }
        if (a.isLocked()) {
            return authError(401, "Locked", "Account is locked");
        }
        if (!a.password.equals(password)) {
            a.failedLogins++;
            return a.isLocked() ? authError(401, "Locked", "Account is locked")
                    : authError(401, "BadCredentials", "Incorrect username or password");
        }
        a.failedLogins = 0;
        return null;
    }

    private static Reply authError(int status, String errorCode, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorCode", errorCode);
        m.put("message", message);
        return json(status, m);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        open("POST", AUTH + "new", r -> {
            Map<String, Object> c = Json.parseObject(r.text());
            String username = str(c.get("username"));
            Reply refused = checkPassword(username, str(c.get("password")));
            if (refused != null) {
                return refused;
            }
            return ok(issueToken(username, System.currentTimeMillis() + tokenMaxLife.toMillis()));
        });
        open("POST", AUTH + "refresh", r -> {
            String old = r.text().trim();
            Session s = sessions.get(old);
            if (s == null || claims(old) == null || s.maxLife <= System.currentTimeMillis()
                    || !accounts.containsKey(s.username) || accounts.get(s.username).disabled) {
                return error(401, "Unauthorized");
            }
            sessions.remove(old);
            return ok(issueToken(s.username, s.maxLife));
        });
        open("GET", AUTH + "getVerificationCode", this::verificationCode);
        open("GET", AUTH + "getTokenForVerificationCode", r -> {
            Verification v = verifications.get(str(r.query.get("verificationToken")));
            if (v == null) {
                return error(404, "Unknown verification token");
            }
            if (!v.code.equals(r.query.get("verificationCode"))) {
                return error(401, "Incorrect verification code");
            }
            verifications.remove(str(r.query.get("verificationToken")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", v.username);
            m.put("token", issueToken(v.username, System.currentTimeMillis() + tokenMaxLife.toMillis()));
            return ok(m);
        });
        open("GET", API + "settings/global/checkAppVersion", r -> {
            Integer version = r.intParam("appVersion");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceType", r.query.get("deviceType"));
            m.put("minimumVersion", minimumAppVersion);
            if (version == null || version < minimumAppVersion) {
                m.put("message", "A newer version of the app is required");
                return json(426, m);
            }
            return ok(m);
        });
        open("POST", "/service.php", this::servicePhp);
        open("GET", "/SERVICES_AGREEMENT.php", r -> page("Services Agreement", ""));
        open("GET", "/registration/HIPAA_BUSINESS_ASSOCIATE_ADDENDUM", r -> page("HIPAA Business Associate Addendum", ""));
        open("GET", "/registration/registration_step1", r -> page("Registration",
                "<form method='post'>"
                        + "<input name='username'/><input name='password' type='password'/>"
                        + "<input name='firstName'/><input name='lastName'/><input name='email'/><input name='phone'/>"
                        + "<input name='hcp' type='checkbox' value='1'/><button type='submit'>Register</button></form>"));
        open("POST", "/registration/registration_step1", this::register);
        open("GET", "/registration/webview_regdone", r -> page("Registration complete", ""));

        route("GET", API + "flags", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Boolean> e : r.user.flags.entrySet()) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("flagType", e.getKey());
                f.put("value", e.getValue());
                list.add(f);
            }
            return ok(list);
        });
        route("PUT", API + "flags/([^/]+)/([^/]+)", r -> {
            if (!r.group(1).equals("TERMS_ACCEPTED") && !r.group(1).equals("CONFIG_REQUIRED")
                    || !r.group(2).matches("true|false")) {
                return error(400, "Unknown flag or value");
            }
            r.user.flags.put(r.group(1), Boolean.valueOf(r.group(2)));
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "profile", r -> ok(contact(r.user, r.user)));
        route("PATCH", API + "profile/summary", r -> {
            Map<String, Object> summary = Json.parseObject(r.text());
            for (Map.Entry<String, Object> e : summary.entrySet()) {
                if (!e.getKey().equals("username") && !e.getKey().equals("userType")) {
                    r.user.profile.put(e.getKey(), e.getValue());
                }
            }
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "profile/security", r -> {
            Map<String, Object> m = new LinkedHashMap<>(r.user.security);
            m.remove("pin");
            return ok(m);
        });
        route("PATCH", API + "profile/security", this::updateSecurity);
        route("GET", API + "profile/photo", r -> photo(r.user));
        route("GET", API + "settings/ooo", r -> {
            if (r.user.outOfOffice != null) {
                return ok(r.user.outOfOffice);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mode", "disabled");
            m.put("notificationSoundEnabled", true);
            return ok(m);
        });
        route("PUT", API + "settings/ooo", r -> {
            r.user.outOfOffice = Json.parseObject(r.text());
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "settings/enabledFeatures", r -> ok(enabledFeatures));
        route("POST", API + "users/(loginEvent|reLoginEvent|logoutEvent)", r -> {
            Map<String, Object> e = new LinkedHashMap<>(r.query);
            e.put("event", r.group(1));
            e.put("time", Instant.now().toString());
            r.user.loginEvents.add(e);
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "hospitals/search", r -> {
            String term = str(r.query.get("term")).toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> h : hospitals.values()) {
                if (str(h.get("name")).toLowerCase(Locale.ROOT).contains(term)) {
                    found.add(h);
                }
            }
            return ok(page(found, r));
        });
        route("GET", API + "designations", r -> ok(page(new ArrayList<>(designations.values()), r)));
        route("GET", API + "jobTitles", r -> ok(page(new ArrayList<>(jobTitles.values()), r)));
        route("GET", API + "practiceTypes", r -> ok(page(new ArrayList<>(practiceTypes.values()), r)));

        route("GET", API + "contacts/search", this::searchContacts);
        route("GET", API + "contacts/roster/page", r -> {
            List<Object> list = new ArrayList<>();
            for (String name : r.user.roster) {
                list.add(contact(accounts.get(name), r.user));
            }
            return ok(page(list, r));
        });
        route("GET", API + "contacts/roster/contact/([^/]+)", r -> r.user.roster.contains(r.group(1))
                ? ok(contact(accounts.get(r.group(1)), r.user)) : error(404, "Not in roster"));
        route("GET", API + "contacts/([^/]+)/details", r -> accounts.containsKey(r.group(1))
                ? ok(contact(accounts.get(r.group(1)), r.user)) : error(404, "No such user"));
        route("GET", API + "contacts/([^/]+)/photo", r -> accounts.containsKey(r.group(1))
                ? photo(accounts.get(r.group(1))) : error(404, "No such user"));
        route("DELETE", API + "contacts/([^/]+)/remove", r -> {
            Account other = accounts.get(r.group(1));
            if (other == null || !r.user.roster.contains(other.username)) {
                return error(404, "Not in roster");
            }
            r.user.roster.remove(other.username);
            other.roster.remove(r.user.username);
            xmpp.unfriend(r.user.username, r.user.password, other.username, other.password);
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "contacts/invitations/(received|sent)/([^/]+)", r -> {
            boolean received = r.group(1).equals("received");
            List<Object> list = new ArrayList<>();
            for (Invitation i : invitations) {
                if ((received ? i.to : i.from).equals(r.user.username) && i.status.equals(r.group(2))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("contact", contact(accounts.get(received ? i.from : i.to), r.user));
                    m.put("status", i.status);
                    m.put("timestamp", date(i.time));
                    list.add(m);
                }
            }
            return ok(list);
        });
        route("POST", API + "contacts/invitations/([^/]+)/(send|approve|decline)", this::invitation);

        route("GET", API + "rooms", r -> {
            List<Object> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (room.members.containsKey(r.user.username)) {
                    list.add(roomJson(room, r.user));
                }
            }
            return ok(list);
        });
        route("GET", API + "rooms/([^/]+)/details", r -> {
            Room room = memberRoom(r.user, r.group(1));
            return room == null ? error(404, "No such room") : ok(roomJson(room, r.user));
        });
        route("GET", API + "rooms/([^/]+)/users", r -> {
            Room room = memberRoom(r.user, r.group(1));
            return room == null ? error(404, "No such room") : ok(roomUsers(room, r.user));
        });
        route("POST", API + "rooms/([^/]+)/addUser", this::addUsersToRoom);
        route("DELETE", API + "rooms/([^/]+)/removeUser/([^/]+)", r -> {
            Room room = memberRoom(r.user, r.group(1));
            String member = r.group(2);
            if (room == null || !room.members.containsKey(member)) {
                return error(404, "No such room or member");
            }
            if (!member.equals(r.user.username) && !Boolean.TRUE.equals(room.members.get(r.user.username))) {
                return error(401, "Only the group admin can remove participants");
            }
            room.members.remove(member);
            Account admin = accounts.get(room.admin);
            xmpp.setRoomMember(admin.username, admin.password, room.name, member, false);
            return ok(new LinkedHashMap<>());
        });

        route("GET", API + "communication/threads", r -> {
            List<Object> threads = new ArrayList<>();
            for (Map<String, Object> t : threads(r.user)) {
                threads.add(t);
            }
            return ok(page(threads, r));
        });
        route("GET", API + "communication/threads/unread", r -> {
            Map<String, Object> counts = new LinkedHashMap<>();
            for (Map<String, Object> t : threads(r.user)) {
                counts.put(str(t.get("name")), t.get("unreadCount"));
            }
            return ok(counts);
        });
        route("GET", API + "communication/threads/room/([^/]+)", r -> {
            Room room = memberRoom(r.user, r.group(1));
            return room == null ? error(404, "No such room") : ok(withoutTime(roomThread(room, r.user)));
        });
        route("GET", API + "communication/threads/oneToOne/([^/]+)", r -> {
            Account other = otherParty(r.user, r.group(1));
            return other == null ? error(404, "No such user") : ok(withoutTime(oneToOneThread(r.user, other, chatWith(r.user, other))));
        });
        route("GET", API + "communication/threads/broadcast/", r -> {
            Map<String, Object> t = broadcastThread(r.user);
            return t == null ? error(404, "No broadcast for this user") : ok(withoutTime(t));
        });
        route("POST", API + "communication/threads/([^/]+)/hide", r -> {
            r.user.hidden.put(r.group(1), Instant.now());
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "communication/oneToOnes/([^/]+)/messages", r -> {
            Account other = otherParty(r.user, r.group(1));
            return other == null ? error(404, "No such user") : ok(messagePage(chatWith(r.user, other), r));
        });
        route("GET", API + "communication/rooms/([^/]+)/messages", r -> {
            Room room = memberRoom(r.user, r.group(1));
            return room == null ? error(404, "No such room") : ok(messagePage(roomMessages(room, r.user), r));
        });
        route("GET", API + "communication/broadcast/([^/]+)/messages", r -> {
            Long hospId = r.user.hospitalId();
            if (hospId == null || !String.valueOf(hospId).equals(r.group(1))) {
                return error(404, "No broadcast for this user");
            }
            return ok(messagePage(broadcastMessages(r.user), r));
        });
        route("GET", API + "communication/messages/search", r -> {
            String term = str(r.query.get("term")).toLowerCase(Locale.ROOT);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : allMessages(r.user)) {
                if (str(m.get("text")).toLowerCase(Locale.ROOT).contains(term)) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparing((Map<String, Object> m) -> (Instant) m.get("_time")).reversed());
            return ok(page(strip(found), r));
        });
        route("GET", API + "communication/messages/oldestUnread/([^/]+)", r -> {
            for (Map<String, Object> m : threadMessages(r.user, r.group(1))) {
                if (isUnread(r.user, r.group(1), m)) {
                    return ok(m.get("messageId"));
                }
            }
            return error(404, "No unread messages");
        });
        route("PUT", API + "communication/messages/unread/unset", r -> {
            String thread = str(r.query.get("threadName"));
            Set<String> read = r.user.readIds.computeIfAbsent(thread, k -> new LinkedHashSet<>());
            for (Map<String, Object> m : threadMessages(r.user, thread)) {
                read.add(str(m.get("messageId")));
            }
            r.user.lastRead.put(thread, Instant.now());
            return ok(new LinkedHashMap<>());
        });
        route("GET", API + "communication/messages/v([35])/([^/]+)", r -> ok(strip(callMessages(r.user, r.group(2), r.group(1)))));
        route("POST", API + "communication/messages/v([35])/decline/([^/]+)", this::declineCall);

        route("POST", API + "attachments/user/([^/]+)/upload", this::upload);
        route("GET", API + "attachments/([^/]+)/([^/]+)", this::attachment);

        route("GET", API + "emrintegration/patients", r -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> p : emrPatients) {
                if (matches(p, "firstName", r.query.get("firstName")) && matches(p, "lastName", r.query.get("lastName"))
                        && matches(p, "birthDate", r.query.get("dob")) && matches(p, "mrn", r.query.get("mrn"))) {
                    found.add(p);
                }
            }
            return ok(found);
        });
        route("POST", API + "emrintegration/export", r -> {
            Map<String, Object> export = Json.parseObject(r.text());
            export.put("exportedBy", r.user.username);
            emrExports.add(export);
            return ok(new LinkedHashMap<>());
        });
    }

    // ---------------------------------------------------------------- handlers

    private Reply verificationCode(Request r) {
        String phone = r.query.get("phone");
        String email = r.query.get("email");
        String username = r.query.get("username");
        if (isBlank(phone) && isBlank(email) && isBlank(username)) {
            return error(400, "Phone, e-mail or username is required");
        }
        List<Account> found = new ArrayList<>();
        for (Account a : accounts.values()) {
            boolean byContact = !isBlank(email) ? email.equalsIgnoreCase(str(a.profile.get("email")))
                    : isBlank(phone) || digits(phone).equals(digits(str(a.profile.get("phone"))));
            if (byContact && (isBlank(username) || a.username.equals(username))) {
                found.add(a);
            }
        }
        if (found.isEmpty()) {
            return error(404, "No user matches");
        }
        if (found.size() > 1) {
            return error(300, "More than one account matches; give the username");
        }
        String token = UUID.randomUUID().toString();
        // the program's code field (VerificationTextInputLayout) sends six digits grouped in threes: 123-456
        String code = String.format("%03d-%03d", random.nextInt(1000), random.nextInt(1000));
        verifications.put(token, new Verification(found.get(0).username, code));
        lastCodeSent.put(found.get(0).username, code);
        return text(200, "text/plain", token);
    }

    private Reply updateSecurity(Request r) throws Exception {
        Map<String, Object> update = Json.parseObject(r.text());
        Object newPassword = update.remove("password");
        if (newPassword != null) {
            String pwd = newPassword.toString();
            if (pwd.equals(r.user.password) || r.user.passwordHistory.contains(pwd)) {
                return error(422, "The password was used recently");
            }
            r.user.passwordHistory.add(0, r.user.password);
            while (r.user.passwordHistory.size() > PASSWORD_HISTORY - 1) {
                r.user.passwordHistory.remove(r.user.passwordHistory.size() - 1);
            }
            r.user.password = pwd;
            r.user.failedLogins = 0;
            xmpp.register(r.user.username, pwd);
        }
        for (Map.Entry<String, Object> e : update.entrySet()) {
            if (e.getValue() != null) {
                r.user.security.put(e.getKey(), e.getValue());
            }
        }
        return ok(new LinkedHashMap<>());
    }

    private Reply servicePhp(Request r) {
        Map<String, Object> in = Json.parseObject(r.text());
        String method = str(in.get("method"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (method.equals("login")) {
            String username = str(in.get("user_name"));
            Account a = accounts.get(username);
            if (a == null || a.disabled || !a.password.equals(str(in.get("password")))) {
                out.put("err-code", "400");
                out.put("message", "Incorrect username or password");
                return ok(out);
            }
            String loginToken = UUID.randomUUID().toString();
            loginTokens.put(loginToken, username);
            Map<String, Object> device = new LinkedHashMap<>(in);
            device.remove("password");
            device.put("event", "service.php login");
            a.loginEvents.add(device);
            out.put("err-code", "1");
            out.put("message", "Login successful");
            out.put("user_type", phpUserType(a.userType));
            out.put("required_config", Boolean.TRUE.equals(a.flags.get("CONFIG_REQUIRED")) ? "1" : "0");
            out.put("user_pin", str(a.security.get("pin")));
            out.put("name", str(a.profile.get("firstName")));
            out.put("login_token", loginToken);
            out.put("broad_cast_enable", a.broadcastEnabled ? "1" : "0");
            return ok(out);
        }
        String username = loginTokens.get(str(in.get("login_token")));
        if (username == null) {
            out.put("err-code", "600");
            out.put("message", "Session expired. Please log in again.");
            return ok(out);
        }
        if (method.equals("feedback")) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("username", username);
            f.put("comment", in.get("comment"));
            feedback.add(f);
            out.put("err-code", "1");
            out.put("message", "Thank you for your feedback.");
        } else if (method.equals("add_member")) {
            String member = XmppBridge.localpart(str(in.get("member_jid")));
            if (!accounts.containsKey(member)) {
                out.put("err-code", "0");
                out.put("message", "No such user");
                return ok(out);
            }
            broadcastGroupMembers.computeIfAbsent(str(in.get("group_id")), k -> new LinkedHashSet<>()).add(member);
            out.put("err-code", "1");
            out.put("message", "User added successfully.");
        } else {
            out.put("err-code", "0");
            out.put("message", "Unknown method " + method);
        }
        return ok(out);
    }

    private static String phpUserType(String userType) {
        switch (str(userType)) {
            case "PATIENT": return "Patient";
            case "PHYSICIAN": return "Physician";
            case "HOSPITAL_ADMIN": return "Hospital Admin";
            case "HOSPITAL_SUPER_ADMIN": return "Hospital SuperAdmin";
            default: return "Staff";
        }
    }

    /** The sign-up form's post: creates the account and sends the web view to webview_regdone. */
    private Reply register(Request r) {
        Map<String, String> form = new HashMap<>();
        for (String pair : r.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(decodeForm(pair.substring(0, eq)), decodeForm(pair.substring(eq + 1)));
            }
        }
        String username = str(form.get("username"));
        String password = str(form.get("password"));
        if (username.isEmpty() || password.isEmpty() || accounts.containsKey(username)) {
            return page("Registration", "<p>" + (accounts.containsKey(username) ? "The username is taken." : "Username and password are required.") + "</p>");
        }
        boolean hcp = form.containsKey("hcp");
        createUser(username, password, hcp ? "PHYSICIAN" : "PATIENT", str(form.get("firstName")),
                str(form.get("lastName")), str(form.get("email")), str(form.get("phone")));
        Reply reply = new Reply(302, null, new byte[0]);
        reply.location = baseUrl() + "registration/webview_regdone?" + (hcp ? "hcp_registration=1&" : "")
                + "username=" + enc(username) + "&password=" + enc(password);
        return reply;
    }

    private static Reply page(String title, String body) {
        return text(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private Reply photo(Account a) {
        byte[] avatar = xmpp.avatar(a.username, a.password);
        return avatar == null ? error(404, "No photo") : new Reply(200, "image/jpeg", avatar);
    }

    private Reply searchContacts(Request r) {
        String term = str(r.query.get("term")).toLowerCase(Locale.ROOT);
        boolean patients = Boolean.parseBoolean(r.query.get("isPatient"));
        String practiceTypeId = r.query.get("practiceTypeId");
        String hospitalId = r.query.get("hospitalId");
        List<Object> found = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a == r.user || a.disabled || "PATIENT".equals(a.userType) != patients) {
                continue;
            }
            String haystack = (a.username + " " + a.fullName() + " " + str(a.profile.get("email"))).toLowerCase(Locale.ROOT);
            if (!haystack.contains(term)) {
                continue;
            }
            Object practiceType = a.profile.get("practiceType");
            if (practiceTypeId != null && !(practiceType instanceof Map
                    && practiceTypeId.equals(idString(((Map<?, ?>) practiceType).get("id"))))) {
                continue;
            }
            if (hospitalId != null && !inHospital(a, hospitalId)) {
                continue;
            }
            found.add(contact(a, r.user));
        }
        return ok(pageFromOne(found, r));
    }

    private static boolean inHospital(Account a, String hospitalId) {
        Object hospitals = a.profile.get("hospitals");
        if (hospitals instanceof List) {
            for (Object h : (List<?>) hospitals) {
                if (hospitalId.equals(idString(((Map<?, ?>) h).get("id")))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Reply invitation(Request r) throws Exception {
        Account other = accounts.get(r.group(1));
        if (other == null || other == r.user) {
            return error(404, "No such user");
        }
        String action = r.group(2);
        if (action.equals("send")) {
            if (r.user.roster.contains(other.username)) {
                return error(409, "Already in contacts");
            }
            for (Invitation i : invitations) {
                if (i.from.equals(r.user.username) && i.to.equals(other.username) && i.status.equals("PENDING")) {
                    return error(409, "Invitation already sent");
                }
            }
            invitations.add(new Invitation(r.user.username, other.username));
            return ok(new LinkedHashMap<>());
        }
        Invitation pending = null;
        for (Invitation i : invitations) {
            if (i.from.equals(other.username) && i.to.equals(r.user.username)
                    && (i.status.equals("PENDING") || action.equals("approve") && i.status.equals("DECLINED"))) {
                pending = i;
            }
        }
        if (pending == null) {
            return error(404, "No pending invitation");
        }
        pending.time = Instant.now();
        if (action.equals("decline")) {
            pending.status = "DECLINED";
            return ok(new LinkedHashMap<>());
        }
        pending.status = "ACCEPTED";
        r.user.roster.add(other.username);
        other.roster.add(r.user.username);
        xmpp.befriend(r.user.username, r.user.password, other.username, other.password);
        return ok(new LinkedHashMap<>());
    }

    private Reply addUsersToRoom(Request r) throws Exception {
        String name = r.group(1);
        Room room = rooms.get(name);
        if (room == null) {
            // the program has just made the MUC room over XMPP; its owner becomes the group admin
            if (!xmpp.roomOwners(r.user.username, r.user.password, name).contains(r.user.username)) {
                return error(404, "No such room");
            }
            room = new Room(name, r.user.username);
            rooms.put(name, room);
        } else if (!Boolean.TRUE.equals(room.members.get(r.user.username))) {
            return error(401, "Only the group admin can add participants");
        }
        Object body = Json.parse(r.text());
        List<String> added = new ArrayList<>();
        for (Object o : (List<?>) body) {
            Map<?, ?> m = (Map<?, ?>) o;
            String member = str(m.get("username"));
            if (!accounts.containsKey(member)) {
                return error(404, "No such user: " + member);
            }
            added.add(member);
        }
        Account admin = accounts.get(room.admin);
        for (Object o : (List<?>) body) {
            Map<?, ?> m = (Map<?, ?>) o;
            String member = str(m.get("username"));
            boolean isAdmin = "ADMIN".equalsIgnoreCase(str(m.get("affiliation"))) || "OWNER".equalsIgnoreCase(str(m.get("affiliation")));
            room.members.put(member, isAdmin || Boolean.TRUE.equals(room.members.get(member)));
            xmpp.setRoomMember(admin.username, admin.password, name, member, true);
        }
        return ok(new LinkedHashMap<>());
    }

    private Reply declineCall(Request r) throws Exception {
        String callId = r.group(2);
        List<Map<String, Object>> call = callMessages(r.user, callId, r.group(1));
        String caller = null;
        for (Map<String, Object> m : call) {
            if (!Boolean.TRUE.equals(m.get("currentUser"))) {
                caller = str(((Map<?, ?>) m.get("sender")).get("username"));
            }
        }
        if (caller == null) {
            return error(404, "No such call");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("type", r.group(1).equals("5") ? 10 : 0);
        payload.put("callId", callId);
        payload.put("toUsername", caller);
        String id = UUID.randomUUID().toString();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("messageID", id);
        body.put("content", payload);
        body.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z", Locale.US).format(new Date()));
        body.put("from", XmppBridge.jid(r.user.username));
        body.put("to", XmppBridge.jid(caller));
        body.put("vers", Integer.valueOf(r.group(1)));
        xmpp.send(r.user.username, r.user.password, XmppBridge.jid(caller), Json.write(body), id);
        return ok(new LinkedHashMap<>());
    }

    private Reply upload(Request r) {
        String contentType = str(r.header("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return error(400, "multipart body expected");
        }
        byte[] boundary = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(r.body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(r.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"file\"(?:; filename=\"([^\"]*)\")?").matcher(headers);
            if (name.find()) {
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                byte[] data = java.util.Arrays.copyOfRange(r.body, headersEnd + 4, next - 2);
                String filename = name.group(1) == null ? "file" : name.group(1);
                String id = UUID.randomUUID().toString();
                uploads.put(id, new Upload(r.user.username, r.group(1), filename,
                        type.find() ? type.group(1) : "application/octet-stream", data));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", baseUrl() + API.substring(1) + "attachments/" + id + "/" + enc(filename));
                m.put("uuid", id);
                m.put("fileName", filename);
                m.put("size", data.length);
                return ok(m);
            }
            start = next;
        }
        return error(400, "no part named file");
    }

    private Reply attachment(Request r) throws Exception {
        Upload u = uploads.get(r.group(1));
        if (u == null) {
            // a message id: the message that carried the file names the upload in its file path
            for (Map<String, Object> m : allMessages(r.user)) {
                if (r.group(1).equals(m.get("messageId"))) {
                    Matcher id = Pattern.compile("attachments/([^/]+)/").matcher(str(m.get("filePath")));
                    if (id.find()) {
                        u = uploads.get(id.group(1));
                    }
                }
            }
        }
        // the name as it stands in the url handed out at upload (a client reads it from there)
        if (u == null || !u.filename.equals(r.group(2)) && !enc(u.filename).equals(r.group(2))) {
            return error(404, "No such attachment");
        }
        Room room = rooms.get(u.target);
        boolean allowed = u.uploader.equals(r.user.username) || u.target.equals(r.user.username)
                || room != null && room.members.containsKey(r.user.username);
        return allowed ? new Reply(200, u.contentType, u.data) : error(403, "Forbidden");
    }

    // ---------------------------------------------------------------- contacts, rooms, threads, messages

    private Map<String, Object> contact(Account a, Account viewer) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("admin", false);
        c.put("banned", false);
        c.put("designation", a.profile.get("designation"));
        c.put("disabled", a.disabled);
        c.put("email", str(a.profile.get("email")));
        c.put("firstName", str(a.profile.get("firstName")));
        c.put("hospitals", a.profile.get("hospitals"));
        c.put("inRoster", viewer.roster.contains(a.username));
        c.put("jobTitle", a.profile.get("jobTitle"));
        c.put("lastName", str(a.profile.get("lastName")));
        c.put("loggedUser", a == viewer);
        c.put("member", false);
        c.put("name", a.fullName());
        c.put("phone", str(a.profile.get("phone")));
        c.put("practiceType", a.profile.get("practiceType"));
        c.put("userType", a.userType);
        c.put("username", a.username);
        c.put("zip", str(a.profile.get("zip")));
        c.put("mrn", str(a.profile.get("mrn")));
        c.put("dob", str(a.profile.get("dob")));
        return c;
    }

    /** The room when the user is in it; a MUC room the user owns but the API has not seen yet is adopted. */
    private Room memberRoom(Account user, String name) {
        Room room = rooms.get(name);
        if (room == null && xmpp.roomOwners(user.username, user.password, name).contains(user.username)) {
            room = new Room(name, user.username);
            rooms.put(name, room);
        }
        return room != null && room.members.containsKey(user.username) ? room : null;
    }

    private String roomNaturalName(Room room, Account viewer) {
        String name = xmpp.roomName(viewer.username, viewer.password, room.name);
        return name == null || name.isEmpty() ? room.name : name;
    }

    private List<Object> roomUsers(Room room, Account viewer) {
        List<Object> users = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : room.members.entrySet()) {
            Map<String, Object> c = contact(accounts.get(e.getKey()), viewer);
            c.put("admin", e.getValue());
            c.put("member", true);
            users.add(c);
        }
        return users;
    }

    private Map<String, Object> roomJson(Room room, Account viewer) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        String natural = roomNaturalName(room, viewer);
        List<Map<String, Object>> messages = roomMessages(room, viewer);
        Map<String, Object> last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        m.put("name", room.name);
        m.put("description", natural);
        m.put("naturalName", natural);
        m.put("lastMessage", last == null ? "" : last.get("text"));
        m.put("lastMsgTime", last == null ? null : last.get("timestamp"));
        m.put("groupCreated", date(room.created));
        m.put("users", roomUsers(room, viewer));
        m.put("admin", room.admin);
        return m;
    }

    private Map<String, Object> roomThread(Room room, Account viewer) throws Exception {
        List<Map<String, Object>> messages = roomMessages(room, viewer);
        boolean hasPatient = false;
        for (String member : room.members.keySet()) {
            hasPatient |= "PATIENT".equals(accounts.get(member).userType);
        }
        return thread(viewer, room.name, "ROOM", roomNaturalName(room, viewer), messages, roomUsers(room, viewer), hasPatient, null);
    }

    private Map<String, Object> oneToOneThread(Account viewer, Account other, List<Map<String, Object>> messages) {
        return thread(viewer, threadName(viewer.username, other.username), "ONE_TO_ONE", other.fullName(), messages,
                Collections.singletonList(contact(other, viewer)), "PATIENT".equals(other.userType), null);
    }

    private Map<String, Object> broadcastThread(Account user) throws Exception {
        Long hospId = user.hospitalId();
        if (hospId == null) {
            return null;
        }
        Map<String, Object> h = hospitals.get(String.valueOf(hospId));
        return thread(user, hospId + "_" + user.username, "BROADCAST", h == null ? "" : str(h.get("name")),
                broadcastMessages(user), null, false, hospId);
    }

    private Map<String, Object> thread(Account viewer, String name, String type, String naturalName,
                                       List<Map<String, Object>> messages, List<Object> users, boolean hasPatient, Long hospId) {
        Map<String, Object> t = new LinkedHashMap<>();
        Map<String, Object> last = messages.isEmpty() ? null : new LinkedHashMap<>(messages.get(messages.size() - 1));
        int unread = 0;
        for (Map<String, Object> m : messages) {
            if (isUnread(viewer, name, m)) {
                unread++;
            }
        }
        if (last != null) {
            last.remove("_time");
        }
        t.put("lastMessage", last);
        t.put("name", name);
        t.put("type", type);
        t.put("unreadCount", unread);
        t.put("naturalName", naturalName);
        t.put("users", users);
        t.put("hasPatient", hasPatient);
        t.put("hospId", hospId);
        t.put("_time", messages.isEmpty() ? Instant.EPOCH : messages.get(messages.size() - 1).get("_time"));
        return t;
    }

    private static boolean isUnread(Account viewer, String thread, Map<String, Object> m) {
        Set<String> read = viewer.readIds.get(thread);
        return !Boolean.TRUE.equals(m.get("currentUser")) && (read == null || !read.contains(str(m.get("messageId"))));
    }

    /** The user's threads, newest first: one-to-one chats from the archive, their rooms, their broadcast. */
    private List<Map<String, Object>> threads(Account user) throws Exception {
        Map<String, List<Map<String, Object>>> byOther = new LinkedHashMap<>();
        for (Map<String, Object> m : personalMessages(user)) {
            if (((Number) m.get("vers")).intValue() == 2) {
                String other = Boolean.TRUE.equals(m.get("currentUser"))
                        ? XmppBridge.localpart(str(m.get("toJid"))) : str(((Map<?, ?>) m.get("sender")).get("username"));
                byOther.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
            }
        }
        List<Map<String, Object>> threads = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byOther.entrySet()) {
            Account other = accounts.get(e.getKey());
            if (other != null) {
                threads.add(oneToOneThread(user, other, e.getValue()));
            }
        }
        for (Room room : rooms.values()) {
            if (room.members.containsKey(user.username)) {
                threads.add(roomThread(room, user));
            }
        }
        Map<String, Object> broadcast = broadcastThread(user);
        if (broadcast != null) {
            threads.add(broadcast);
        }
        threads.removeIf(t -> {
            Instant hidden = user.hidden.get(str(t.get("name")));
            return hidden != null && !((Instant) t.get("_time")).isAfter(hidden);
        });
        threads.sort(Comparator.comparing((Map<String, Object> t) -> (Instant) t.get("_time")).reversed());
        for (Map<String, Object> t : threads) {
            withoutTime(t);
        }
        return threads;
    }

    private Account otherParty(Account user, String nameOrThread) {
        if (accounts.containsKey(nameOrThread) && !nameOrThread.equals(user.username)) {
            return accounts.get(nameOrThread);
        }
        for (Account a : accounts.values()) {
            if (a != user && threadName(user.username, a.username).equals(nameOrThread)) {
                return a;
            }
        }
        return null;
    }

    static String threadName(String a, String b) {
        return a.compareTo(b) > 0 ? b + "_" + a : a + "_" + b;
    }

    /** The messages of the user's own archive (one-to-one chats, and calls), oldest first. */
    private List<Map<String, Object>> personalMessages(Account user) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (XmppBridge.Archived a : xmpp.archive(user.username, user.password, null)) {
            if (!"groupchat".equals(a.type) && !isBroadcast(a)) {
                Map<String, Object> m = message(a, user, null);
                if (m != null) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private List<Map<String, Object>> chatWith(Account user, Account other) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : personalMessages(user)) {
            String party = Boolean.TRUE.equals(m.get("currentUser"))
                    ? XmppBridge.localpart(str(m.get("toJid"))) : str(((Map<?, ?>) m.get("sender")).get("username"));
            if (party.equals(other.username) && ((Number) m.get("vers")).intValue() == 2) {
                list.add(m);
            }
        }
        return list;
    }

    private List<Map<String, Object>> roomMessages(Room room, Account user) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (XmppBridge.Archived a : xmpp.archive(user.username, user.password, XmppBridge.roomJid(room.name))) {
            Map<String, Object> m = message(a, user, room.name);
            if (m != null && ((Number) m.get("vers")).intValue() == 2) {
                list.add(m);
            }
        }
        return list;
    }

    // --- broadcasts: those the multicast service delivered to the user stand in their broadcast thread (s4-other) ---
    /** A broadcast as the broadcast screen writes it (CommonClass.getMessageContent_broadcast), not a chat with its sender. */
    private static boolean isBroadcast(XmppBridge.Archived a) {
        try {
            Map<String, Object> body = Json.parseObject(a.body);
            return "headline".equals(body.get("type")) && body.containsKey("group_id");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The broadcasts in the user's archive, oldest first, as the broadcast thread's messages. */
    private List<Map<String, Object>> broadcastMessages(Account user) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (XmppBridge.Archived a : xmpp.archive(user.username, user.password, null)) {
            if (!isBroadcast(a)) {
                continue;
            }
            Map<String, Object> body = Json.parseObject(a.body);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("attachmentUid", "");
            m.put("currentUser", false);
            m.put("delivery", new LinkedHashMap<>());
            m.put("file", false);
            m.put("fileName", "");
            m.put("filePath", "");
            m.put("fileType", "");
            m.put("mimeType", "");
            m.put("messageId", str(body.get("messageID")));
            m.put("sender", Collections.singletonMap("username", XmppBridge.localpart(str(body.get("from")))));
            // a broadcast's text is {subject, content: {text}}, as the program reads it (BroadcastMessage.map)
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("subject", str(body.get("subject")));
            text.put("content", Collections.singletonMap("text", str(body.get("content"))));
            m.put("text", Json.write(text));
            m.put("threadName", user.hospitalId() + "_" + user.username);
            m.put("timestamp", date(a.stamp));
            m.put("toJid", XmppBridge.jid(user.username));
            m.put("type", "BROADCAST");
            m.put("vers", 7);
            m.put("_time", a.stamp);
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> threadMessages(Account user, String thread) throws Exception {
        Room room = rooms.get(thread);
        if (room != null && room.members.containsKey(user.username)) {
            return roomMessages(room, user);
        }
        Account other = otherParty(user, thread);
        return other == null ? new ArrayList<>() : chatWith(user, other);
    }

    private List<Map<String, Object>> allMessages(Account user) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : personalMessages(user)) {
            if (((Number) m.get("vers")).intValue() == 2) {
                list.add(m);
            }
        }
        for (Room room : rooms.values()) {
            if (room.members.containsKey(user.username)) {
                list.addAll(roomMessages(room, user));
            }
        }
        return list;
    }

    /** The signalling messages of one call (body version 3 one-to-one, 5 group), oldest first. */
    private List<Map<String, Object>> callMessages(Account user, String callId, String version) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> candidates = new ArrayList<>(personalMessages(user));
        for (Room room : rooms.values()) {
            if (room.members.containsKey(user.username)) {
                for (XmppBridge.Archived a : xmpp.archive(user.username, user.password, XmppBridge.roomJid(room.name))) {
                    Map<String, Object> m = message(a, user, room.name);
                    if (m != null) {
                        candidates.add(m);
                    }
                }
            }
        }
        for (Map<String, Object> m : candidates) {
            if (String.valueOf(m.get("vers")).equals(version)) {
                try {
                    if (callId.equals(Json.parseObject(str(m.get("text"))).get("callId"))) {
                        list.add(m);
                    }
                } catch (IllegalArgumentException notJson) {
                    // not a signalling payload
                }
            }
        }
        return list;
    }

    /** An archived stanza as the program's Message; its body is the JSON the program sends. */
    private Map<String, Object> message(XmppBridge.Archived a, Account viewer, String room) {
        Map<String, Object> body;
        try {
            body = Json.parseObject(a.body);
        } catch (IllegalArgumentException e) {
            body = new LinkedHashMap<>();
            body.put("content", a.body);
        }
        String sender = XmppBridge.localpart(body.containsKey("from") ? str(body.get("from"))
                : room != null ? a.from.substring(a.from.indexOf('/') + 1) : a.from);
        Object content = body.get("content");
        Map<String, Object> m = new LinkedHashMap<>();
        boolean isFile = body.containsKey("file_path") && !str(body.get("file_path")).isEmpty();
        String filePath = str(body.get("file_path"));
        m.put("attachmentUid", isFile ? filePath.replaceAll(".*attachments/([^/]+)/.*", "$1") : "");
        m.put("currentUser", sender.equals(viewer.username));
        String messageId = body.containsKey("messageID") ? str(body.get("messageID")) : str(a.id);
        m.put("delivery", delivery(a, messageId, viewer, room, sender));
        m.put("file", isFile);
        m.put("fileName", isFile ? decode(filePath.substring(filePath.lastIndexOf('/') + 1)) : "");
        m.put("filePath", filePath);
        m.put("fileType", str(body.get("file_type")));
        Upload u = isFile ? uploads.get(str(m.get("attachmentUid"))) : null;
        m.put("mimeType", u == null ? "" : u.contentType);
        m.put("messageId", messageId);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("username", sender);
        m.put("sender", s);
        m.put("text", content instanceof Map || content instanceof List ? Json.write(content) : str(content));
        String peer = room != null ? room : sender.equals(viewer.username) ? XmppBridge.localpart(a.to) : viewer.username;
        m.put("threadName", room != null ? room : threadName(viewer.username, sender.equals(viewer.username) ? peer : sender));
        m.put("timestamp", date(a.stamp));
        m.put("toJid", room != null ? XmppBridge.roomJid(room) : XmppBridge.jid(peer));
        m.put("type", room != null ? "ROOM" : "ONE_TO_ONE");
        m.put("vers", body.get("vers") instanceof Number ? ((Number) body.get("vers")).intValue() : 2);
        m.put("_time", a.stamp);
        return m;
    }

    /** Who has read the message, from the read marks the readers set (unread/unset). */
    private Map<String, Object> delivery(XmppBridge.Archived a, String messageId, Account viewer, String room, String sender) {
        Map<String, Object> delivery = new LinkedHashMap<>();
        List<Object> displayed = new ArrayList<>();
        List<String> readers = new ArrayList<>();
        if (room != null) {
            Room r = rooms.get(room);
            if (r != null) {
                readers.addAll(r.members.keySet());
            }
        } else {
            readers.add(sender.equals(viewer.username) ? XmppBridge.localpart(a.to) : viewer.username);
        }
        for (String reader : readers) {
            Account acc = accounts.get(reader);
            if (acc == null || reader.equals(sender)) {
                continue;
            }
            String thread = room != null ? room : threadName(sender, reader);
            Set<String> read = acc.readIds.get(thread);
            if (read != null && read.contains(messageId)) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("username", reader);
                e.put("date", date(acc.lastRead.get(thread)));
                displayed.add(e);
            }
        }
        if (!displayed.isEmpty()) {
            delivery.put("DISPLAYED", displayed);
        }
        return delivery;
    }

    /** One page of a conversation, chronological unless sort says timestamp,desc. */
    private Map<String, Object> messagePage(List<Map<String, Object>> messages, Request r) {
        List<Map<String, Object>> list = new ArrayList<>(messages);
        String before = r.query.get("beforeMessageId");
        String after = r.query.get("afterMessageId");
        int beforeIndex = indexOf(list, before);
        if (beforeIndex >= 0) {
            list = new ArrayList<>(list.subList(0, beforeIndex));
        }
        int afterIndex = indexOf(list, after);
        if (afterIndex >= 0) {
            list = new ArrayList<>(list.subList(afterIndex + 1, list.size()));
        }
        if (str(r.query.get("sort")).endsWith("desc")) {
            Collections.reverse(list);
        }
        String containing = r.query.get("containingMessageId");
        if (containing != null) {
            int size = r.intParam("size") == null ? 20 : r.intParam("size");
            for (int i = 0; i < list.size(); i++) {
                if (containing.equals(list.get(i).get("messageId"))) {
                    r.query.put("page", String.valueOf(i / size));
                }
            }
        }
        return page(strip(list), r);
    }

    private static int indexOf(List<Map<String, Object>> list, String messageId) {
        for (int i = 0; messageId != null && i < list.size(); i++) {
            if (messageId.equals(list.get(i).get("messageId"))) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, Object> withoutTime(Map<String, Object> m) {
        m.remove("_time");
        return m;
    }

    private static List<Object> strip(List<Map<String, Object>> messages) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            Map<String, Object> copy = new LinkedHashMap<>(m);
            copy.remove("_time");
            list.add(copy);
        }
        return list;
    }

    /** A Spring Data page of the list, from the page (0-based) and size parameters. */
    private static Map<String, Object> page(List<?> all, Request r) {
        int size = r.intParam("size") == null ? 20 : Math.max(1, r.intParam("size"));
        int number = r.intParam("page") == null ? 0 : r.intParam("page");
        int from = Math.min(all.size(), number * size);
        int to = Math.min(all.size(), from + size);
        int totalPages = (all.size() + size - 1) / size;
        // Spring Data's own page JSON also carries pageable and sort objects; this map builds only
        // the content and the count and position fields.
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("content", new ArrayList<>(all.subList(from, to)));
        p.put("totalElements", all.size());
        p.put("totalPages", totalPages);
        p.put("number", number);
        p.put("size", size);
        p.put("numberOfElements", to - from);
        p.put("first", number == 0);
        p.put("last", number >= totalPages - 1);
        p.put("empty", to == from);
        return p;
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> idName(long id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    private static String idString(Object id) {
        return id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
    }

    private static boolean matches(Map<String, Object> p, String key, String value) {
        return isBlank(value) || str(p.get(key)).toLowerCase(Locale.ROOT).startsWith(value.toLowerCase(Locale.ROOT));
    }

    static String date(Instant instant) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(Date.from(instant));
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
