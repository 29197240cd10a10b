/*
 * Checks that a group owner can delete a group. A new group with three unique users is set up, its
 * chat is opened, and the delete menu item is confirmed. Success is judged in three places: the
 * toast text, the group's name leaving the inbox texts, and the room on the XMPP server failing a
 * member query.
 */
package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The owner deletes a group from its chat after confirming: the room is destroyed and its thread leaves the inbox. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupDeleteTest {

    @Test
    public void theOwnerDeletesTheGroupAfterConfirming() throws Exception {
        ChatScreens screens = ChatScreens.signInToNewGroup(ChatServers.uniqueName("ann"), ChatServers.uniqueName("bob"), ChatServers.uniqueName("carol"));
        CreateChatActivity create = screens.reach(CreateChatActivity.class);
        Conversation group = ChatScreens.conversation(create);
        GroupChatActivity chat = screens.openGroupChat(create, "Rounds at 9");

        // A click listener on the title is taken as the sign that ann is known as the owner, so
        // the owner-only action is tried only after it appears.
        assertTrue("not known as the owner", screens.until(() -> chat.findViewById(R.id.title).hasOnClickListeners(), 10));
        shadowOf(chat).clickMenuItem(4); // "Delete Group"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this group?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        // Confirming returns to the inbox, where the toast and the thread list are then read.
        screens.reach(InboxActivity.class);
        assertEquals("Room deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue("the group's thread is still in the inbox", screens.until(() -> !screens.texts().contains("Rounds at 9"), 10));
        // The room is looked up again through the app's XMPP service after the deletion, by the
        // JID of the group set up at the start.
        MultiUserChat muc = ((ImydApp) chat.getApplication()).getXmppService().getOrCreateMultiUserChat(group.getJid()).blockingFirst().getResult();
        // getMembers must throw for a destroyed room; any exception counts as success, and a
        // normal return fails the test.
        try {
            muc.getMembers();
            fail("the room still exists");
        } catch (Exception gone) {
            // item-not-found
        }
    }
}
