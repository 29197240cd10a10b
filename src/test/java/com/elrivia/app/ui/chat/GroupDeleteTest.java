package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Type;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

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
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        String carol = ChatServers.uniqueName("carol");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        for (String colleague : new String[] {bob, carol}) {
            ChatPeer peer = new ChatPeer(screens.top().getApplication(), colleague, "Secret#2");
            peer.sendText(ann, "Hello from " + colleague);
            peer.signOut();
        }
        screens.top().findViewById(R.id.rlConversations).performClick();
        InboxActivity inbox = screens.reach(InboxActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Hello from " + bob) && screens.texts().contains("Hello from " + carol), 20));
        inbox.findViewById(R.id.newConversation).performClick();
        CreateChatActivity create = screens.reach(CreateChatActivity.class);
        for (String colleague : new String[] {bob, carol}) {
            EditText search = lastEditText(create.findViewById(R.id.tvChipsMultiAutoComplete));
            search.setText("First" + colleague);
            String shown = "First" + colleague + " Last" + colleague;
            assertTrue(screens.until(() -> screens.texts().contains(shown) && create.findViewById(R.id.rvContacts).isShown(), 10));
            screens.tap(shown);
        }
        assertTrue("no group was made", screens.until(() -> conversation(create) != null && conversation(create).getType() == Type.ROOM, 20));
        Conversation group = conversation(create);
        TextView compose = create.findViewById(R.id.composeText);
        compose.setText("Rounds at 9");
        create.findViewById(R.id.send).performClick();
        assertTrue(screens.until(() -> compose.getText().length() == 0, 10));
        create.findViewById(R.id.back).performClick();
        screens.reach(InboxActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Rounds at 9"), 20));
        screens.tap("Rounds at 9");
        GroupChatActivity chat = screens.reach(GroupChatActivity.class);

        assertTrue("not known as the owner", screens.until(() -> chat.findViewById(R.id.title).hasOnClickListeners(), 10));
        shadowOf(chat).clickMenuItem(4); // "Delete Group"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this group?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        screens.reach(InboxActivity.class);
        assertEquals("Room deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue("the group's thread is still in the inbox", screens.until(() -> !screens.texts().contains("Rounds at 9"), 10));
        MultiUserChat muc = ((ImydApp) chat.getApplication()).getXmppService().getOrCreateMultiUserChat(group.getJid()).blockingFirst().getResult();
        try {
            muc.getMembers();
            fail("the room still exists");
        } catch (Exception gone) {
            // item-not-found
        }
    }

    private static EditText lastEditText(View view) {
        EditText found = view instanceof EditText ? (EditText) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText inner = lastEditText(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    private static Conversation conversation(CreateChatActivity create) {
        try {
            Field f = CreateChatActivity.class.getDeclaredField("conversation");
            f.setAccessible(true);
            return (Conversation) f.get(create);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
