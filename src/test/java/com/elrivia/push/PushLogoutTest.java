/*
 * Tests that pushes with an account-level action change the app's state instead of posting a chat
 * notification. A force-logout push clears the session and returns the app to the front door. A
 * force-update push brings up the update dialog once the server's minimum version has been raised.
 * Unlike in ChatPushTest, onMessageReceived is called here directly on the test thread.
 */
package com.elrivia.push;

import android.content.Context;

import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.DialogActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A force-logout push signs the user out and brings the front door back; a force-update push on an outdated version brings the update screen. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushLogoutTest {

    @Test
    public void aForceLogoutPushSignsOutToTheFrontDoor() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");

        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "You were logged out")
                .addData("extra", "{\"action\":\"app_force_logout\"}")
                .build());

        screens.reach(FrontDoorActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // the front door takes down the "logged out" notification it was opened for
        assertTrue(com.elrivia.app.utils.SharedPreferenceUtils.INSTANCE.getDefault(app).getBoolean("is_force_logout", false));
        // With an empty default, both a removed token and a token set to "" pass.
        assertEquals("", com.elrivia.app.utils.SharedPreferenceUtils.INSTANCE.getDefault(app).getString("login_token", ""));
    }

    @Test
    public void aForceUpdatePushOnAnOutdatedVersionShowsTheUpdateScreen() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // The minimum is raised only after sign-in, so the sign-in itself goes through. The test
        // relies on the build under test being below 1078.
        ChatServers.start().setMinimumAppVersion(1078);

        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("message", "Please update")
                .addData("extra", "{\"action\":\"app_force_update\"}")
                .build());

        // The update prompt lives in a DialogActivity. Its dialog is awaited on its own, since it
        // may attach after the activity has started.
        screens.reach(DialogActivity.class);
        assertTrue(screens.until(() -> ChatScreens.dialog() != null, 10));
        // The dialog's view tree is searched for the "Need update" text.
        assertTrue(ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).contains("Need update"));
    }
}
