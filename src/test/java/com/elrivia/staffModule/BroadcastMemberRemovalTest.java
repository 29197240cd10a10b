package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.app.AppComponent;
import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.xmppclient.DateTimeUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member removed from a broadcast list (after confirming) is gone from the list and gets no further broadcast. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BroadcastMemberRemovalTest {

    @Test
    public void aMemberRemovedFromTheBroadcastListGetsNoMoreBroadcasts() throws Exception {
        String sender = ChatServers.uniqueName("bcast");
        String kept = ChatServers.uniqueName("bkept");
        String gone = ChatServers.uniqueName("bgone");
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        XMPPTCPConnection keptSession = session(kept);
        XMPPTCPConnection goneSession = session(gone);
        StanzaCollector toKept = keptSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        StanzaCollector toGone = goneSession.createStanzaCollector(StanzaTypeFilter.MESSAGE);
        try {
            ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
            // no screen of the program creates broadcast groups: one is stored with both members, as the member list adds them
            AppComponent store = DiComponentManager.getInstance().getAppComponent();
            ContentValues group = new ContentValues();
            group.put("GROUPID", "g1");
            group.put("NAME", "Ward staff");
            group.put("CREATED_TIME", DateTimeUtils.getTimestampFromDate());
            group.put("LAST_MESSAGE_TIME", DateTimeUtils.getTimestampFromDate());
            group.put("IS_PATIENT", "0");
            store.provideDatabaseHandler().getWritableDatabase().insert("BROADCAST_GROUPS", null, group);
            store.provideDatabase().updateBroadCastMembers("g1", keptSession.getUser().toString());
            store.provideDatabase().updateBroadCastMembers("g1", goneSession.getUser().toString());

            screens.tap("Broadcasts");
            screens.reach(Broadcast_compose_outbox.class);
            assertTrue(screens.until(() -> screens.texts().contains("Ward staff"), 10));
            screens.tap("Ward staff");
            Broadcast_Chat_Screen compose = screens.reach(Broadcast_Chat_Screen.class);
            compose.findViewById(R.id.options).performClick();
            compose.findViewById(R.id.bmembers).performClick();
            Broadcast_Message_MemberList members = screens.reach(Broadcast_Message_MemberList.class);
            ListView rows = members.findViewById(R.id.membersLV);
            assertTrue(screens.until(() -> rows.getChildCount() == 2, 10));
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                if (((TextView) row.findViewById(R.id.user_nameTV)).getText().toString().equals(gone)) {
                    row.findViewById(R.id.deleteBT).performClick();
                }
            }
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(screens.until(() -> rows.getChildCount() == 1, 10));
            assertEquals(kept, ((TextView) rows.getChildAt(0).findViewById(R.id.user_nameTV)).getText().toString());
            members.findViewById(R.id.back).performClick();

            screens.reach(Broadcast_Chat_Screen.class);
            assertTrue(screens.until(() -> ((ImydApp) compose.getApplication()).getXmppService().getXmppConnectionWrapper().isConnected(), 20));
            ((TextView) compose.findViewById(R.id.sendTextSubject)).setText("Night shift");
            ((TextView) compose.findViewById(R.id.sendText)).setText("Meeting at eight");
            compose.findViewById(R.id.send).performClick();
            ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            assertTrue("the kept member got no broadcast", screens.until(() -> toKept.getCollectedCount() > 0, 20));
            screens.settle(2);
            assertEquals("the removed member still got the broadcast", 0, toGone.getCollectedCount());
        } finally {
            keptSession.disconnect();
            goneSession.disconnect();
        }
    }

    private static XMPPTCPConnection session(String username) throws Exception {
        ChatServers.createUser(username, "Secret#1");
        XMPPTCPConnection session = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(15222)
                .setXmppDomain(JidCreate.domainBareFrom("chatdomain.example"))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(username, "Secret#1").build());
        session.connect().login();
        return session;
    }
}
