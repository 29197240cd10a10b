/*
 * Follows one event from entry to reminder. The test fills OfficeActivity's form, sets the date
 * and time through the picker dialogs, saves, and finds the event as the single row of the list.
 * It then takes the alarm the save scheduled, checks its trigger time and sends its PendingIntent.
 * Finally it checks the notice view that adds to the WindowManager, which the notice's confirm
 * button removes. Each click that posts work is followed by idling the main looper so the next
 * lookup sees the result.
 */
package com.elrivia.ui.office;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The office's events: a doctor notes an event with a reminder, the list shows it, and at its time the reminder rings and shows. */
@RunWith(ChatProgramRunner.class)
public class OfficeTest {

    @Test
    public void eventIsNotedListedAndRemindedAtItsTime() throws Exception {
        DoctorScreens.signIn("doc_office", "赵医生");
        // the device's media engine knows the ring
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        office.findViewById(R.id.add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) office.findViewById(R.id.title)).setText("查房");
        office.findViewById(R.id.remind_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 appears as 06 in remind_date and in the list row
        // below.
        date.updateDate(2099, 5, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        office.findViewById(R.id.remind_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is in 24-hour form, and the alarm's trigger time must come back as hour 14,
        // minute 30.
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2099-06-07", ((TextView) office.findViewById(R.id.remind_date)).getText().toString());
        office.findViewById(R.id.saveBtn).performClick();
        assertEquals("数据添加成功！", ShadowToast.getTextOfLatestToast());

        // back on the list, the event shows under its day
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = office.findViewById(R.id.listView);
        // Expects one event row plus any header and footer views; waitFor allows for the list
        // reloading after the save.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("查房", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The row shows only month and day, each with two digits.
        assertEquals("06月07日", ((TextView) row.findViewById(R.id.date)).getText().toString());
        // The ad list request made while the list loads must have used https.
        assertEquals("https", DoctorApi.requests("ad_list").get(0).get("_scheme"));

        // the reminder is set for the event's time; when it goes off, it shows the event
        ShadowAlarmManager alarms = shadowOf((AlarmManager) office.getSystemService(Context.ALARM_SERVICE));
        // Only the year, hour and minute of the next alarm the shadow holds are checked, read back
        // in the default time zone that Calendar.getInstance uses.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(2099, at.get(Calendar.YEAR));
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Sending the alarm's PendingIntent is how the reminder going off is played here, and
        // idling lets the app add its notice window.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shownWindows = Shadow.extract(windows);
        List<View> shown = shownWindows.getViews();
        // The notice is the last view added to the WindowManager, so it is read from the end of
        // the list.
        View notice = shown.get(shown.size() - 1);
        assertEquals("医师宝提醒您：查房", ((TextView) notice.findViewById(R.id.noticeTxt)).getText().toString());
        notice.findViewById(R.id.confirmBtn).performClick();
        // Tapping confirm must take that notice view off the window manager.
        assertTrue(!shownWindows.getViews().contains(notice));
    }
}
