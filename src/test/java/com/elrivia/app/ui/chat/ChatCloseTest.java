/*
 * Covers closing one-to-one conversations, from both ends. In the first test the signed-in user
 * closes a chat from its menu and confirms. The thread must leave the inbox, and the colleague
 * must receive a message containing the marker text that the second test sends to close a chat. In
 * the second test bob closes his conversation by sending that marker, and the resulting
 * notification's saved intent builds the chat screen directly. The test then stops that screen and
 * hands it carol's conversation through newIntent before resuming it. No dialog saying carol's
 * chat was closed may appear.
 */
package com.elrivia.app.ui.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.repository.Repository;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A one-to-one conversation closed from its chat after confirming: the colleague is told and the thread leaves the inbox.
 * A chat opened from a closed conversation's notification and reused for another colleague's chat does not show that one closed.
 */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatCloseTest {

    /**
     * bob writes first, so the inbox holds a thread to open and close.
     */
    @Test
    public void aConversationClosedLeavesTheInboxAndTellsTheColleague() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // bob is built directly on the program's application rather than through friendOf, so he
        // is not made one of ann's contacts first.
        ChatPeer bob = new ChatPeer(screens.top().getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            bob.sendText(ann, "Discharge done");
            // The inbox is opened from home's conversations entry, then the thread is opened by
            // its text.
            screens.top().findViewById(R.id.rlConversations).performClick();
            screens.reach(InboxActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains("Discharge done"), 20));
            screens.tap("Discharge done");
            ChatActivity chat = screens.reach(ChatActivity.class);

            shadowOf(chat).clickMenuItem(2); // "Close"
            // The confirmation is taken as the most recent dialog Robolectric saw.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Closing the conversation will remove it from your inbox. Are you sure you want to close? ",
                    shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Yes"
            screens.reach(InboxActivity.class);
            // Waits for the thread's text to disappear, since the inbox may still show it for a
            // moment after the confirmation.
            assertTrue("the thread is still in the inbox", screens.until(() -> !screens.texts().contains("Discharge done"), 10));
            // bob counts as told once any message he received contains the same marker text the
            // second test sends to close a conversation.
            assertTrue("bob was not told", screens.until(() -> bob.received.stream()
                    .anyMatch(m -> m.getText().contains("~$^^xxx*xxx~$^^")), 10));
        } finally {
            bob.signOut();
        }
    }

    @Test
    public void aClosedChatsScreenReusedForAnotherColleagueDoesNotShowThatChatClosed() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        // carol is made a contact and then signed out at once, so only her stored contact entry
        // takes part.
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        ChatPeer carol = ChatServers.friendOf(ann, "carol", "Secret#3");
        carol.signOut();
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The program's repository comes from its DI component, so the test reads the same store
        // the chat screen uses.
        Repository store = DiComponentManager.getInstance().getAppComponent().provideRepository();
        try {
            // The lookup runs through supplyAsync and is joined, so it is done off the calling
            // thread; the wait ensures carol's contact is stored before her chat is opened by
            // name.
            assertTrue(screens.until(() -> CompletableFuture.supplyAsync(() -> store.getContactByUsername(carol.name)).join() != null, 20));
            // bob closes their conversation; ann opens the chat from the notification that tells her
            bob.sendText(ann, "~$^^xxx*xxx~$^^");
            // Waits for the notification posted under id 3002.
            assertTrue(screens.until(() -> shadowOf(notifications).getNotification(3002) != null, 20));
            // The notification's saved intents are read, and the last one builds the chat screen,
            // as a tap on the notification would.
            Intent[] opens = shadowOf(shadowOf(notifications).getNotification(3002).contentIntent).getSavedIntents();
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opens[opens.length - 1]).setup();
            // Lets the chat opened from the notification settle before it is stopped.
            screens.settle(2);

            // ann leaves the program and comes back through carol's chat, which reuses the chat screen
            chat.pause().stop();
            // newIntent hands carol's conversation to the same activity instance, which is the
            // reuse under test; the conversation uses her full name, the one-to-one type and her
            // JID.
            chat.newIntent(ChatActivity.Companion.newIntent(chat.get(), new Conversation(ChatServers.fullName(carol.name),
                    Type.ONE_TO_ONE, ImydJid.Companion.createJid(carol.name, Type.ONE_TO_ONE), null)));
            // The stop, newIntent and restart order copies a user leaving the program and coming
            // back through another chat.
            chat.restart().resume();
            // The message check is by prefix, so only this start of the closed notice for carol
            // counts.
            String closed = "This conversation was closed by " + ChatServers.fullName(carol.name);
            // assertFalse passes only if until gives up, which means no showing dialog beginning
            // with that text appears within the limit.
            assertFalse("carol's chat is shown closed", screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(closed), 5));
        } finally {
            // Only bob is signed out here, since carol was signed out before ann signed in.
            bob.signOut();
        }
    }
}
