/*
 * Seeds a balance and two cards, opens the withdrawal screen, follows its card picker into the
 * card list, chooses the other card and withdraws part of the balance to it. The withdrawal screen
 * and the picker run as two Robolectric activities. The picker is built from the intent the
 * withdrawal screen started, and the choice is read back on the withdrawal screen once the picker
 * finishes. The balance_log record must then name the chosen card.
 */
package com.elrivia.ui.myBalance;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.myBalance.myyinhangka.MyYinHangKaActivity;
import com.elrivia.ui.myBalance.tixian.TiXianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** The withdrawal screen: the doctor chooses another of his cards, and the money goes to that card. */
@RunWith(ChatProgramRunner.class)
public class WithdrawalCardChoiceTest {

    @Test
    public void chosenCardTakesTheWithdrawal() {
        DoctorScreens.signIn("doc_pick", "周医生");
        // 800.00 leaves room for the 300 withdrawn below, so the withdrawal is not refused as
        // being above the balance.
        DoctorApi.call("setProfile", "doc_pick", map("balance", "800.00"));
        String icbc = DoctorApi.call("insert", "bank_card", map("_owner", "doc_pick", "bank_id", "3", "name", "工商银行",
                "logo", "", "number", "6222 0200 0000 1234")).toString();
        String ccb = DoctorApi.call("insert", "bank_card", map("_owner", "doc_pick", "bank_id", "4", "name", "建设银行",
                "logo", "", "number", "6217 0000 0000 5678")).toString();

        TiXianActivity withdraw = Robolectric.buildActivity(TiXianActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TiXianActivity.class)).setup().get();
        // The screen opens on the second card inserted, as the cid check below confirms, so
        // choosing the first card is a real change of card.
        waitFor(() -> "建设银行".equals(text(withdraw, R.id.tv_bank_name)));
        withdraw.findViewById(R.id.ll_xuanzhe_yhk).performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        // The type extra is "2" here, while the card management start in the delete test passes
        // "1"; cid carries the id of the card the withdrawal screen currently shows.
        assertEquals("2", pick.getStringExtra("type"));
        assertEquals(ccb, pick.getStringExtra("cid"));

        MyYinHangKaActivity cards = Robolectric.buildActivity(MyYinHangKaActivity.class, pick).setup().get();
        RecyclerView list = cards.findViewById(R.id.myYHKRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitFor(Duration.ZERO, () -> layOut(cards) && list.getChildCount() == 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("工商银行", text(first, R.id.tv_yinhang_name));
        // Tapping ll_select on the row must both finish the picker and update the withdrawal
        // screen's bank name and number straight away, since no waitFor comes between them.
        first.findViewById(R.id.ll_select).performClick();
        assertEquals(true, cards.isFinishing());
        assertEquals("工商银行", text(withdraw, R.id.tv_bank_name));
        assertEquals("6222 0200 0000 1234", text(withdraw, R.id.tv_bank_number));

        ((EditText) withdraw.findViewById(R.id.et_money)).setText("300");
        withdraw.findViewById(R.id.tv_confirm_tixian).performClick();
        // The withdrawal counts as sent once the screen finishes; only then is the first
        // balance_log record read.
        waitFor(withdraw::isFinishing);
        Map<String, Object> log = records("balance_log").get(0);
        // String.valueOf lets card_id match the inserted id's text whether the record holds it as
        // a number or as a string.
        assertEquals(icbc, String.valueOf(log.get("card_id")));
        assertEquals("工商银行", log.get("name"));
    }

    /**
     * Uses the same exact 720 by 1280 measure and layout as the delete test, returning true for
     * use inside a waitFor condition.
     */
    private static boolean layOut(MyYinHangKaActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
