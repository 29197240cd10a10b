package com.velsavio.xmppclient.networking

import android.os.Looper
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.elrivia.testsupport.chat.ChatServers
import com.velsavio.data.DefaultDataHolder
import com.velsavio.dbprovider.RepositoryImpl
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.funcional.domain
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Type
import com.velsavio.xmppclient.ConnectionStatus
import com.velsavio.xmppclient.networking.extension.EventExtension
import com.velsavio.xmppclient.networking.model.User
import com.velsavio.xmppclient.networking.model.XmppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Two users of the chat program on the XMPP server of this machine (prosody): logging in, a text
 * message from one to the other, and the delivery receipt going back.
 */
@RunWith(ChatProgramRunner::class)
class XmppServiceTest {

    /**
     * Keeps only one-to-one chat messages and event pairs, in blocking queues so the test thread
     * can wait for them with poll and a timeout; every other callback is ignored.
     */
    private class Received : XmppPacketListener {
        val chats = LinkedBlockingQueue<Message>()
        val events = LinkedBlockingQueue<Pair<String, EventType>>()
        override fun onChatMessageReceived(chatMessage: Message) { chats.add(chatMessage) }
        /**
         * roomJid is dropped; the final assertion expects the first value of the pair to be the
         * message id.
         */
        override fun onEventReceived(jid: String, eventType: EventType, roomJid: String) { events.add(jid to eventType) }
        override fun onInvitationReceived(imydJid: ImydJid) {}
        override fun onEventExtensionReceived(eventExtension: EventExtension) {}
        override fun onExtendedChatMessageReceived(chatId: String, local: String, message: String,
            notHostConferenceMessage: Boolean, isComposing: Boolean, hasBody: Boolean) {}
        override fun onGroupMessageReceived(groupMessage: Message) {}
        override fun onGroupDeleted(roomJid: ImydJid) {}
        override fun onBroadcastMessageReceived(broadcastMessage: Message) {}
        override fun onGroupNameChanged(roomName: String, subjectRoomName: String) {}
        override fun onErrorMessageReceived(idMessage: String, roomName: String) {}
        override fun onErrorMessageReceived(booleanMessage: Boolean, idMessage: String, roomName: String) {}
        override fun onMemberAdded(roomJid: ImydJid, fullJid: ImydJid, admin: Boolean) {}
        override fun onMemberRemoved(roomJid: ImydJid, fullJid: ImydJid) {}
        override fun onMemberPromoted(roomJid: ImydJid, fullJid: ImydJid) {}
        override fun onMemberDemoted(roomJid: ImydJid, fullJid: ImydJid) {}
        override fun onUnArchiveReceived(roomJid: ImydJid, isArchived: Boolean) {}
        override fun updateRoomMembers(groupJid: ImydJid) {}
        override fun onPresenceReceived(from: String, subscribe: Boolean, hasAvatar: Boolean) {}
    }

    private class Client(val name: String, password: String) {
        val status = DefaultDataHolder(ConnectionStatus.DISCONNECTED)
        val received = Received()
        /**
         * Each client has its own service and status holder, so ann's and bob's connections are
         * followed separately.
         */
        val service = XmppService(RuntimeEnvironment.getApplication(), status, false)

        init {
            service.onCreate()
            service.setPacketListener(received)
            service.setConfig(XmppConfig(domain, 5223, "127.0.0.1"))
            service.setUser(User(name, password))
            // The connection is forced only after the listener, server config and user have been
            // set on the service.
            service.xmppConnectionWrapper.forceConnect()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val clients = mutableListOf<Client>()

    private fun login(prefix: String, password: String = "Secret1x"): Client {
        val name = ChatServers.uniqueName(prefix)
        ChatServers.createUser(name, password)
        // Runs before the Client is built, so the service's shared setup is in place for each new
        // client.
        XmppService.initializeIfNeed(app)
        return Client(name, password).also { clients += it }
    }

    /** Status changes come through the main looper, as on the device. */
    private fun awaitStatus(client: Client, wanted: ConnectionStatus) {
        // A 20-second deadline, checked on each 50 ms pass.
        val end = System.currentTimeMillis() + 20_000
        while (client.status.data != wanted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Asserted after the loop, so a timeout fails the test showing the last status reached.
        assertEquals(wanted, client.status.data)
    }

    @After
    fun logOut() {
        clients.forEach { it.service.xmppConnectionWrapper.disconnect() }
    }

    @Test
    fun textMessageReachesThePeerInTheirOneToOneThreadAndTheReceiptComesBack() {
        val ann = login("ann")
        val bob = login("bob")
        awaitStatus(ann, ConnectionStatus.AUTHORISED)
        awaitStatus(bob, ConnectionStatus.AUTHORISED)
        // A repository on the same application, read at the end to see the stored receipt.
        val store = RepositoryImpl(app)
        // The displayed callback does nothing; only the DELIVERED receipt is followed here.
        val helper = XmppHelper(store, object : XmppHelper.CallbackInterface {
            override fun deliveryMessageDisplayed(msgId: String) {}
        })

        val stanza = helper.prepareTextMessage("${ann.name}@$domain", "${bob.name}@$domain", "Ward 4 at noon?", Type.ONE_TO_ONE)
            .blockingGet()
        // Only the first result of sending is checked, and it must not be marked failed.
        assertFalse(ann.service.sendStanza(stanza).blockingFirst().isFailed)

        // poll gives null after 10 seconds without a message, which the next assertion reports.
        val got = bob.received.chats.poll(10, TimeUnit.SECONDS)
        assertNotNull("no message reached bob", got)
        assertEquals("Ward 4 at noon?", got!!.text)
        assertEquals(ann.name, got.sender!!.username)
        assertFalse(got.currentUser)
        assertEquals(Type.ONE_TO_ONE.name, got.type)
        // The thread is named after both users, sorted and joined with an underscore, whoever sent
        // the message.
        assertEquals(listOf(ann.name, bob.name).sorted().joinToString("_"), got.threadName)
        // The received message keeps the id of the sent stanza, which the receipt below refers to.
        assertEquals(stanza.stanzaId, got.messageId)

        // bob's own service sends DELIVERED for that message id to ann's bare address.
        helper.sendEventNotification(bob.service, ImydJid.createJid(ann.name), bob.name, got.messageId, EventType.DELIVERED, false)

        assertEquals(got.messageId to EventType.DELIVERED, ann.received.events.poll(10, TimeUnit.SECONDS))
        // The receipt is stored once sent; Room refuses the main thread, so read it from another.
        val stored = Executors.newSingleThreadExecutor().submit(Callable {
            // Storing may lag behind sending, so the worker rereads every 50 ms for up to 5
            // seconds and then returns its last read, null if nothing came.
            val end = System.currentTimeMillis() + 5_000
            while (store.getLastMessageStatus(got.messageId, bob.name) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50)
            }
            store.getLastMessageStatus(got.messageId, bob.name)
        }).get()
        assertEquals(EventType.DELIVERED, stored)
        // ann's connection must still be up after the exchange.
        assertTrue(ann.service.xmppConnectionWrapper.isConnected)
    }
}
