package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.ListView;

import com.elrivia.app.AppComponent;
import com.elrivia.app.DiComponentManager;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.xmppclient.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A broadcast list's members: the broadcast's options open them, and a member removed leaves the list and the store. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BroadcastMembersTest {

    @Test
    public void aMemberIsRemovedFromABroadcastList() throws Exception {
        String sender = ChatServers.uniqueName("bcast");
        String member = ChatServers.uniqueName("bmember");
        ChatServers.createUser(sender, "Secret#1").broadcastEnabled = true;
        ChatServers.createUser(member, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(sender, "Secret#1");
        // no screen of the program creates broadcast groups: one is stored with the member, as ChatBroadcastTest does
        AppComponent store = DiComponentManager.getInstance().getAppComponent();
        ContentValues group = new ContentValues();
        group.put("GROUPID", "g2");
        group.put("NAME", "Night staff");
        group.put("CREATED_TIME", DateTimeUtils.getTimestampFromDate());
        group.put("LAST_MESSAGE_TIME", DateTimeUtils.getTimestampFromDate());
        group.put("IS_PATIENT", "0");
        store.provideDatabaseHandler().getWritableDatabase().insert("BROADCAST_GROUPS", null, group);
        store.provideDatabase().updateBroadCastMembers("g2", ChatPeer.jid(member) + "/phone");

        screens.tap("Broadcasts");
        screens.reach(Broadcast_compose_outbox.class);
        assertTrue(screens.until(() -> screens.texts().contains("Night staff"), 10));
        screens.tap("Night staff");
        Broadcast_Chat_Screen compose = screens.reach(Broadcast_Chat_Screen.class);
        compose.findViewById(R.id.options).performClick();
        screens.tap("Members");
        Broadcast_Message_MemberList members = screens.reach(Broadcast_Message_MemberList.class);
        assertTrue(screens.texts().toString(), screens.until(() -> screens.texts().contains(member), 10));

        ListView listed = members.findViewById(R.id.membersLV);
        listed.getChildAt(0).findViewById(R.id.deleteBT).performClick();
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screens.until(() -> !screens.texts().contains(member), 10));
        assertEquals(0, store.provideDatabaseHandler().fetchBroadcastGroupMembers("g2").size());

        members.findViewById(R.id.done).performClick();
        screens.reach(Broadcast_Chat_Screen.class);
    }
}
