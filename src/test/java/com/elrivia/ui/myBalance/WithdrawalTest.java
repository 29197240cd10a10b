/*
 * Walks a doctor who has a 2500.00 balance and no card from the balance screen through adding a
 * card, then tries two withdrawals. A withdrawal of 3000 is refused on the device with no balance
 * request sent. A withdrawal of 500 goes through and lowers the balance to 2000.00. Each screen is
 * a separate Robolectric activity built from the intent its predecessor started, and the bank
 * picker's result is handed back by hand with receiveResult. Along the way the card, login and
 * balance requests must all use https.
 */
package com.elrivia.ui.myBalance;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.myBalance.addyinhangka.TianJiaYinHangKaActivity;
import com.elrivia.ui.myBalance.tixian.TiXianActivity;
import com.elrivia.ui.myBalance.xuanzheyinhangka.XuanZheYHKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The balance: a bank card is added, and a withdrawal of more than the balance is refused before it is sent. */
@RunWith(ChatProgramRunner.class)
public class WithdrawalTest {

    @Test
    public void bankCardIsAddedAndAWithdrawalAboveTheBalanceIsRefused() {
        DoctorScreens.signIn("doc_bal", "李医生");
        DoctorApi.call("setProfile", "doc_bal", map("balance", "2500.00"));
        // There is one row in the bank table, so the picker grid below has a single entry and its
        // first child is that bank.
        DoctorApi.call("insert", "bank", map("id", "3", "name", "工商银行", "logo", ""));

        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        waitFor(() -> "2500.00".equals(text(balance, R.id.tv_text_dqye)));
        balance.findViewById(R.id.tv_tixian).performClick();
        // no card yet: the screen asks for one
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Only the start of the message is compared, so the rest of its wording can change without
        // breaking this check.
        assertTrue(((TextView) ask.findViewById(R.id.common_dialog_content)).getText().toString().startsWith("你还没有添加用于提现的银行"));
        ask.findViewById(R.id.common_dialog_ok).performClick();

        TianJiaYinHangKaActivity add = Robolectric.buildActivity(TianJiaYinHangKaActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        waitFor(() -> "李医生".equals(text(add, R.id.tv_user_name)));
        add.findViewById(R.id.ll_xuanzhe_yhk).performClick();
        // The bank picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult, and the same intent is needed again to deliver the
        // result.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        XuanZheYHKActivity banks = Robolectric.buildActivity(XuanZheYHKActivity.class, pick).setup().get();
        RecyclerView grid = banks.findViewById(R.id.selectYHKRecyclerView);
        // measure(0, 0) passes an unspecified size in both directions, and the 1000 by 2000 layout
        // places the grid; both repeat on each check until the adapter has filled the grid with
        // child views.
        waitFor(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 2000);
            return grid.getChildCount() > 0;
        });
        grid.getChildAt(0).performClick();
        // The picker reports its choice with result code 98. Robolectric does not deliver this
        // result on its own, so the next line passes the code and the result intent to the add
        // screen.
        assertEquals(98, shadowOf(banks).getResultCode());
        shadowOf(add).receiveResult(pick, 98, shadowOf(banks).getResultIntent());
        assertEquals("工商银行", text(add, R.id.tv_yinhang_name));
        ((EditText) add.findViewById(R.id.et_bank_number)).setText("6222020000001234");
        ((EditText) add.findViewById(R.id.et_queren_bank_number)).setText("6222020000001234");
        add.findViewById(R.id.tv_confirm).performClick();
        waitFor(add::isFinishing);
        List<Map<String, Object>> cards = records("bank_card");
        assertEquals(1, cards.size());
        // The fields held sixteen unbroken digits, while the stored record holds them in groups of
        // four, the same form the other card tests seed directly.
        assertEquals("6222 0200 0000 1234", cards.get(0).get("number"));
        // the card number, the account and its password go over https only
        assertEquals("https", requests("my_bank").stream().filter(sent -> "add".equals(sent.get("type"))).findFirst().get().get("_scheme"));
        for (Map<String, String> sent : requests("Login.php")) assertEquals(sent.toString(), "https", sent.get("_scheme"));

        // the balance screen goes on to the withdrawal once the card is there
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued, so polling does not consume it
            // before getNextStartedActivity takes it below.
            Intent next = shadowOf(balance).peekNextStartedActivity();
            return next != null && TiXianActivity.class.getName().equals(next.getComponent().getClassName());
        });
        TiXianActivity withdraw = Robolectric.buildActivity(TiXianActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
        waitFor(() -> "2500.00".equals(text(withdraw, R.id.tv_tixian_yuer)));
        assertEquals("工商银行", text(withdraw, R.id.tv_bank_name));
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("3000");
        // The over-balance warning must show as soon as 3000 is typed, before any tap, because
        // 3000 exceeds the 2500.00 shown.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_tixian_chaoer).getVisibility());
        withdraw.findViewById(R.id.tv_confirm_tixian).performClick();
        assertEquals("提现金额超过零钱余额", ShadowToast.getTextOfLatestToast());
        // An empty list of balance requests shows that the refusal happened on the device before
        // anything was sent.
        assertTrue(requests("balance").isEmpty());

        ((EditText) withdraw.findViewById(R.id.et_money)).setText("500");
        withdraw.findViewById(R.id.tv_confirm_tixian).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("https", requests("balance").get(0).get("_scheme"));
        // 2500.00 minus the 500 withdrawn leaves 2000.00 in the backend account.
        assertEquals("2000.00", ((Map<?, ?>) DoctorApi.call("accountInfo", "doc_bal")).get("balance"));
        Map<String, Object> log = records("balance_log").get(0);
        assertEquals("500.00", log.get("money"));
        assertNotNull(log.get("card_id"));
    }
}
