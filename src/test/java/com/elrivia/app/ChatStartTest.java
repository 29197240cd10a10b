package com.elrivia.app;

import android.widget.TextView;

import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat program from its launcher: splash, the front door's welcome page, login, home. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatStartTest {

    @Test
    public void anAccountKnownToTheServersLogsInFromTheWelcomePageAndReachesHome() throws Exception {
        String username = ChatServers.uniqueName("start");
        ChatServers.createUser(username, "Secret#1");

        ChatScreens screens = ChatScreens.launch();
        FrontDoorActivity door = screens.reach(FrontDoorActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Welcome"), 5));
        screens.tap("Log in");
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
        ((TextView) door.findViewById(R.id.username)).setText(username);
        ((TextView) door.findViewById(R.id.password)).setText("Secret#1");
        door.findViewById(R.id.login_button).performClick();

        HomeActivity home = screens.reach(HomeActivity.class);
        assertEquals(username, ((TextView) home.findViewById(R.id.tvHomeUserName)).getText().toString());
        ImydApp app = (ImydApp) home.getApplication();
        assertTrue("no XMPP session", screens.until(() -> app.getXmppService().getXmppConnectionWrapper().isConnected(), 20));
    }
}
