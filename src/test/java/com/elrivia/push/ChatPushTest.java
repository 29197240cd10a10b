/*
 * Robolectric tests that hand FcmMessagingService hand-built pushes and check what the user then
 * sees. Each push carries a "message" text and an "extra" JSON string whose "action" selects the
 * kind: private chat, broadcast, group room, or none. After delivery the test polls the shadowed
 * NotificationManager for the notification under its id and checks its title and text. It then
 * launches the last intent saved in the notification's content PendingIntent, to show that a tap
 * opens the right screen. Sign-in always comes first, and deliver runs the handler on a thread of
 * its own.
 */
package com.elrivia.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.google.firebase.messaging.RemoteMessage;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.repository.Repository;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new-message push for a chat, a group or a broadcast shows its notification, whose tap opens that conversation's chat screen. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatPushTest {

    @Test
    public void aChatPushAndABroadcastPushNotifyAndOpenTheirChats() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        // Bob is made ann's friend and then signed out, so while the pushes arrive he exists only
        // as an entry in ann's roster.
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        bob.signOut();
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the roster reaches the store after sign-in (read off the main thread, as the program reads it)
        Repository store = DiComponentManager.getInstance().getAppComponent().provideRepository();
        // The push is delivered only once bob is in the store, because the notification is
        // expected to name him by his full name. The lookup runs on the common pool, and join
        // blocks the polling thread until it answers.
        assertTrue(screens.until(() -> CompletableFuture.supplyAsync(() -> store.getContactByUsername(bob.name)).join() != null, 20));
        // One service instance, created through Robolectric's lifecycle, takes both pushes below.
        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();

        // For the tap to open his conversation, the "jid" in the extra must be bob's full JID as
        // ChatPeer.jid builds it.
        deliver(fcm, new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "New secure message")
                .addData("extra", "{\"action\":\"open_chat\",\"id\":\"m1\",\"jid\":\"" + ChatPeer.jid(bob.name) + "\"}")
                .build());
        // Private-chat pushes post under PRIVATE_MSG_ID, while the broadcast and group pushes
        // below use GROUP_MSG_ID.
        assertTrue(screens.until(() -> shadowOf(notifications).getNotification(StatusBarNotificationManager.PRIVATE_MSG_ID) != null, 10));
        Notification chat = shadowOf(notifications).getNotification(StatusBarNotificationManager.PRIVATE_MSG_ID);
        assertEquals("New secure message", shadowOf(chat).getContentTitle().toString());
        // The text is "From: " followed by the sender's full name, not the raw user name.
        assertEquals("From: " + ChatServers.fullName(bob.name), shadowOf(chat).getContentText().toString());
        // getSavedIntents returns the intents the PendingIntent was built from. The last of them
        // is the screen a tap brings to the top, so only that one is launched.
        Intent[] opens = shadowOf(chat.contentIntent).getSavedIntents();
        ChatScreens tapped = ChatScreens.launch(ChatActivity.class, opens[opens.length - 1]);
        ChatActivity opened = tapped.reach(ChatActivity.class);
        // The opened chat must carry bob's conversation as a serialized "conversation" extra,
        // matched by the name part of its JID.
        assertEquals(bob.name, ((Conversation) opened.getIntent().getSerializableExtra("conversation")).getJid().getName());

        // The broadcast extra carries no JID, only an action and an id, and the title and text
        // expected below are fixed strings rather than a sender's name.
        deliver(fcm, new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "New broadcast")
                .addData("extra", "{\"action\":\"open_broadcast\",\"id\":\"b1\"}")
                .build());
        assertTrue(screens.until(() -> shadowOf(notifications).getNotification(StatusBarNotificationManager.GROUP_MSG_ID) != null, 10));
        Notification broadcast = shadowOf(notifications).getNotification(StatusBarNotificationManager.GROUP_MSG_ID);
        assertEquals("Broadcast message", shadowOf(broadcast).getContentTitle().toString());
        assertEquals("You have secure message waiting.", shadowOf(broadcast).getContentText().toString());
        opens = shadowOf(broadcast.contentIntent).getSavedIntents();
        // reach fails unless the broadcast messages screen is the one that comes up.
        ChatScreens.launch(BroadcastMessagesChatActivity.class, opens[opens.length - 1]).reach(BroadcastMessagesChatActivity.class);
    }

    @Test
    public void aGroupPushNamesTheGroupAndItsTapOpensTheGroupsMessages() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        // signInToNewGroup leaves the create-chat screen open for a fresh group with the two other
        // users.
        ChatScreens screens = ChatScreens.signInToNewGroup(ann, ChatServers.uniqueName("bob"), ChatServers.uniqueName("carol"));
        CreateChatActivity create = screens.reach(CreateChatActivity.class);
        // The conversation is read from that screen, because its JID names the room the push must
        // point at.
        Conversation group = ChatScreens.conversation(create);
        screens.openGroupChat(create, "Rounds at 9");
        Repository store = DiComponentManager.getInstance().getAppComponent().provideRepository();
        // The id of the room's latest message is read off the main thread and goes into the push,
        // so the push refers to a real message.
        String id = CompletableFuture.supplyAsync(() -> store.getLastRoomMessage(group.getJid().getName()).getMessageId()).join();

        // The group push carries both a message id and the room JID, whereas the private push
        // carries the peer's JID.
        deliver(Robolectric.buildService(FcmMessagingService.class).create().get(), new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "New group message")
                .addData("extra", "{\"action\":\"open_room\",\"id\":\"" + id + "\",\"room_jid\":\"" + group.getJid().getJid() + "\"}")
                .build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(screens.until(() -> shadowOf(notifications).getNotification(StatusBarNotificationManager.GROUP_MSG_ID) != null, 10));
        Notification shown = shadowOf(notifications).getNotification(StatusBarNotificationManager.GROUP_MSG_ID);
        assertEquals(group.getName(), shadowOf(shown).getContentTitle().toString());
        // The text puts the sender's full name, here ann's since she wrote the message, in front
        // of the fixed waiting-message line.
        assertEquals(ChatServers.fullName(ann) + ": You have secure message waiting.", shadowOf(shown).getContentText().toString());
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        ChatScreens tapped = ChatScreens.launch(ChatActivity.class, opens[opens.length - 1]);
        tapped.reach(ChatActivity.class);
        // The chat screen must show the message written before the push, which proves it opened
        // this room and not an empty chat.
        assertTrue(tapped.until(() -> tapped.texts().contains("Rounds at 9"), 10));
    }

    @Test
    public void aPushWithATextButNoActionShowsTheText() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // An empty extra object has no action, and the notification is expected to show the pushed
        // text itself.
        deliver(Robolectric.buildService(FcmMessagingService.class).create().get(), new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "The clinic closes at 6 today")
                .addData("extra", "{}")
                .build());
        // A push without an action lands under id 3012 rather than under either chat id.
        assertTrue(screens.until(() -> shadowOf(notifications).getNotification(3012) != null, 10));
        assertEquals("The clinic closes at 6 today", shadowOf(shadowOf(notifications).getNotification(3012)).getContentText().toString());
    }

    /** Firebase hands a push to the service on a worker thread of its own, not on the main thread. */
    private static void deliver(FcmMessagingService fcm, RemoteMessage message) throws InterruptedException {
        // A named thread runs onMessageReceived, and join makes deliver return only once the
        // handler has returned. The polls that follow still allow for posting that finishes later.
        Thread worker = new Thread(() -> fcm.onMessageReceived(message), "fcm-worker");
        worker.start();
        worker.join();
    }
}
