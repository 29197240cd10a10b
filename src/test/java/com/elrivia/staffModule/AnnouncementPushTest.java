/*
 * Follows one announcement push from delivery to the screen it opens: the notification posted for
 * it, the announcement id carried in its tap intent, and the OK button that leads home. The
 * notification is read without polling, so the handler is expected to post it before
 * onMessageReceived returns.
 */
package com.elrivia.staffModule;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elrivia.push.FcmMessagingService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An announcement push shows its remarks in a notification that opens the announcement screen, whose close leads home. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnnouncementPushTest {

    @Test
    public void anAnnouncementPushNotifiesAndOpensTheAnnouncement() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens.signIn(ann, "Secret#1");

        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "The clinic closes on Friday")
                .addData("extra", "{\"action\":\"open_announcement\",\"ann_id\":\"42\"}")
                .build());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses 42, the same number as the pushed ann_id, so the notification id is
        // expected to follow the announcement id.
        Notification notification = shadowOf(notifications).getNotification(42);
        assertNotNull("no announcement notification", notification);
        assertEquals("The clinic closes on Friday", shadowOf(notification).getContentText().toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        // The tap intent must carry ann_id as the String "42", exactly as it was pushed.
        assertEquals("42", open.getStringExtra("ann_id"));

        // The saved intent is launched as a tap would launch it, starting the announcement screen
        // OpenFiles.
        ChatScreens tapped = ChatScreens.launch(OpenFiles.class, open);
        // Pressing OK on the announcement screen must lead to HomeActivity, which reach then waits
        // for.
        tapped.reach(OpenFiles.class).findViewById(R.id.Buttonok).performClick();
        tapped.reach(HomeActivity.class);
    }
}
