/*
 * Seeds a sent referral and the referrer's received copy, which points back to it through s_id,
 * then opens the referrer's receive screen. Confirming before bought or not is picked must give a
 * toast and no dialog. Picking bought and accepting the dialog must move the row from the pending
 * tab to the bought tab and set state to 2 in both tables.
 */
package com.elrivia.ui.referrer;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.referrer.activity.ReferrerReceiveActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The referrer answers a referral he received: only once bought or not is picked, and the sender's record follows. */
@RunWith(ChatProgramRunner.class)
public class ReferralAnswerTest {

    @Test
    public void referrerMarksAReceivedReferralBought() {
        DoctorScreens.signIn("doc_refr", "林医生");
        // The insert result is the sent row's id, which the received row stores as s_id so the
        // answer can reach the sender's record.
        String sent = DoctorApi.call("insert", "referral_sent", map("kh_username", "doc_sndr", "ref_username", "doc_refr",
                "pname", "王大爷", "product_name", "血糖仪", "type", "1", "state", "1", "addtime", "1765000000")).toString();
        DoctorApi.call("insert", "referral_received", map("s_id", sent, "kh_username", "doc_sndr", "kh_name", "褚医生",
                "ref_username", "doc_refr", "pname", "王大爷", "ptel", "13700000000", "product_name", "血糖仪",
                "type", "1", "state", "1", "addtime", "1765000000"));

        // as the home tab starts it for a referrer
        ReferrerReceiveActivity screen = Robolectric.buildActivity(ReferrerReceiveActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        RecyclerView list = ((RefreshRecyclerLayout) screen.findViewById(R.id.refresh_recycler_layout)).getTargetView();
        // Waits for both the tab count and the adapter, because the tab label and the list may
        // fill at different times.
        waitFor(() -> "待处理记录(1)".equals(String.valueOf(tabs.getTabAt(0).getText())) && list.getAdapter().getItemCount() == 1);
        // Rows get views only after measure and layout. layOut forces these on each poll and
        // returns true, so the condition depends only on the child count.
        waitFor(Duration.ZERO, () -> layOut(screen) && list.getChildCount() == 1);
        // The view holder for position 0 exists only after the layout above.
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        // confirming with no answer picked is refused
        row.findViewById(R.id.btn_state_confirm).performClick();
        assertEquals("请选择购买状态", ShadowToast.getTextOfLatestToast());
        // No dialog opened, so the confirmation step was never reached.
        assertNull(ShadowDialog.getLatestDialog());

        row.findViewById(R.id.radio_state_yes).performClick();
        row.findViewById(R.id.btn_state_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已购买记录(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        // The pending list is the one shown, so after the answer it holds no rows and its tab
        // counts 0.
        assertEquals("待处理记录(0)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("2", records("referral_received").get(0).get("state"));
        // The sender's row is polled, not read once, because it may be updated after the
        // referrer's row.
        waitFor(() -> "2".equals(records("referral_sent").get(0).get("state")));
    }

    /**
     * Measures the window's root view at exactly 720 by 1280 and lays it out at that size. It
     * returns true so it can be used inside a polling condition.
     */
    private static boolean layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
