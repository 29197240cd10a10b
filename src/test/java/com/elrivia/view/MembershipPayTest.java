/*
 * Signs a doctor in, clears his head picture, stores one membership plan and opens the pay screen
 * with the extras the members' gate passes. It waits for the plan list and the account shown in
 * xu_hao, clicks the only plan, then picks WeChat in the pay dialog. After the install toast, one
 * order of type 2 must exist with is_pay 0, and the account must report no membership.
 */
package com.elrivia.view;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorScreens;

/**
 * The membership screen: a plan paid by WeChat becomes an unpaid order; the test device has no
 * WeChat, so nothing is paid and the account stays no member.
 */
@RunWith(ChatProgramRunner.class)
public class MembershipPayTest {

    @Test
    public void weChatPaymentStaysUnpaid() {
        DoctorScreens.signIn("doc_pay", "吴医生");
        DoctorApi.call("setProfile", "doc_pay", map("head", ""));
        // Of the three prices, the screen shows present_price, 298, as the checks below expect.
        DoctorApi.call("insert", "member_type", map("id", "2", "type_name", "一年会员", "original_price", "398",
                "present_price", "298", "tj_price", "268"));
        // as the members' gate starts it (StatusPopWindow.Jiaofei)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiveMoney.class)
                .putExtra("name", "吴医生").putExtra("hao", "doc_pay").putExtra("qi", "");
        GiveMoney screen = Robolectric.buildActivity(GiveMoney.class, intent).setup().get();
        ListView plans = screen.findViewById(R.id.listview);
        // Both the one-item adapter and the account in xu_hao must be ready before the row is
        // read.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1
                && "doc_pay".equals(((TextView) screen.findViewById(R.id.xu_hao)).getText().toString()));
        // The row view is taken straight from the adapter instead of waiting for the list to lay
        // out, then passed to performItemClick as the clicked view.
        View plan = plans.getAdapter().getView(0, null, plans);
        assertEquals("¥298", ((TextView) plan.findViewById(R.id.now_money_one)).getText().toString());
        plans.performItemClick(plan, 0, 0);

        Dialog payWith = ShadowDialog.getLatestDialog();
        TextView weChat = payWith.findViewById(R.id.mTvPaizhao);
        // The dialog's WeChat choice carries the plan's present price, 298.
        assertEquals("微信支付298", weChat.getText().toString());
        weChat.performClick();
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        // The order exists even though the client check stopped the payment: its type_id is the
        // plan's id 2 and is_pay stays 0.
        List<Map<String, Object>> orders = records("order");
        assertEquals(1, orders.size());
        assertEquals("2", orders.get(0).get("type_id"));
        assertEquals("0", orders.get(0).get("is_pay"));
        assertFalse((Boolean) ((Map<?, ?>) DoctorApi.call("accountInfo", "doc_pay")).get("member"));
    }
}
