/*
 * Seeds two bank cards for a signed-in doctor and opens the card list the way the withdrawal
 * screen's card management does. It deletes the first card through its confirm dialog, then checks
 * that one card remains both on screen and in the backend records. Rows only exist as views once
 * layOut has measured and placed the window, so every check of rendered rows pairs a layout pass
 * with a child count. Every my_bank request sent during the delete must use https.
 */
package com.elrivia.ui.myBalance;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.myBalance.myyinhangka.MyYinHangKaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The doctor's bank cards: the one he deletes (after confirming) leaves his list and the backend. */
@RunWith(ChatProgramRunner.class)
public class BankCardDeleteTest {

    @Test
    public void bankCardIsDeletedAfterConfirming() {
        DoctorScreens.signIn("doc_card", "孙医生");
        // The insert's result, turned into a string, becomes the cid extra below; the second
        // insert's result is not kept because only its name is checked later.
        String first = DoctorApi.call("insert", "bank_card", map("_owner", "doc_card", "bank_id", "3", "name", "工商银行",
                "logo", "", "number", "6222 0200 0000 1234")).toString();
        DoctorApi.call("insert", "bank_card", map("_owner", "doc_card", "bank_id", "4", "name", "建设银行",
                "logo", "", "number", "6217 0000 0000 5678"));

        // as the withdrawal screen's card management starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyYinHangKaActivity.class)
                .putExtra("type", "1").putExtra("cid", first);
        MyYinHangKaActivity screen = Robolectric.buildActivity(MyYinHangKaActivity.class, intent).setup().get();
        RecyclerView cards = screen.findViewById(R.id.myYHKRecyclerView);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        // The adapter count is awaited first and the child views second, because the adapter can
        // hold two items before any row view exists, and findViewHolderForAdapterPosition gives
        // null for a position with no laid-out holder.
        waitFor(Duration.ZERO, () -> layOut(screen) && cards.getChildCount() == 2);
        View icbc = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("工商银行", text(icbc, R.id.tv_yinhang_name));
        // Tapping delete only opens the confirm dialog; the card stays until the dialog's OK
        // button is tapped, which is why the backend is read only after that click.
        icbc.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, confirm.getClass());
        confirm.findViewById(R.id.common_dialog_ok).performClick();

        waitFor(() -> cards.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> left = records("bank_card");
        assertEquals(1, left.size());
        assertEquals("建设银行", left.get(0).get("name"));
        // Every my_bank request recorded so far, the delete included, must have used https; the
        // request map is the assertion message, so a failure shows which request broke the rule.
        for (Map<String, String> sent : DoctorApi.requests("my_bank")) assertEquals(sent.toString(), "https", sent.get("_scheme"));
        waitFor(Duration.ZERO, () -> layOut(screen) && cards.getChildCount() == 1);
        assertEquals("建设银行", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.tv_yinhang_name));
    }

    /**
     * Measures the whole window at exactly 720 by 1280 pixels and places it at that size so the
     * RecyclerView binds rows. It always returns true, so it can sit before && in a waitFor
     * condition and rerun on every check.
     */
    private static boolean layOut(MyYinHangKaActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
