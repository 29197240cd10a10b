/*
 * Checks that "Add Recipient" in a one-to-one chat, once confirmed, makes a group with both
 * people. The signed-in user receives a message from a colleague and opens that chat by the
 * message's text. The test then picks the menu item, checks the confirmation's wording and answers
 * "Yes". It reads the new room's name from the group chat screen and waits for the server's room
 * to list both users, then expects the group members screen.
 */
package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrivia.app.ui.groupMembers.GroupMembersActivity;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Add Recipient" in a one-to-one chat, confirmed, makes a group with the colleague and opens its members. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddRecipientTest {

    @Test
    public void addRecipientInAOneToOneChatMakesAGroupWithTheColleague() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // The chat below is found by the text "Hello from " plus bob's name, which this message is
        // expected to carry.
        ChatPeer bobPeer = ChatServers.wroteTo(ann, bob, "Secret#2");
        try {
            ChatActivity chat = screens.openChat("Hello from " + bob);
            shadowOf(chat).clickMenuItem(1); // "Add Recipient"
            // The confirmation is taken as the most recent dialog Robolectric saw.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // The expected text keeps the trailing space exactly as the dialog shows it.
            assertEquals("Are you sure want to create group? ", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Yes"

            GroupChatActivity group = screens.reach(GroupChatActivity.class);
            // The room's name is the local part of the group conversation's JID, which is the key
            // the server's room map is read by.
            String room = group.getConversation().getJid().getName();
            // api.room is checked for null before its members are read, and the member keys must
            // include both users.
            assertTrue("the server has no group with both", screens.until(() -> api.room(room) != null
                    && api.room(room).members.keySet().containsAll(Arrays.asList(ann, bob)), 10));
            // After the group is made the program must go on to its members screen.
            screens.reach(GroupMembersActivity.class);
        } finally {
            // Runs even after a failed assertion, so bob's session is always signed out.
            bobPeer.signOut();
        }
    }
}
