/*
 * Checks how chat addresses are parsed, compared and built. A person's address lies on the chat
 * domain and a group's on the room domain; other domains are rejected. Bare names get the domain
 * of the requested kind, and thread names join both people's names.
 */
package com.velsavio.domain.funcional

import com.velsavio.domain.model.Type
import com.velsavio.utils.getThreadNameForContacts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The chat addresses: people on the chat domain, group chats on the room domain. */
class ImydJidTest {

    @Test
    fun addressesSplitIntoNameResourceAndKind() {
        val person = ImydJid("ann@chatdomain.example/Smack_4_2_0_New_Version")
        assertEquals("ann" to "Smack_4_2_0_New_Version", person.name to person.resource)
        assertFalse(person.isRoom)

        val room = ImydJid("ward4@newconversation.chatdomain.example/bob")
        assertEquals("ward4" to "bob", room.name to room.resource)
        assertTrue(room.isRoom)

        // An empty resource after the slash leaves the address equal to the bare one.
        assertEquals(ImydJid("ann@chatdomain.example"), ImydJid("ann@chatdomain.example/"))
        assertFalse(ImydJid("ann@chatdomain.example") == ImydJid("ann@newconversation.chatdomain.example"))
        // An address on any other domain is refused with NotAnImydJidException instead of being
        // parsed.
        assertTrue(runCatching { ImydJid("ann@elsewhere.example") }.exceptionOrNull() is NotAnImydJidException)
    }

    @Test
    fun bareNamesGetTheDomainOfTheirKindAndThreadsAreNamedAfterBothPeople() {
        assertEquals("bob@chatdomain.example", ImydJid.createJid("bob").jid)
        assertEquals("ward4@newconversation.chatdomain.example", ImydJid.createJid("ward4", Type.ROOM).jid)
        assertEquals("ward4@newconversation.chatdomain.example", ImydJid.createRoomJid("ward4").jid)
        // A name that already carries a domain keeps it, even when Type.ROOM is asked for.
        assertEquals("bob@chatdomain.example", ImydJid.createJid("bob@chatdomain.example", Type.ROOM).jid)

        // The two bare names are joined as ann_bob whatever their order and whether one carries a
        // domain.
        assertEquals("ann_bob", getThreadNameForContacts("bob@chatdomain.example", "ann"))
        assertEquals("ann_bob", getThreadNameForContacts("ann", "bob"))
    }
}
