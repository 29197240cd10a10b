/*
 * Runs one schedule entry through add, edit and delete on the second office tab, checking each
 * step in the UI, in the schedule_time table and in AlarmManager. setTime drives the time picker;
 * choose long-presses the single list row and clicks the named operation in the option dialog.
 * stored reads the table back as title|time|alarm id, or null when empty. The entry keeps alarm id
 * 30000001 through the edit, and the rescheduled alarm's PendingIntent carries it as request code.
 * Deleting the entry leaves both the table and the alarm list empty.
 */
package com.elrivia.ui.office;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elrivia.comm.ConstConfig;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * The office's schedule (作息时间): an entry is saved with its reminder and listed, changed (not
 * without a title) keeping its reminder, then deleted with it.
 */
@RunWith(ChatProgramRunner.class)
public class ScheduleChangeTest {

    @Test
    public void scheduleEntryIsSavedListedChangedThenDeletedWithItsReminder() {
        DoctorScreens.signIn("doc_sched", "钱医生");

        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        ((GridView) office.findViewById(R.id.subMenu)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        office.findViewById(R.id.add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) office.findViewById(R.id.title)).setText("午休");
        office.findViewById(R.id.remind_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2099, 5, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setTime(office, 12, 15);
        office.findViewById(R.id.saveBtn).performClick();
        assertEquals("数据添加成功！", ShadowToast.getTextOfLatestToast());
        // The saved row stores the time as HH:mm, and the entry gets 30000001 as its alarm id.
        assertEquals("午休|12:15|30000001", stored());

        // choose returns the long-pressed row as the adapter built it, so its title is still the
        // saved one while the edit form opens with the same title.
        assertEquals("午休", text(choose(office, "修改"), R.id.title));
        EditText title = office.findViewById(R.id.title);
        assertEquals("午休", title.getText().toString());
        // A title of a single space must be refused with the fill-in-title toast.
        title.setText(" ");
        office.findViewById(R.id.saveBtn).performClick();
        assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
        title.setText("午睡");
        setTime(office, 13, 30);
        office.findViewById(R.id.saveBtn).performClick();
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // The alarm id is unchanged by the edit, so the moved reminder is still keyed by the same
        // id.
        assertEquals("午睡|13:30|30000001", stored());
        // the reminder moves to the new time under the entry's own alarm
        ShadowAlarmManager alarms = shadowOf((AlarmManager) office.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The PendingIntent's request code equals the stored alarm id.
        assertEquals(30000001, shadowOf(alarm.operation).getRequestCode());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        choose(office, "删除");
        // Deleting asks for confirmation first, and 确定 in that dialog confirms it.
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored());
        // No alarm is left after the delete, so the delete also cancels the entry's reminder.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private static void setTime(OfficeActivity office, int hour, int minute) {
        // Opens the time picker from remind_time, sets the 24-hour time, presses OK and idles so
        // the field updates before the next step.
        office.findViewById(R.id.remind_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the entry of the schedule list and picks the operation; returns the entry's row. */
    private static View choose(OfficeActivity office, String operation) {
        // Idling first lets a preceding save finish reloading the list before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = office.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        int position = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        // The long-click listener is called directly with a row the adapter built, not through a
        // touch on the list.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ListView options = DoctorScreens.dialog().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Clicks the option whose adapter item equals the operation text; an unknown text
            // clicks nothing.
            if (operation.equals(options.getAdapter().getItem(i))) options.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** The stored entry (title|reminder time|alarm), null when none is stored. */
    private static String stored() {
        // A separate read-only connection is opened for each read and closed in finally, even when
        // the query throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(ConstConfig.DB_FILE, "doctor_aide.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select _title, _remind_time, _alarm_id from schedule_time", null)) {
            // Only the first row is read, and getInt prints the alarm id as a plain number, as in
            // 30000001.
            return cursor.moveToFirst() ? cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getInt(2) : null;
        } finally {
            db.close();
        }
    }
}
