/*
 * Runs broadcast lists end to end between the app, signed in as the sender, and recipients who are
 * signed in over separate XMPP sessions. Each recipient session registers a StanzaCollector before
 * anything is sent, so receipt of a broadcast shows up as the collector's count. One test removes
 * a member through the member list and checks that only the kept member gets the next broadcast.
 * The other adds a befriended contact through the list's search, then checks the server's
 * membership record and the delivery. Sessions are disconnected in finally blocks, so a failure
 * does not leave them open.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member removed from a broadcast list (after confirming) is gone from the list and gets no further broadcast; a contact found by the search is added and gets its broadcasts. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BroadcastMemberRemovalTest {

    @Test
    public void aMemberRemovedFromTheBroadcastListGetsNoMoreBroadcasts() throws Exception {
        String sender = ChatServers.uniqueName("bcast");
        String kept = ChatServers.uniqueName("bkept");
        String gone = ChatServers.uniqueName("bgone");
        // Only the sender's account has broadcastEnabled set; the recipients need no flag.
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(kept, "Secret#1");
        ChatServers.createUser(gone, "Secret#1");
        XMPPTCPConnection keptSession = ChatServers.session(kept, "Secret#1");
        XMPPTCPConnection goneSession = ChatServers.session(gone, "Secret#1");
        // The collectors exist before the broadcast is sent, because a collector sees only stanzas
        // that arrive after it was created.
        StanzaCollector toKept = keptSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        StanzaCollector toGone = goneSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        try {
            ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
            // openBroadcastGroup takes the recipients' full JIDs from their live sessions.
            Broadcast_Chat_Screen compose = screens.openBroadcastGroup(keptSession.getUser().toString(), goneSession.getUser().toString());
            compose.findViewById(R.id.options).performClick();
            compose.findViewById(R.id.bmembers).performClick();
            Broadcast_Message_MemberList members = screens.reach(Broadcast_Message_MemberList.class);
            ListView rows = members.findViewById(R.id.membersLV);
            // Both members must be listed before the loop runs, or it would find no row to delete.
            assertTrue(screens.until(() -> rows.getChildCount() == 2, 10));
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                // Rows are matched by the user name they show, so the delete button is clicked
                // only on the row of the member being removed.
                if (((TextView) row.findViewById(R.id.user_nameTV)).getText().toString().equals(gone)) {
                    row.findViewById(R.id.deleteBT).performClick();
                }
            }
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The confirm dialog's negative button is the one that removes. Afterwards exactly one
            // row, the kept member's, must remain.
            assertTrue(screens.until(() -> rows.getChildCount() == 1, 10));
            assertEquals(kept, ((TextView) rows.getChildAt(0).findViewById(R.id.user_nameTV)).getText().toString());
            members.findViewById(R.id.back).performClick();

            screens.reach(Broadcast_Chat_Screen.class);
            // Sending waits for the app's XMPP connection, because the broadcast goes out over it.
            assertTrue(screens.until(() -> ((ImydApp) compose.getApplication()).getXmppService().getXmppConnectionWrapper().isConnected(), 20));
            ((TextView) compose.findViewById(R.id.sendTextSubject)).setText("Night shift");
            ((TextView) compose.findViewById(R.id.sendText)).setText("Meeting at eight");
            // Send opens a confirmation dialog, and its negative button dispatches the broadcast.
            compose.findViewById(R.id.send).performClick();
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            assertTrue("the kept member got no broadcast", screens.until(() -> toKept.getCollectedCount() > 0, 20));
            // Absence cannot be awaited. Once the kept member has the broadcast, the test settles
            // two more steps before checking that the removed member got nothing.
            screens.settle(2);
            assertEquals("the removed member still got the broadcast", 0, toGone.getCollectedCount());
        } finally {
            keptSession.disconnect();
            goneSession.disconnect();
        }
    }

    @Test
    public void aContactFoundByTheSearchIsAddedToTheBroadcastListAndGetsItsBroadcasts() throws Exception {
        ChatApiServer api = ChatServers.start();
        String sender = ChatServers.uniqueName("bcast");
        String colleague = ChatServers.uniqueName("badded");
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(colleague, "Secret#1");
        api.befriend(sender, colleague);
        XMPPTCPConnection colleagueSession = ChatServers.session(colleague, "Secret#1");
        StanzaCollector toColleague = colleagueSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        try {
            ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
            // The test stays on the contacts screen until the colleague shows, which confirms the
            // befriending reached the app before the member search depends on it.
            screens.top().findViewById(R.id.rlContacts).performClick();
            screens.reach(ContactsActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains(ChatServers.fullName(colleague)), 10));
            screens.top().onBackPressed();
            screens.reach(HomeActivity.class);

            // No recipients are passed, so the list starts empty and the colleague becomes its
            // only member.
            Broadcast_Chat_Screen compose = screens.openBroadcastGroup();
            compose.findViewById(R.id.options).performClick();
            compose.findViewById(R.id.bmembers).performClick();
            Broadcast_Message_MemberList members = screens.reach(Broadcast_Message_MemberList.class);
            // settle lets the member screen finish loading before the search text is typed.
            screens.settle(2);
            ((EditText) members.findViewById(R.id.multiAutoCompleteTextView_add)).setText(colleague);
            ListView found = members.findViewById(R.id.contactsLV);
            // Exactly one contact must match the typed user name, and tapping that row adds the
            // contact.
            assertTrue("no contact offered", screens.until(() -> found.getChildCount() == 1, 10));
            found.getChildAt(0).performClick();
            ListView rows = members.findViewById(R.id.membersLV);
            assertTrue(screens.until(() -> rows.getChildCount() == 1, 10));
            assertEquals(colleague, ((TextView) rows.getChildAt(0).findViewById(R.id.user_nameTV)).getText().toString());
            assertTrue(api.broadcastGroupMembers.get("g1").contains(colleague));
            members.findViewById(R.id.back).performClick();

            screens.reach(Broadcast_Chat_Screen.class);
            assertTrue(screens.until(() -> ((ImydApp) compose.getApplication()).getXmppService().getXmppConnectionWrapper().isConnected(), 20));
            ((TextView) compose.findViewById(R.id.sendTextSubject)).setText("Night shift");
            ((TextView) compose.findViewById(R.id.sendText)).setText("Meeting at eight");
            compose.findViewById(R.id.send).performClick();
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The added member's collector must see the broadcast within the limit.
            assertTrue("the added member got no broadcast", screens.until(() -> toColleague.getCollectedCount() > 0, 20));
        } finally {
            colleagueSession.disconnect();
        }
    }
}
