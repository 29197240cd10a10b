/*
 * Signs in a doctor, gives him a points balance and stores point records in this month, in the
 * month before and for another account, then opens the points detail and checks the month it shows
 * first; a month is then picked in its date dialog and the screen reloads for it. Dates are taken
 * relative to today, so each record falls in its month whenever the test runs.
 */
package com.elrivia.ui.account.integral;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The points detail (the case detail's points menu): the month's records, its remote visits and the balance; another month is picked. */
@RunWith(ChatProgramRunner.class)
public class MonthPointsLogTest {

    @Test
    public void monthsRecordsAndVisitsShowAndAnotherMonthIsPicked() {
        LocalDate today = LocalDate.now();
        LocalDate before = today.minusMonths(1);
        DoctorScreens.signIn("doc_jfmx", "吴医生");
        // The balance the screen shows, checked by its containing "75".
        DoctorApi.call("setProfile", "doc_jfmx", map("integral_return_cash", "75"));
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_jfmx", "type", "问诊", "remark", "远程问诊收入",
                "addtime", today.withDayOfMonth(1) + " 09:00", "increase_decrease", "+", "integral", "30"));
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_jfmx", "type", "复诊", "remark", "远程复诊收入",
                "addtime", before.withDayOfMonth(2) + " 10:00", "increase_decrease", "+", "integral", "20"));
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_other", "type", "问诊", "remark", "别人的",
                "addtime", today.withDayOfMonth(1) + " 11:00", "increase_decrease", "+", "integral", "9"));

        IntegralLogActivity log = Robolectric.buildActivity(IntegralLogActivity.class).setup().get();
        RecyclerView rows = ((RefreshRecyclerLayout) log.findViewById(R.id.recycler_layout)).getTargetView();
        // Only one row for this month: the other account's record and last month's are both left
        // out.
        waitFor(() -> rows.getChildCount() == 1 && text(log, R.id.integral_text).contains("75"));
        assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()), text(log, R.id.month_text));
        // Visits are counted by record type, 问诊 as 远程问诊 and 复诊 as 远程复诊.
        assertEquals("远程问诊 1次  远程复诊 0次", text(log, R.id.total_text));
        assertEquals("远程问诊收入", text(rows.getChildAt(0), R.id.desc));
        // The row joins increase_decrease and integral: "+" and "30" give "+30".
        assertEquals("+30", text(rows.getChildAt(0), R.id.amount));
        assertEquals("https", DoctorApi.requests("integral_log").get(0).get("_scheme"));

        log.findViewById(R.id.month_text).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0, so getMonthValue() minus 1 is passed; for a previous
        // month of March that is 2.
        pick.updateDate(before.getYear(), before.getMonthValue() - 1, 1);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked month replaces the list and counts; the condition waits for all three changes
        // together.
        waitFor(() -> "远程问诊 0次  远程复诊 1次".equals(text(log, R.id.total_text)) && rows.getChildCount() == 1
                && "远程复诊收入".equals(text(rows.getChildAt(0), R.id.desc)));
        assertEquals(String.format("%d年%02d月", before.getYear(), before.getMonthValue()), text(log, R.id.month_text));
    }
}
