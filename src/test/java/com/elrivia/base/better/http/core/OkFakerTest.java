/*
 * Exercises OkFaker, OkConfig and OkFakers against a JDK HttpServer bound to a free loopback port
 * before each test. The server records each request's method, URI, body and Range header in
 * requests, and answers by path. /fail gets a 500, /file serves a ten-byte body from the Range
 * start, and every other path gets a JSON envelope. Tests either enqueue requests and wait with
 * await, which idles the main Looper so callbacks posted there run, or call execute directly.
 * stopServer clears the common parameters, so one test's OkConfig setup does not reach the next.
 */
package com.elrivia.base.better.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.http.MultiNameValuePair;
import com.elrivia.base.better.http.NameValuePairs;
import com.elrivia.base.better.http.OkConfig;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Response;

/**
 * OkFaker against a small HTTP server of the test: how requests are built and how responses,
 * failures and downloads reach the callbacks.
 */
@RunWith(ChatProgramRunner.class)
public class OkFakerTest {

    private HttpServer server;
    /**
     * Set once the server has started, from the port it actually bound.
     */
    private String base;
    /** method, path?query, request body and Range header of each request, in order. */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before answering, so POST forms can be asserted later from
            // requests.
            String body = readAll(exchange.getRequestBody());
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().toString(), body, range});
            String path = exchange.getRequestURI().getPath();
            byte[] answer;
            int code = 200;
            if (path.equals("/fail")) {
                code = 500;
                answer = "oops".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/file")) {
                byte[] whole = "0123456789".getBytes(StandardCharsets.UTF_8);
                // Only the start offset is parsed, by stripping non-digits. For example,
                // "bytes=4-" gives from 4, so the answer is "456789", six bytes with code 206; no
                // header gives all ten bytes with 200.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                code = from > 0 ? 206 : 200;
                answer = java.util.Arrays.copyOfRange(whole, from, whole.length);
            } else {
                answer = "{\"status\":1,\"msg\":\"ok\",\"data\":{\"name\":\"Li\"}}".getBytes(StandardCharsets.UTF_8);
            }
            // The exact length is sent, so the client gets a fixed-length body instead of a
            // chunked one.
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Common parameters live on the OkConfig singleton, so they must be cleared after each
        // test.
        OkConfig.INSTANCE.clearCommonParameters();
    }

    private static String readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Polls every 5 ms for up to 10 s. Each round idles the main Looper so callbacks that OkFaker
     * posts to the main thread actually run under Robolectric.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static class Named {
        String name;
    }

    @Test
    public void postSendsFormAndCommonParametersToTheBaseUrlAndMapsTheResponseOnTheMainThread() throws Exception {
        // The base URL already ends with "?", and the request below is built from it with no path
        // of its own. The recorded URI therefore becomes /api/Query.php?page=2.
        OkConfig.INSTANCE.setBaseUrl(base + "/api/Query.php?");
        NameValuePairs signed = new NameValuePairs();
        MultiNameValuePair dynamic = new MultiNameValuePair("dynamic_key");
        dynamic.put("timestamp", "42");
        signed.put(dynamic);
        signed.put("pwd", "NO_VALUE"); // the sentinel is never sent
        OkConfig.INSTANCE.addCommonParameters(signed).init();

        List<String> steps = new ArrayList<>();
        OkFaker.newPost()
                .addFormParameter("action", "get_config")
                .addFormParameter("skipped", null)
                .addFormParameter("data", new OkFaker.Parameters().add("ref_username", "li wei"))
                .addQueryParameter("page", 2)
                .mapResponse((OkFunction<Response, OkSource<String>>) response -> {
                    // Records the thread the mapping ran on; the expected order asserts it ran off
                    // the main thread, while onSuccess ran on it.
                    steps.add("map on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                    return OkSource.just(new org.json.JSONObject(response.body().string()).getJSONObject("data").getString("name"));
                })
                .enqueue(new OkCallback<String>() {
                    @Override
                    public void onStart() {
                        steps.add("start");
                    }

                    @Override
                    public void onSuccess(String value) {
                        steps.add("success " + value + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                    }

                    @Override
                    public void onError(Throwable error) {
                        steps.add("error " + error);
                    }

                    @Override
                    public void onComplete() {
                        steps.add("complete");
                    }
                });
        await(() -> steps.contains("complete"));

        // The expected order is onStart, then the mapping, then onSuccess with the mapped name,
        // then onComplete.
        assertEquals(java.util.Arrays.asList("start", "map on main: false", "success Li on main: true", "complete"), steps);
        String[] request = requests.get(0);
        assertEquals("POST", request[0]);
        assertEquals("/api/Query.php?page=2", request[1]);
        // The program's own common parameters (App) go along between the form and the test's.
        String body = URLDecoder.decode(request[2], "UTF-8");
        // The null-valued "skipped" parameter is absent, and the nested Parameters are sent as
        // JSON text. The test's own common parameter comes last, so the body ends with
        // timestamp=42.
        assertTrue(body, body.startsWith("action=get_config&data={\"ref_username\":\"li wei\"}&"));
        assertTrue(body, body.endsWith("&timestamp=42"));
    }

    @Test
    public void failuresReachOnErrorOrTheErrorMapper() throws Exception {
        // the mapping rejects the envelope
        List<Throwable> errors = new ArrayList<>();
        // The MineException that the mapper returns reaches onError as is, carrying code 7.
        OkFaker.newPost(base + "/ok")
                .mapResponse((OkFunction<Response, OkSource<String>>) r -> OkSource.error(new MineException(7, "refused")))
                .enqueue(new OkSimpleCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        errors.add(error);
                    }
                });
        // an HTTP error status
        OkFaker.newGet(base + "/fail").enqueue(new OkSimpleCallback<String>() {
            @Override
            public void onSuccess(String value) {
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        // Both requests are in flight at once, so the order of their errors is not fixed; each one
        // is found by its type.
        await(() -> errors.size() == 2);
        MineException refused = (MineException) errors.stream().filter(e -> e instanceof MineException).findFirst().get();
        assertEquals(7, refused.getErrorCode());
        // The 500 status surfaces as an IOException whose message starts with "HTTP 500".
        assertTrue(errors.stream().anyMatch(e -> e instanceof IOException && e.getMessage().startsWith("HTTP 500")));

        // an unreachable server: the error mapper answers from elsewhere, safeExecute gives the default
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        // The socket is closed right after its port is read, so connecting to that port is
        // expected to fail with an IOException.
        String dead = "http://127.0.0.1:" + closed.getLocalPort() + "/x";
        closed.close();
        // With the request failing, the response mapper is never reached. The error mapper turns
        // an IOException into "local" and passes any other error on.
        String fallback = OkFaker.newGet(dead)
                .mapResponseEvenError((OkFunction<Response, OkSource<String>>) r -> OkSource.just("net"),
                        (OkFunction<Throwable, OkSource<String>>) e -> e instanceof IOException ? OkSource.just("local") : OkSource.error(e))
                .execute();
        assertEquals("local", fallback);
        // safeExecute with an argument returns that default on failure; without one, the 500 gives
        // null.
        assertEquals(Integer.valueOf(-1), OkFaker.newGet(dead).safeExecute(-1));
        assertNull(OkFaker.newGet(base + "/fail").safeExecute());
    }

    @Test
    public void withoutMappingTheBodyIsTextOrTheGenericCallbacksType() throws Exception {
        // Without a mapping, safeExecute returns the raw body as a String.
        assertEquals("{\"status\":1,\"msg\":\"ok\",\"data\":{\"name\":\"Li\"}}", OkFaker.newGet(base + "/ok").safeExecute());

        List<Object> results = new ArrayList<>();
        // The generic callback's type argument makes the JSON body arrive parsed into a Map, from
        // which "msg" is read.
        OkFaker.newPost(base + "/ok").enqueue(new OkSimpleGenericCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> value) {
                results.add(value.get("msg"));
            }
        });
        await(() -> results.size() == 1);
        assertEquals("ok", results.get(0));
    }

    @Test
    public void downloadResumesAPartialFileAndCancelStopsIt() throws Exception {
        // The partial file is the target path plus ".download", holding the first four bytes.
        File target = new File(Files.createTempDirectory("dl").toFile(), "data.zip");
        File partial = new File(target.getPath() + ".download");
        Files.write(partial.toPath(), "0123".getBytes(StandardCharsets.UTF_8));

        List<String> steps = new ArrayList<>();
        OkFaker.newGet(base + "/file")
                .downloadExtension(DownloadExtension.create(target.getPath(), true)
                        .setFileHandler(file -> steps.add("handled " + file.getName())))
                .enqueue(new OkSimpleDownloadCallback() {
                    @Override
                    public void onProgress(long progress, long total) {
                        steps.add(progress + "/" + total);
                    }

                    @Override
                    public void onSuccess(File file) {
                        steps.add("success");
                    }
                });
        await(() -> steps.contains("success"));
        // Four bytes already on disk make the request carry "bytes=4-", and the server sends the
        // other six. Progress counts the existing bytes too, so it reaches 10/10, and the finished
        // target holds all ten bytes with the partial file gone.
        assertEquals("bytes=4-", requests.get(0)[3]);
        // progress counts the resumed bytes; the file handler runs before onSuccess
        assertTrue(steps.contains("10/10"));
        assertTrue(steps.indexOf("handled data.zip") < steps.indexOf("success"));
        assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertFalse(partial.exists());

        OkFakers fakers = new OkFakers();
        List<String> cancelled = new ArrayList<>();
        // The faker is registered under the tag "url" and cancelled before it is enqueued.
        // Enqueueing then reports onCancel, and the collection is left empty.
        OkFaker faker = fakers.addRequest("url", OkFaker.newGet(base + "/file")
                .downloadExtension(DownloadExtension.create(new File(target.getParent(), "b.zip").getPath())));
        fakers.cancelByTag("url");
        faker.enqueue(new OkSimpleDownloadCallback() {
            @Override
            public void onCancel() {
                cancelled.add("cancel");
            }
        });
        await(() -> cancelled.size() == 1);
        assertEquals(0, fakers.count());
        assertTrue(faker.isCanceled());
    }
}
