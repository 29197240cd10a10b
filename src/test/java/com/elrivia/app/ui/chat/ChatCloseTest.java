package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatPeer;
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

/** A one-to-one conversation closed from its chat after confirming: the colleague is told and the thread leaves the inbox. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatCloseTest {

    @Test
    public void aConversationClosedLeavesTheInboxAndTellsTheColleague() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        ChatPeer bob = new ChatPeer(screens.top().getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            bob.sendText(ann, "Discharge done");
            screens.top().findViewById(R.id.rlConversations).performClick();
            screens.reach(InboxActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains("Discharge done"), 20));
            screens.tap("Discharge done");
            ChatActivity chat = screens.reach(ChatActivity.class);

            shadowOf(chat).clickMenuItem(2); // "Close"
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Closing the conversation will remove it from your inbox. Are you sure you want to close? ",
                    shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Yes"
            screens.reach(InboxActivity.class);
            assertTrue("the thread is still in the inbox", screens.until(() -> !screens.texts().contains("Discharge done"), 10));
            assertTrue("bob was not told", screens.until(() -> bob.received.stream()
                    .anyMatch(m -> m.getText().contains("~$^^xxx*xxx~$^^")), 10));
        } finally {
            bob.signOut();
        }
    }
}
