/*
 * Checks the notification settings: Alert, SoundAlert and Vibration all start on for a new user.
 * Turning Vibration off writes "OFF" under its key in the "Notifiy" shared preferences and leaves
 * Alert's "ON" as it was. Leaving the screen and opening it again must show Vibration off and
 * Alert still on, so the screen builds its switches from those stored values.
 */
package com.elrivia.app.ui.settings;

import android.content.Context;
import android.widget.ToggleButton;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.NotificationSettingsActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notification settings start all on, and a switch turned off is kept and shown off when the screen is opened again. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationSettingsTest {

    @Test
    public void aNotificationSwitchTurnedOffIsKept() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        NotificationSettingsActivity settings = screens.openSetting(R.id.rlNotification, NotificationSettingsActivity.class);
        ToggleButton vibration = settings.findViewById(R.id.Vibration);
        // A freshly created user sees every switch on.
        assertTrue(((ToggleButton) settings.findViewById(R.id.Alert)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.SoundAlert)).isChecked());
        assertTrue(vibration.isChecked());

        vibration.performClick();
        // The switch state is stored as the strings "ON" and "OFF", not as booleans, under the
        // switch's name.
        assertEquals("OFF", settings.getSharedPreferences("Notifiy", Context.MODE_PRIVATE).getString("Vibration", null));
        assertEquals("ON", settings.getSharedPreferences("Notifiy", Context.MODE_PRIVATE).getString("Alert", null));

        // Leaves the screen, which lands on the settings list, as the next line reaches it.
        settings.findViewById(R.id.im).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlNotification).performClick();
        NotificationSettingsActivity again = screens.reach(NotificationSettingsActivity.class);
        // A new activity instance shows the switch off, so the value comes from storage rather
        // than the old view.
        assertFalse(((ToggleButton) again.findViewById(R.id.Vibration)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.Alert)).isChecked());
    }
}
