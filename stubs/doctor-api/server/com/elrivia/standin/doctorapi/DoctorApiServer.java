// Stand-in for the doctor program's PHP API (/api/*.php?action=..., /new_json2.php, files) on all its *.example hosts.
package com.elrivia.standin.doctorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * One backend answers for every host: the run maps the hosts to a loopback address (a JVM hosts
 * file, -Djdk.net.hosts.file) and the stand-in listens on the one it gives localhost, on ports 80
 * (http) and 443 (https, see TlsSetup). It keeps what the app sends and answers from that;
 * accounts start unpaid and not activated.
 *
 * The public static methods are the Java API that tests call. They take and give JDK types only,
 * so a test in any class loader (Robolectric's sandboxes) can reach the one server of the JVM
 * through the system class loader (see com.elrivia.testsupport.doctor.DoctorApi).
 */
public final class DoctorApiServer {

    private static final Object LOCK = new Object();
    private static final ApiStore STORE = new ApiStore();
    private static final boolean VERBOSE = Boolean.getBoolean("doctorapi.verbose");
    private static HttpServer httpServer;
    private static HttpsServer httpsServer;
    /** Where the offline data pack is served; Download.php hands out its address. */
    static final String DATA_PACK = "/download/doctor_aide.zip";
    private static byte[] dataPack;
    private static byte[] emptyDataPack;

    private DoctorApiServer() {
    }

    /**
     * Starts the server once per JVM; throws IllegalStateException when port 80 or 443 cannot be bound.
     * Called from a Robolectric sandbox, whose SQLite builds the offline data pack (DataPack).
     */
    public static synchronized void start() {
        if (httpServer != null) return;
        dataPack = emptyDataPack = buildDataPack(null);
        InetAddress loopback;
        try {
            loopback = InetAddress.getByName("localhost");
        } catch (UnknownHostException e) {
            loopback = InetAddress.getLoopbackAddress();
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "doctor-api");
            thread.setDaemon(true);
            return thread;
        });
        HttpServer http = null;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            http.createContext("/", exchange -> handle(exchange, false));
            http.setExecutor(executor);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(TlsSetup.serverContext()));
            https.createContext("/", exchange -> handle(exchange, true));
            https.setExecutor(executor);
            http.start();
            https.start();
            httpServer = http;
            httpsServer = https;
        } catch (BindException e) {
            if (http != null) http.stop(0);
            throw new IllegalStateException("doctor API stand-in: cannot listen on " + loopback.getHostAddress()
                    + " ports 80 and 443 (" + e.getMessage() + "); it needs root or CAP_NET_BIND_SERVICE,"
                    + " and no other process on those ports", e);
        } catch (Exception e) {
            if (http != null) http.stop(0);
            throw new IllegalStateException("doctor API stand-in: cannot start: " + e, e);
        }
    }

    private static void handle(HttpExchange exchange, boolean https) throws IOException {
        ApiAnswer answer;
        try {
            ApiRequest request = new ApiRequest(exchange, https);
            synchronized (LOCK) {
                answer = answer(request);
            }
            if (VERBOSE) {
                System.err.println("doctor-api " + request.method + " " + request.scheme + "://" + request.host
                        + request.path + " " + request.params.keySet() + " -> " + answer.httpStatus + " "
                        + new String(answer.body, 0, Math.min(answer.body.length, 200), "UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = ApiAnswer.fail(500, "服务器错误: " + e);
            answer.httpStatus = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        if (answer.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", answer.setCookie);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.httpStatus, head ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(answer.body);
        }
    }

    private static ApiAnswer answer(ApiRequest request) {
        Map<String, String> logged = new LinkedHashMap<>(request.params);
        logged.put("_script", request.script == null ? request.path : request.script);
        logged.put("_host", request.host);
        logged.put("_scheme", request.scheme);
        STORE.requestLog.add(logged);
        if (request.script == null) {
            byte[] content = DATA_PACK.equals(request.path) ? dataPack : STORE.files.get(request.path);
            if (content == null) return ApiAnswer.notFound();
            String type = URLConnection.guessContentTypeFromName(request.path);
            return ApiAnswer.file(content, type == null ? "application/octet-stream" : type);
        }
        for (Handler handler : HANDLERS) {
            ApiAnswer answer = handler.handle(STORE, request);
            if (answer != null) return answer;
        }
        return RecordActions.handle(STORE, request);
    }

    /** The answer to a request, or null when it is not one of the handler's actions. */
    interface Handler {
        ApiAnswer handle(ApiStore store, ApiRequest request);
    }

    /**
     * Actions with their own rules or answer shapes, asked in turn before the general record store
     * (RecordActions). A part whose actions need more than a line in RecordActions.ROUTES adds its
     * handler here.
     */
    private static final Handler[] HANDLERS = {
            AccountActions::handle,
            ConsultingActions::handle,
            RecordsActions::handle,
            DrugShopActions::handle,
            KnowledgeActions::handle,
            OtherActions::handle,
    };

    // Java API for tests ---------------------------------------------------------------------------

    /** Forgets everything stored (accounts, records, config, files, requests). */
    public static void reset() {
        synchronized (LOCK) {
            STORE.clear();
        }
        synchronized (DoctorApiServer.class) {
            dataPack = emptyDataPack;
        }
    }

    /** The data pack served from now on (until reset) holds what content, a Consumer of its SQLiteDatabase, writes into it as well. */
    public static synchronized void fillDataPack(Consumer<?> content) {
        dataPack = buildDataPack(content);
    }

    @SuppressWarnings("unchecked")
    private static byte[] buildDataPack(Consumer<?> content) {
        try {
            return ((Function<Object, byte[]>) Class.forName(DataPack.class.getName(), true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance()).apply(content);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("doctor API stand-in: cannot build the data pack: " + e, e);
        }
    }

    /**
     * Adds a doctor account: not activated (no service period), no membership, with its IM account
     * on the IM server. serialNumber is the device it is bound to; null binds it to the device of
     * its first login.
     */
    public static void seedAccount(String username, String password, String serialNumber) {
        synchronized (LOCK) {
            ApiStore.Account account = STORE.addAccount(username, password);
            account.serialNumber = serialNumber;
            ConsultingActions.ensureImUser(account);
        }
    }

    /** Sets profile fields of an account as Login.php hands them out (realname, dwname, mobile, integral, ...). */
    public static void setProfile(String username, Map<String, ?> fields) {
        synchronized (LOCK) {
            account(username).profile.putAll(fields);
        }
    }

    /** Gives an account its service period (yyyy-MM-dd): the test's own activation. */
    public static void activateAccount(String username, String stime, String etime) {
        synchronized (LOCK) {
            ApiStore.Account account = account(username);
            account.stime = stime;
            account.etime = etime;
        }
    }

    /** Makes an account an alliance member (VIP services): the test's own payment. */
    public static void grantMembership(String username) {
        synchronized (LOCK) {
            account(username).member = true;
        }
    }

    /** Lets an account create alliances in the provinces named (group_authority): the backend's own grant. */
    public static void grantGroupAuthority(String username, String provinces) {
        synchronized (LOCK) {
            account(username).allianceProvinces = provinces;
        }
    }

    /** The account as the stand-in keeps it (Login.php's fields, "member"), or null. */
    public static Map<String, Object> accountInfo(String username) {
        synchronized (LOCK) {
            ApiStore.Account account = STORE.account(username);
            if (account == null) return null;
            Map<String, Object> copy = AccountActions.userRecord(account);
            copy.put("member", account.member);
            return copy;
        }
    }

    /** Marks an order (id or order_id, from a payment action) paid: the test's own payment. */
    public static void markPaid(String orderId) {
        synchronized (LOCK) {
            for (Map<String, Object> order : STORE.table("order")) {
                if (orderId.equals(order.get("id")) || orderId.equals(order.get("order_id"))) {
                    order.put("is_pay", "1");
                    return;
                }
            }
            throw new IllegalArgumentException("no order " + orderId);
        }
    }

    /** Sets a value that get_config hands out. */
    public static void setConfig(String key, Object value) {
        synchronized (LOCK) {
            STORE.config.put(key, value);
        }
    }

    /**
     * Stores a record as the backend's own content would be (ads, articles, ...); returns its id.
     * A "_owner" field names the account it belongs to (for "my_..." lists).
     */
    public static String insert(String table, Map<String, ?> record) {
        synchronized (LOCK) {
            return String.valueOf(STORE.insert(table, record).get("id"));
        }
    }

    /** Copies of the records of a table, in the order they were stored. */
    public static List<Map<String, Object>> records(String table) {
        synchronized (LOCK) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> record : STORE.table(table)) copy.add(new LinkedHashMap<>(record));
            return copy;
        }
    }

    /** The parameters of each request so far (with "_script", "_host" and "_scheme") whose action (or script, e.g. "Login.php") is the given one. */
    public static List<Map<String, String>> requests(String actionOrScript) {
        synchronized (LOCK) {
            List<Map<String, String>> result = new ArrayList<>();
            for (Map<String, String> request : STORE.requestLog) {
                if (actionOrScript.equals(request.get("action")) || actionOrScript.equals(request.get("_script"))) {
                    result.add(new LinkedHashMap<>(request));
                }
            }
            return result;
        }
    }

    /** Serves content at path (e.g. "/download/book.zip") on every host. */
    public static void putFile(String path, byte[] content) {
        synchronized (LOCK) {
            STORE.files.put(path, content);
        }
    }

    /** A file as stored (uploaded by the app or put by a test), or null. */
    public static byte[] file(String path) {
        synchronized (LOCK) {
            return STORE.files.get(path);
        }
    }

    /** The offline data pack (doctor_aide.zip) as Download.php's address serves it. */
    public static synchronized byte[] dataPack() {
        return dataPack;
    }

    private static ApiStore.Account account(String username) {
        ApiStore.Account account = STORE.account(username);
        if (account == null) throw new IllegalArgumentException("no account " + username);
        return account;
    }
}
