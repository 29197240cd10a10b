/*
 * Builds the token manager the way TokenApiModule provides it: a Retrofit over OkHttp with an
 * RxJava2 call adapter and lenient Gson, aimed at a chat server from ChatServers. Results are read
 * by blocking on the first emission. A DefaultDataHolder wrapping a User receives the signed-in
 * username and token. One test covers sign-in results and refusals; the other covers refreshing an
 * expired token and replacing a token that the server dropped.
 */
package com.elrivia.networking.token

import com.elrivia.models.User
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.elrivia.testsupport.chat.ChatServers
import com.google.gson.GsonBuilder
import com.velsavio.data.DefaultDataHolder
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.time.Duration

/**
 * Signing in to the chat REST API (the stand-in server) and keeping the token valid, as the
 * network module wires the token manager.
 */
@RunWith(ChatProgramRunner::class)
class TokenUpdateManagerTest {

    /**
     * These are instance fields, and JUnit makes a new instance for each test, so each test gets
     * its own holder and manager.
     */
    private val api = ChatServers.start()
    private val holder = DefaultDataHolder(User())
    private val manager = TokenApiModule().let { module ->
        val retrofit = Retrofit.Builder().baseUrl(api.baseUrl()).client(OkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
        module.provideTokenManager(module.provideTokenApi(retrofit), holder, module.provideAuthErrorResponseConverter(retrofit))
    }

    /**
     * Blocks for the first result of authorize, which carries the HTTP code, the token on success
     * and the error text on refusal.
     */
    private fun signIn(name: String, password: String) = manager.authorize(name, password).blockingFirst().result

    @Test
    fun signInStoresTheTokenAndARefusalSaysWhy() {
        val name = ChatServers.uniqueName("tok")
        ChatServers.createUser(name, "Secret1x")

        val ok = signIn(name, "Secret1x")
        assertEquals(200, ok.code)
        assertEquals(name, holder.data!!.username)
        // On success the returned token is the one stored in the holder.
        assertEquals(ok.successResponse, holder.data!!.token)

        val wrong = signIn(name, "Wrong1xx")
        assertEquals(401 to "Incorrect username or password", wrong.code to wrong.erroResponse)
        val unknown = signIn(ChatServers.uniqueName("nobody"), "Secret1x")
        assertEquals(404 to "Incorrect username or password", unknown.code to unknown.erroResponse)
        // With the one at the line above, five wrong passwords are sent in all, after which even
        // the right password is refused as locked.
        repeat(4) { signIn(name, "Wrong1xx") }
        val locked = signIn(name, "Secret1x")
        assertEquals(401 to "Due to multiple login attempts, account has been locked", locked.code to locked.erroResponse)

        val other = ChatServers.uniqueName("off")
        // A disabled account is refused with its own message.
        ChatServers.createUser(other, "Secret1x").disabled = true
        assertTrue(signIn(other, "Secret1x").erroResponse.startsWith("Your account has been Disabled"))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndANewOneAskedForWhenTheRefreshIsRefused() {
        val name = ChatServers.uniqueName("ref")
        ChatServers.createUser(name, "Secret1x")
        // The token lifetimes are set to one second and one hour, so the 1.2-second sleep expires
        // the first token.
        api.setTokenLifetimes(Duration.ofSeconds(1), Duration.ofHours(1))
        try {
            val first = signIn(name, "Secret1x").successResponse
            Thread.sleep(1_200)

            // validToken replaces the expired token with a new one and stores it.
            val refreshed = manager.validToken.blockingFirst().result
            assertEquals(200, refreshed.code)
            assertNotEquals(first, refreshed.successResponse)
            assertEquals(refreshed.successResponse, holder.data!!.token)

            // The server dropped the first token when it refreshed it.
            holder.data!!.token = first
            // Given the dropped token, validToken still yields a working new token and stores it.
            val renewed = manager.validToken.blockingFirst().result
            assertEquals(200, renewed.code)
            assertEquals(renewed.successResponse, holder.data!!.token)
            assertNotEquals(first, renewed.successResponse)
        } finally {
            // Restores longer lifetimes, so tokens elsewhere do not expire after one second.
            api.setTokenLifetimes(Duration.ofHours(1), Duration.ofDays(1))
        }
    }
}
