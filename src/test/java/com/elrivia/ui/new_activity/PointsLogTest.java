/*
 * Sets the profile's integral_return_cash and inserts integral_log rows owned by the signed-in
 * account, plus one owned by another account, then opens MyIntegralActivity. The first test checks
 * the balance, the first tab's single record, the https scheme of the log request, and the single
 * record after tv_czjl switches the list. The second test recreates the activity and checks that
 * one list is still shown. firstRow serves both tests: it polls the fragments for the one not
 * hidden whose list holds exactly one record, and returns that record's row view.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The points screen: the balance and the doctor's own points records of each tab. */
@RunWith(ChatProgramRunner.class)
public class PointsLogTest {

    @Test
    public void pointsAndTheirRecordsShow() {
        DoctorScreens.signIn("doc_pts", "郑医生");
        // The balance field shows this value, 120.
        DoctorApi.call("setProfile", "doc_pts", map("integral_return_cash", "120"));
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_pts", "type", "1", "remark", "注册赠送",
                "addtime", "2026-01-02", "increase_decrease", "+", "integral", "100"));
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_pts", "type", "6", "remark", "积分充值",
                "addtime", "2026-02-03", "increase_decrease", "+", "integral", "20"));
        // A type 1 row owned by another account. firstRow needs exactly one record on the gifts
        // tab, so this row must be filtered out.
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_other", "type", "1", "remark", "别人的",
                "addtime", "2026-01-05", "increase_decrease", "+", "integral", "5"));

        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        // Waits until the balance has loaded before reading any list.
        waitFor(() -> "120".equals(((TextView) points.findViewById(R.id.tv_integrals)).getText().toString()));
        // the gifts tab opens first for a doctor's account
        View gift = firstRow(points);
        assertEquals("注册赠送", ((TextView) gift.findViewById(R.id.tv_name)).getText().toString());
        // The sign and the amount appear together in one text, "+100".
        assertEquals("+100", ((TextView) gift.findViewById(R.id.tv_jifen)).getText().toString());
        assertEquals("https", DoctorApi.requests("integral_log").get(0).get("_scheme"));

        // Switches to the other tab, whose list then holds only the type 6 record.
        points.findViewById(R.id.tv_czjl).performClick();
        // firstRow skips hidden fragments, so it reads the list now in front.
        View topUp = firstRow(points);
        assertEquals("积分充值", ((TextView) topUp.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void turningTheDeviceKeepsOneRecordListShown() {
        DoctorScreens.signIn("doc_pts_turn", "郑医生");
        DoctorApi.call("insert", "integral_log", map("_owner", "doc_pts_turn", "type", "1", "remark", "注册赠送",
                "addtime", "2026-01-02", "increase_decrease", "+", "integral", "100"));

        ActivityController<MyIntegralActivity> screen = Robolectric.buildActivity(MyIntegralActivity.class).setup();
        // Waits for the first load, so the activity is recreated with its data already shown.
        firstRow(screen.get());
        // the user turns the device
        screen.recreate();
        MyIntegralActivity turned = screen.get();
        View gift = firstRow(turned);
        assertEquals("注册赠送", ((TextView) gift.findViewById(R.id.tv_name)).getText().toString());
        // Counts the fragments that are not hidden and have a view. A count of 1 means restored
        // fragments do not show alongside new ones.
        long lists = turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> !f.isHidden() && f.getView() != null).count();
        assertEquals(1, lists);
    }

    /** The only record of the tab shown. */
    private static View firstRow(MyIntegralActivity points) {
        // A one-element array lets the lambda hand the found list out, since lambdas may only
        // capture effectively final locals.
        ListView[] shown = new ListView[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : points.getSupportFragmentManager().getFragments()) {
                // Hidden fragments and fragments without a view are skipped, so only the list in
                // front can match.
                if (f.isHidden() || f.getView() == null) continue;
                ListView list = f.getView().findViewById(R.id.wlv_listview);
                // Subtracting header and footer views leaves the number of data rows. For example,
                // an adapter count of 3 with one header and one footer is 1 record.
                if (list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1) {
                    shown[0] = list;
                    return true;
                }
            }
            return false;
        });
        // Offsetting by the header count points at the first data row instead of a header view.
        return shown[0].getAdapter().getView(shown[0].getHeaderViewsCount(), null, shown[0]);
    }
}
