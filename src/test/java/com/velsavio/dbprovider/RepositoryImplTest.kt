/*
 * Exercises the Room-backed chat store as the chat screens and delivery checks use it, for the two
 * users ann and bob. Each test runs its body on a worker thread through offMain. It builds
 * one-to-one messages with sent and received, which fix sender, recipient address and type, and
 * records status changes with event, which stores one UserDeliveryEvent per message, state and
 * reporting user. The assertions then read back ordering, latest status, acknowledgement needs,
 * unread lists and counts, and recovery from a database file left by an older schema.
 */
package com.velsavio.dbprovider

import android.database.sqlite.SQLiteDatabase
import com.elrivia.testsupport.chat.ChatProgramRunner
import com.velsavio.domain.funcional.ImydJid
import com.velsavio.domain.model.EventType
import com.velsavio.domain.model.Message
import com.velsavio.domain.model.Sender
import com.velsavio.domain.model.Type
import com.velsavio.domain.model.UserDeliveryEvent
import com.velsavio.domain.model.UserEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * The chat store (Room database, its DAOs and the repository) as the chat screens and the
 * delivery checks read it: ann talks to bob.
 */
@RunWith(ChatProgramRunner::class)
class RepositoryImplTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first access, which happens inside an offMain body, so construction runs off the
     * main thread; in the upgrade test this first access comes only after the old file has been
     * written.
     */
    private val repository by lazy { RepositoryImpl(app) }

    /**
     * An outgoing message from ann to bob's address; a message's timestamp comes from time in
     * milliseconds, and vers defaults to 2.
     */
    private fun sent(id: String, time: Long, vers: Int = 2) = Message(
        messageId = id, currentUser = true, sender = Sender("ann"), text = "to bob $id",
        toJid = ImydJid.createJid("bob"), type = Type.ONE_TO_ONE.name, timestamp = Date(time), vers = vers
    )

    private fun received(id: String, time: Long, vers: Int = 2) = Message(
        messageId = id, currentUser = false, sender = Sender("bob"), text = "to ann $id",
        toJid = ImydJid.createJid("ann"), type = Type.ONE_TO_ONE.name, timestamp = Date(time), vers = vers
    )

    /** Room refuses the main thread, as in the program the repository runs on a worker. */
    private fun offMain(body: () -> Unit) {
        // get blocks the test thread until body ends and rethrows anything body threw, wrapped in
        // an ExecutionException, so a failed assertion on the worker still fails the test.
        Executors.newSingleThreadExecutor().submit(Callable { body() }).get()
    }

    /**
     * by is the user who reported the state, so one message can carry states from both sides, e.g.
     * SENDING by ann and DELIVERED by bob.
     */
    private fun event(id: String, state: EventType, by: String, time: Long) =
        repository.insertUserDeliveryEvent(UserDeliveryEvent(id, state, UserEvent(by, Date(time))))

    @Test
    fun conversationShowsBothSidesOldestFirstWithTheLatestStatusOfEach() = offMain {
        // Inserted out of time order (2000, 1000, 3000), so the expected m1, m2, m3 order must
        // come from the timestamps, not from insertion.
        repository.insertOrUpdateMessages(listOf(received("m2", 2_000), sent("m1", 1_000), sent("m3", 3_000)))
        event("m1", EventType.SENDING, "ann", 1_001)
        event("m1", EventType.DELIVERED, "bob", 1_500)
        event("m1", EventType.DISPLAYED, "bob", 1_600)

        val shown = repository.observeMessagesByUser("bob", "ann").blockingFirst()

        assertEquals(listOf("m1", "m2", "m3"), shown.map { it.messageId })
        assertEquals(listOf("ann", "bob", "ann"), shown.map { it.sender })
        // Only m1 has events and shows its latest, DISPLAYED at 1600; m2 and m3 have none and show
        // SENDING.
        assertEquals(listOf(EventType.DISPLAYED, EventType.SENDING, EventType.SENDING), shown.map { it.lastStatus })
        // No message involves carl, so his thread with ann comes back empty rather than failing.
        assertTrue(repository.observeMessagesByUser("carl", "ann").blockingFirst().isEmpty())
    }

    @Test
    fun sentMessageAwaitsAcknowledgeUntilThePeerReportsIt() = offMain {
        val message = sent("m1", 1_000)
        repository.insertOrUpdateMessage(message)
        event("m1", EventType.SENDING, "ann", 1_001)
        // With only ann's own SENDING event stored, the message still needs an acknowledgement.
        assertTrue(repository.checkIsMessageRequireAcknowledge(message))
        assertEquals(listOf("m1"), repository.getMessagesWhichRequireAcknowledge().map { it.messageId })

        // bob's DELIVERED report is what clears the need, for the single check and the list alike.
        event("m1", EventType.DELIVERED, "bob", 1_500)

        assertFalse(repository.checkIsMessageRequireAcknowledge(message))
        assertTrue(repository.getMessagesWhichRequireAcknowledge().isEmpty())
        assertEquals(EventType.DELIVERED, repository.getLastMessageStatus("m1", "bob"))
    }

    @Test
    fun receivedMessagesStayUnreadUntilTheReaderDisplaysThemAndCallsNeverCount() = offMain {
        repository.insertOrUpdateMessages(listOf(
            received("m1", 1_000), received("m2", 2_000), received("call", 2_500, vers = 3), sent("m3", 3_000)
        ))
        // Of the four messages only m1 and m2 count: the vers 3 call is left out, and m3 is ann's
        // own message.
        assertEquals(listOf("m1", "m2"), repository.getAllThreadUnreadMesages("bob", "ann").map { it.messageId })
        assertEquals("m1", repository.getOldestUnreadMessageInThread("bob", "ann"))

        // DISPLAYED by ann takes m1 out of the unread set, while DELIVERED leaves m2 in it, as the
        // next line expects.
        event("m1", EventType.DISPLAYED, "ann", 4_000)
        event("m2", EventType.DELIVERED, "ann", 4_000)

        assertEquals(listOf("m2"), repository.getAllUnreadMessages("ann").map { it.messageId })
        val counts = repository.observeThreadNameToDBUnreadMsgCount("ann").blockingFirst()
        // One row for the thread with bob, counting only m2, the one message still unread.
        assertEquals(listOf("bob" to 1), counts.map { it.name to it.unreadCountByThread })
    }

    @Test
    fun aDatabaseLeftByAnOlderVersionIsRebuiltToTheCurrentSchema() = offMain {
        // the running program made its own store at start; after an update only the old file is there
        app.deleteDatabase("IMYD.DB")
        // Writes an old-style Messages table with three columns and one row, marked as schema
        // version 17.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("IMYD.DB").apply { parentFile!!.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE Messages (messageId TEXT PRIMARY KEY, threadUserIds TEXT, displayed INTEGER)")
            old.execSQL("INSERT INTO Messages VALUES ('old', 'ann,bob', 0)")
            old.version = 17
        }

        // First touch of the lazy repository, so it opens the version 17 file; the insert must
        // succeed and the old row is not among the results read next.
        repository.insertOrUpdateMessage(received("m1", 1_000))

        assertEquals(listOf("m1"), repository.observeMessagesByUser("bob", "ann").blockingFirst().map { it.messageId })
    }
}
