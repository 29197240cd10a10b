/*
 * Checks that a member who does not own a group can leave it. The group is made directly on the
 * chat API server under bob's account with ann in it, so ann reaches it only through the inbox
 * after she signs in. After ann confirms, the test checks the server's member map, then a second
 * alert naming the group, and last that the inbox no longer lists the thread.
 */
package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member who does not own a group leaves it from its chat after confirming: the group loses them and its thread leaves the inbox. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupLeaveTest {

    @Test
    public void aMemberLeavesTheGroupAfterConfirming() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.createUser(bob, "Secret#2");
        // The room name is bob's unique name plus "_1", the same key later passed to api.room to
        // read its members.
        String room = bob + "_1";
        api.group(bob, room, "Night shift", "Handover at 8", ann);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // Tapping the conversations entry takes ann from her first screen to the inbox.
        screens.top().findViewById(R.id.rlConversations).performClick();
        screens.reach(InboxActivity.class);
        // The longer 20 limit allows for the server-made group to reach ann's inbox after sign-in.
        assertTrue("the group is not in the inbox", screens.until(() -> screens.texts().contains("Night shift"), 20));
        screens.tap("Night shift");
        GroupChatActivity chat = screens.reach(GroupChatActivity.class);

        shadowOf(chat).clickMenuItem(3); // "Leave Group"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to leave this group? ", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        // The server's view comes first: ann's key must be gone from the room's members map.
        assertTrue("the group still has ann", screens.until(() -> !api.room(room).members.containsKey(ann), 10));
        // The result alert replaces the confirmation, so waiting for the latest dialog to differ
        // from confirm tells the two apart.
        assertTrue(screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm, 10));
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have left the group \"Night shift\".", shadowOf(left).getMessage().toString());
        // Pressing the result alert's positive button leads back to the inbox, where the thread
        // must disappear.
        left.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.reach(InboxActivity.class);
        assertTrue("the group's thread is still in the inbox", screens.until(() -> !screens.texts().contains("Night shift"), 10));
    }
}
