/*
 * Runs the chat program from its launcher through the screens a user meets before and after login.
 * Every test first creates its own account on the chat servers. It then drives screens with the
 * ChatScreens helpers, whose shown record lets a test assert that a screen never appeared. The
 * tests cover four paths: a fresh login from the welcome page, a relaunch while already signed in,
 * an account the servers mark as needing configuration, and a return after the session expired,
 * which ends at a PIN lock. The last test sets the servers' pin for the account, types a wrong PIN
 * and then the right one.
 */
package com.elrivia.app;

import android.view.View;
import android.widget.TextView;

import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.ui.protection.ProtectionActivity;
import com.elrivia.staffModule.ConfigureAccountActivity;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat program from its launcher: splash, the front door's welcome page, login, home. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatStartTest {

    /**
     * A login through the welcome page must end at home with the username shown, no Broadcasts
     * entry, and a connected XMPP session.
     */
    @Test
    public void anAccountKnownToTheServersLogsInFromTheWelcomePageAndReachesHome() throws Exception {
        String username = ChatServers.uniqueName("start");
        ChatServers.createUser(username, "Secret#1");

        // launch starts at the launcher, so the splash comes first; reach waits for the front door
        // behind it.
        ChatScreens screens = ChatScreens.launch();
        FrontDoorActivity door = screens.reach(FrontDoorActivity.class);
        // The welcome text must be shown before "Log in" is tapped.
        assertTrue(screens.until(() -> screens.texts().contains("Welcome"), 5));
        screens.tap("Log in");
        // findViewById returns null until the login form is in the view tree, so the test waits
        // for its button before typing.
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
        ((TextView) door.findViewById(R.id.username)).setText(username);
        ((TextView) door.findViewById(R.id.password)).setText("Secret#1");
        door.findViewById(R.id.login_button).performClick();

        HomeActivity home = screens.reach(HomeActivity.class);
        // Home shows exactly the name typed at login.
        assertEquals(username, ((TextView) home.findViewById(R.id.tvHomeUserName)).getText().toString());
        // The account was created without broadcastEnabled, so home must offer no Broadcasts
        // entry.
        assertFalse("broadcasts offered to an account without the flag", screens.texts().contains("Broadcasts"));
        ImydApp app = (ImydApp) home.getApplication();
        // The XMPP session may connect after home is drawn, so it is polled rather than read once.
        assertTrue("no XMPP session", screens.until(() -> app.getXmppService().getXmppConnectionWrapper().isConnected(), 20));
    }

    @Test
    public void aSignedInUserStartingTheProgramAgainGoesStraightHome() throws Exception {
        String username = ChatServers.uniqueName("again");
        ChatServers.createUser(username, "Secret#1");
        // Leaves the account signed in, which is the state the second launch starts from.
        ChatScreens.signIn(username, "Secret#1");

        ChatScreens again = ChatScreens.launch();
        HomeActivity home = again.reach(HomeActivity.class);
        // shown is the failure message, so a failure lists every screen that appeared on the
        // relaunch.
        assertFalse(again.shown.toString(), again.shown.contains("FrontDoorActivity"));
        assertEquals(username, ((TextView) home.findViewById(R.id.tvHomeUserName)).getText().toString());
    }

    @Test
    public void anAccountTheServersMarkForConfigurationIsSentToConfigureItAfterLogin() throws Exception {
        String username = ChatServers.uniqueName("config");
        // CONFIG_REQUIRED is set on the servers' account before login, so the program learns of it
        // only from the login response.
        ChatServers.createUser(username, "Secret#1").flags.put("CONFIG_REQUIRED", true);

        ChatScreens screens = ChatScreens.logIn(username, "Secret#1");

        ConfigureAccountActivity configure = screens.reach(ConfigureAccountActivity.class);
        // Home must not appear even briefly before the configure screen.
        assertFalse(screens.shown.toString(), screens.shown.contains("HomeActivity"));
        // the new password and PIN step, not the terms
        assertEquals(View.GONE, configure.findViewById(R.id.agreeLay).getVisibility());
        // With the terms layout hidden, a visible new-password field marks the password and PIN
        // step.
        assertEquals(View.VISIBLE, configure.findViewById(R.id.newPassword).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "com.elrivia.app.utils") // their clock is the device's, which the test lets run
    public void aUserBackAfterTheSessionExpiredUnlocksWithThePin() throws Exception {
        String username = ChatServers.uniqueName("pin");
        // The PIN lives in the servers' security data for the account, not in anything the test
        // types before the lock.
        ChatServers.createUser(username, "Secret#1").security.put("pin", "2468");
        ChatScreens screens = ChatScreens.signIn(username, "Secret#1");

        // The program goes to the background, three minutes pass on the clock the Config line lets
        // run, and it comes back, which must bring up the PIN lock.
        screens.leave();
        screens.pass(Duration.ofMinutes(3));
        screens.comeBack();
        ProtectionActivity lock = screens.reach(ProtectionActivity.class);
        // The lock screen's input may be added after the activity starts, so it is waited for
        // before typing.
        assertTrue(screens.until(() -> lock.findViewById(R.id.etinput) != null, 5));

        ((TextView) lock.findViewById(R.id.etinput)).setText("1357");
        // Typing the wrong PIN, with no button press, must be enough to raise the error dialog.
        assertTrue(screens.until(() -> ChatScreens.dialog() != null, 5));
        assertTrue(ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView())
                .contains("You have entered the wrong PIN, please enter your PIN to relogin."));
        // The dialog is dismissed before the right PIN is typed into the same field.
        ChatScreens.dialog().dismiss();

        ((TextView) lock.findViewById(R.id.etinput)).setText("2468");
        // Typing the right PIN alone must take the user to home.
        screens.reach(HomeActivity.class);
    }
}
