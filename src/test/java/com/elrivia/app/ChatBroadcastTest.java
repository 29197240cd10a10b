/*
 * Checks broadcasts end to end by driving the signed-in program's screens against the chat
 * servers. The first test makes a sender with broadcastEnabled and a plain member, and listens on
 * the member's own XMPP session. It then types and sends a broadcast from the broadcast chat
 * screen, inspects the stanza that arrives, and goes back to confirm the outbox lists it. The
 * second test makes the sender and a colleague contacts of each other. It confirms the colleague
 * shows in the ordinary contacts screen, then checks that the outbox's add-members icon opens a
 * list with the same name.
 */
package com.elrivia.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elrivia.staffModule.Broadcast_Chat_Screen;
import com.elrivia.staffModule.Broadcast_ContactList;
import com.elrivia.staffModule.Broadcast_compose_outbox;
import com.elrivia.staffModule.ContactsActivity;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Broadcasts: a member whose account may send them writes one to a broadcast group from home, and the outbox's add icon lists their contacts. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatBroadcastTest {

    /**
     * The member's session is opened outside the try, so the finally block only runs once that
     * session exists to disconnect.
     */
    @Test
    public void aBroadcastComposedFromHomeReachesTheGroupsMembersAndShowsInTheOutbox() throws Exception {
        String sender = ChatServers.uniqueName("bcast");
        String member = ChatServers.uniqueName("bmember");
        // Only the sender gets broadcastEnabled; ChatStartTest asserts that an account without it
        // is offered no Broadcasts entry.
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(member, "Secret#1");
        // The member signs in and attaches the collector before the sender's screens exist, so the
        // broadcast cannot arrive before something is collecting messages.
        XMPPTCPConnection memberSession = ChatServers.session(member, "Secret#1");
        StanzaCollector arriving = memberSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        try {
            ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
            // The group is opened with the member's full JID string as getUser returns it on the
            // live session.
            Broadcast_Chat_Screen compose = screens.openBroadcastGroup(memberSession.getUser().toString());
            // Typing waits until the program's own XMPP connection reports connected; the
            // instanceof test runs first in the && chain, so the cast is never attempted on
            // another Application type.
            assertTrue(screens.until(() -> compose.getApplication() instanceof ImydApp
                    && ((ImydApp) compose.getApplication()).getXmppService().getXmppConnectionWrapper().isConnected(), 20));
            ((TextView) compose.findViewById(R.id.sendTextSubject)).setText("Night shift");
            ((TextView) compose.findViewById(R.id.sendText)).setText("Meeting at eight");
            // Send raises a dialog, and the test must answer it with its negative button before
            // the broadcast goes out.
            compose.findViewById(R.id.send).performClick();
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            // The wait ends once the collector holds at least one message stanza.
            assertTrue("the member got no broadcast", screens.until(() -> arriving.getCollectedCount() > 0, 20));
            // pollResult takes the first collected message; the subject arrives as a plain field,
            // while the body is JSON whose "content" key holds the typed text.
            Message received = arriving.pollResult();
            assertEquals("Night shift", received.getSubject());
            assertEquals("Meeting at eight", new JSONObject(received.getBody()).getString("content"));
            // The sender is compared as a bare JID, so whatever resource the program's session
            // uses does not matter.
            assertEquals(sender + "@chatdomain.example", received.getFrom().asBareJid().toString());

            // Back from the compose screen must land on the outbox, where the Outbox tab is tapped
            // to list sent broadcasts.
            compose.findViewById(R.id.back).performClick();
            screens.reach(Broadcast_compose_outbox.class);
            screens.tap("Outbox");
            // The screen texts are the failure message, so a miss shows what the outbox did
            // display.
            assertTrue(screens.texts().toString(), screens.until(() -> screens.texts().contains("Night shift")
                    && screens.texts().contains("Meeting at eight"), 10));
        } finally {
            // Runs even when an assertion fails, so the member's session is not left connected.
            memberSession.disconnect();
        }
    }

    /**
     * Needs the sender to have broadcastEnabled, since the Broadcasts entry on home is tapped
     * later.
     */
    @Test
    public void theOutboxsAddIconListsTheUsersContacts() throws Exception {
        String sender = ChatServers.uniqueName("bcast");
        String colleague = ChatServers.uniqueName("bcolleague");
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(colleague, "Secret#1");
        // befriend runs on the server that start returns and makes the colleague one of the
        // sender's contacts.
        ChatServers.start().befriend(sender, colleague);
        String name = ChatServers.fullName(colleague);
        ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
        // The ordinary contacts screen is checked first, so a missing name in the broadcast list
        // cannot come from the contact never reaching the program.
        screens.top().findViewById(R.id.rlContacts).performClick();
        screens.reach(ContactsActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains(name), 10));
        screens.top().onBackPressed();
        // Home must be reached again before "Broadcasts" can be tapped.
        screens.reach(HomeActivity.class);

        screens.tap("Broadcasts");
        // reach returns the outbox activity, so its add-members icon can be clicked directly.
        screens.reach(Broadcast_compose_outbox.class).findViewById(R.id.addMembersIV).performClick();
        screens.reach(Broadcast_ContactList.class);
        // Passes only when the colleague's full name appears in the broadcast contact list.
        assertTrue(screens.texts().toString(), screens.until(() -> screens.texts().contains(name), 10));
    }
}
