/*
 * Checks the request builder against a local HTTP server that is started before each test and
 * stopped after it. The server records each request's method, URI and URL-decoded body, then
 * answers with JSON. A body containing action=refuse gets a status-0 refusal; any other body gets
 * a status-1 success. The first test sends two posts through a view model and waits by pumping the
 * main looper. The second uploads a temporary file. The third covers fallback when no server
 * answers and cancellation of a model's requests.
 */
package com.elrivia.base.better.kotlin

import android.os.Looper
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.elrivia.testsupport.chat.ChatProgramRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder

/**
 * The request block every doctor view model uses: parameters, JSON mapping, error mapping and the
 * order of the callbacks.
 */
@RunWith(ChatProgramRunner::class)
class NiceOkFakerTest {
    /**
     * Bound to port 0 so the system picks a free port; base is then built from the port actually
     * bound.
     */
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Filled on the server's handler thread and read by the test thread, so additions are
     * synchronized.
     */
    private val requests = ArrayList<String>()

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.bufferedReader().readText()
            synchronized(requests) { requests.add("${exchange.requestMethod} ${exchange.requestURI} ${URLDecoder.decode(body, "UTF-8")}") }
            // The success answer carries dataList.zc = 1, which the first test's mapping turns
            // into true.
            val answer = if (body.contains("action=refuse")) """{"status":0,"msg":"账号或密码错误"}"""
            else """{"status":1,"msg":"ok","dataList":{"zc":1}}"""
            val bytes = answer.toByteArray()
            // The length is the encoded byte count rather than the character count, because the
            // refusal message has multi-byte UTF-8 characters.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Polls done every 5 ms, idling the main looper each time so that callbacks posted to the main
     * thread run, and fails with "timed out" after 10 seconds.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aViewModelPostSendsItsParametersAndMapsTheJsonOnTheMainThread() {
        val steps = ArrayList<String>()
        val model = NiceViewModel()
        model.post("$base/api/Query.php?") {
            // Query parameters go into the URI, which is expected to read
            // /api/Query.php?username=li.
            queryParameters { minus("username", "li") }
            formParameters {
                "action" - "get_config"
                "data" - RequestPairs().apply { "page" - 2 }
                "skipped" - null
            }
            mapJsonResponse {
                // Throwing here sends the request to onError with the server's msg as the message,
                // as the second post shows.
                if (it.get("status").asInt != 1) throw MineException(0, it.get("msg").asString)
                it.getAsJsonObject("dataList").get("zc").asInt == 1
            }
            onStart { steps.add("start") }
            onSuccess<Boolean> { steps.add("visible $it on main ${Looper.myLooper() == Looper.getMainLooper()}") }
            onError { steps.add("error $it") }
            onComplete { steps.add("complete") }
        }.request()
        model.post("$base/api/Login.php?") {
            formParameters("action" to "refuse")
            mapJsonResponse {
                if (it.get("status").asInt != 1) throw MineException(0, it.get("msg").asString)
                true
            }
            onError { steps.add("refused: ${it.message}") }
        }.request()
        // The two posts run at the same time, so the refused entry can land anywhere in steps; it
        // is filtered out before the order is checked.
        await { steps.contains("complete") && steps.any { it.startsWith("refused") } }

        assertEquals(listOf("start", "visible true on main true", "complete"), steps.filter { !it.startsWith("refused") })
        assertTrue(steps.contains("refused: 账号或密码错误"))
        assertTrue(requests.any { it.startsWith("POST /api/Query.php?username=li action=get_config&data={\"page\":2}") })
    }

    @Test
    fun anActionRequestSendsItsFileAsAPartBesideTheData() {
        val file = File.createTempFile("case", ".txt").apply { writeText("picture") }
        NiceOkFaker.post {
            requestPlugin("$base/api/Uploadimg.php?", "upload", "type" to 6, "file" to FileFormDataPart(file))
            mapStringResponse { it }
        }.execute<String>()
        val body = requests.single()
        // The file should arrive as a multipart part carrying its name, with the other pair sent
        // beside it as {"type":6}.
        assertTrue(body.contains("filename=\"${file.name}\""))
        assertTrue(body.contains("{\"type\":6}"))
    }

    @Test
    fun offlineRequestsFallBackThroughMapErrorAndClearedModelsCancelTheirRequests() {
        // Opening and then closing a socket yields a port nobody listens on, so the GET fails to
        // connect.
        val port = ServerSocket(0).use { it.localPort }
        val fallback = NiceOkFaker.get("http://127.0.0.1:$port/ad_list") {
            mapStringResponse { listOf(it) }
            // On that failure execute returns this value instead of throwing.
            mapError { listOf("cached.png") }
        }.execute<List<String>>()
        assertEquals(listOf("cached.png"), fallback)

        val results = ArrayList<String>()
        val model = NiceViewModel()
        val faker = model.post("$base/api/slow") {
            onSuccess<String> { results.add("success") }
            onError { results.add("error") }
        }
        // post registers the request with the model before request() is called.
        assertEquals(1, model.count())
        // Cancelled before it starts, the request ends in onError and never in onSuccess, and the
        // model no longer counts it.
        model.cancelAll()
        faker.request()
        await { results.isNotEmpty() }
        assertEquals(listOf("error"), results)
        assertEquals(0, model.count())
    }
}
