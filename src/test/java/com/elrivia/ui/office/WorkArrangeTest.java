/*
 * Sets, changes and clears the shift on the 5th of the current month in the third office tab. pick
 * long-presses the 5th's cell and picks a shift by name in the dialog, and mark reads the shift
 * label on that cell. day5 lays out the calendar grid so its cells exist and returns the one dated
 * 5. arrangements reads work_arrange and allows at most one row. Moving to the next month and back
 * checks that a mark belongs to its own month, and picking 无 must blank the cell and empty the
 * table.
 */
package com.elrivia.ui.office;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elrivia.comm.ConstConfig;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Calendar;

/** The office's work arrangements (上班安排): a long press on a day sets its shift, another changes it, 无 removes it; each month keeps its own. */
@RunWith(ChatProgramRunner.class)
public class WorkArrangeTest {

    @Test
    public void dayShiftIsSetChangedAndRemoved() {
        DoctorScreens.signIn("doc_shift", "孙医生");

        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        GridView menu = office.findViewById(R.id.subMenu);
        // Position 2 of the submenu is the work arrangement tab.
        menu.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so one is added; the header shows the year, 年, the month
        // without a leading zero, then 月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(office, R.id.calendar_month));

        pick(office, "夜班");
        assertEquals("夜班", mark(office));
        pick(office, "门诊");
        assertEquals("门诊", mark(office));
        String[] row = arrangements();
        // The stored date has no zero padding: the month is taken the same way and the day is a
        // bare 5, so month index 2 stores as year-3-5.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-5", row[0]);
        // The second pick overwrites the one row rather than adding another, since arrangements
        // fails on more than one.
        assertEquals("门诊", row[1]);

        // the next month has its own arrangements
        office.findViewById(R.id.calendar_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 5th of the next month shows no mark, though the current month has one.
        assertEquals("", mark(office));
        office.findViewById(R.id.calendar_last).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("门诊", mark(office));

        pick(office, "无");
        assertEquals("", mark(office));
        // 无 removes the stored row rather than storing 无.
        assertTrue(arrangements() == null);
    }

    /** Long-presses the 5th of the month shown and picks the shift of that name. */
    private static void pick(OfficeActivity office, String shift) {
        day5(office).performLongClick();
        ListView options = DoctorScreens.dialog().findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (shift.equals(options.getAdapter().getItem(i))) options.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shift the 5th shows (empty when none shows). */
    private static String mark(OfficeActivity office) {
        View mark = day5(office).findViewById(R.id.mark);
        // A mark that is not visible counts as no shift, whatever text it still holds.
        return mark.getVisibility() == View.VISIBLE ? text(mark) : "";
    }

    private static View day5(OfficeActivity office) {
        GridView grid = office.findViewById(R.id.calendar_grid);
        // GridView creates its child views only when laid out, so the grid is measured and laid
        // out at a fixed 700 by 1200 before its children are searched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 1200);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first cell whose date text is exactly 5 is returned.
            if ("5".equals(text(grid.getChildAt(i), R.id.date))) return grid.getChildAt(i);
        }
        throw new AssertionError("no 5th in the calendar");
    }

    /** The stored arrangement (date, shift), null when none is stored. */
    private static String[] arrangements() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(ConstConfig.DB_FILE, "doctor_aide.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select _date, _arrange from work_arrange", null)) {
            // More than one stored arrangement fails the test here.
            assertTrue(cursor.getCount() <= 1);
            return cursor.moveToFirst() ? new String[] {cursor.getString(0), cursor.getString(1)} : null;
        } finally {
            db.close();
        }
    }
}
