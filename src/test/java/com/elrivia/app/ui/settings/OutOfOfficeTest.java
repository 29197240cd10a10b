/*
 * Sets out-of-office from the settings and checks it end to end. The user turns it on, picks
 * tomorrow as the end date, accepts the default end time and enters a reply. After saving, the
 * server must hold an auto-reply with that text, and an alarm for the out-of-office receiver must
 * be scheduled. Opening the screen again must load the saved state, with the box checked, the
 * reply filled in and an end date shown. The activity's fields are read directly.
 */
package com.elrivia.app.ui.settings;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elrivia.app.ooo.OutOfOfficeBroadcastReceiver;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.elrivia.standin.chatapi.ChatApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Out-of-office from the settings: set with an end and a reply, stored by the server, shown when the screen opens again, ended by an alarm. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutOfOfficeTest {

    @Test
    public void outOfOfficeSetInSettingsIsStoredShownAgainAndEndsByAnAlarm() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        OutOfOfficeActivity ooo = screens.openSetting(R.id.rlOOO, OutOfOfficeActivity.class);
        // The screen loads the current setting first; acting before its progress bar hides could
        // be overwritten by that load.
        assertTrue(screens.until(() -> !ooo.progresBar.isShown(), 10));

        ooo.cbEnableOOO.performClick();
        // Tapping the date field opens a platform date picker, taken as the latest dialog.
        ooo.etEndOfOooDate.performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged.
        datePicker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ooo.etEndOfOooTime.performClick();
        // The time picker is a fragment that is added asynchronously, so it is polled by its tag;
        // the wait's result is not asserted and the next line fails if it never appeared.
        screens.until(() -> ooo.getSupportFragmentManager().findFragmentByTag("timePickerDialog") != null, 5);
        DialogFragment timePicker = (DialogFragment) ooo.getSupportFragmentManager().findFragmentByTag("timePickerDialog");
        // Pressing OK keeps the picker's preset time.
        timePicker.requireDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        ooo.etOOOMessage.setText("Back on Monday");
        // Saving sends the setting and returns to the settings list, as the next line expects.
        ooo.btSave.performClick();

        SettingActivity settings = screens.reach(SettingActivity.class);
        ChatApiServer.Account account = api.account(ann);
        assertNotNull("the server has no out-of-office", account.outOfOffice);
        assertEquals("auto_reply", account.outOfOffice.get("mode"));
        assertEquals("Back on Monday", account.outOfOffice.get("autoReplyText"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm must be the one for out-of-office; up to this point no other is
        // expected.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm for the end of out-of-office", alarm);
        assertEquals(OutOfOfficeBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Reopening from the settings builds a new screen, so what it shows comes from the stored
        // setting.
        settings.findViewById(R.id.rlOOO).performClick();
        OutOfOfficeActivity again = screens.reach(OutOfOfficeActivity.class);
        assertTrue("the saved out-of-office does not show",
                screens.until(() -> again.cbEnableOOO.isChecked() && "Back on Monday".equals(again.etOOOMessage.getText().toString()), 10));
        // Only checked for being non-empty, since the exact date format on screen is not pinned
        // down.
        assertTrue(again.etEndOfOooDate.getText().length() > 0);
    }
}
