/*
 * Opens ToRenewActivity for an account whose service period ended ten days ago, with a fee of 360
 * and 1.5 per overdue day. It waits for the end date and the fee to load, checks the header fields
 * and the overdue surcharge, then pays by WeChat. It checks that one unpaid order for ten days
 * exists and that the account's etime still equals the old end date.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * ToRenewActivity: the renewal screen shows the account, its end date, the fee and what the days
 * past the end add; paying by WeChat makes an unpaid order (the test device has no WeChat), and
 * the service period stays as it was.
 */
@RunWith(ChatProgramRunner.class)
public class RenewalScreenTest {

    @Test
    public void renewalShowsTheAccountAndItsFeeAndTheWeChatOrderStaysUnpaid() {
        DoctorScreens.signIn("doc_renew", "孙医生");
        // Putting the end date ten days before today is what makes the screen report 10 overdue
        // days, whatever day the test runs.
        String end = LocalDate.now().minusDays(10).toString();
        DoctorApi.activate("doc_renew", "2025-01-01", end);
        DoctorApi.call("setConfig", "xf_money", "360");
        DoctorApi.call("setConfig", "day_money", "1.5");

        // as MainHuActivity's reminder (前往续费) starts it
        ToRenewActivity renew = Robolectric.buildActivity(ToRenewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToRenewActivity.class)).setup().get();
        // Waits until both the end date and the fee have arrived from the backend.
        waitFor(() -> end.equals(text(renew, R.id.ri_qi)) && "360".equals(text(renew, R.id.xf_money)));
        assertEquals("医师宝会员续费", text(renew, R.id.title_text));
        assertEquals("孙医生", text(renew, com.calvono.publicframework.R.id.name));
        assertEquals("doc_renew", text(renew, R.id.xu_hao));
        assertEquals("(过期10天)", text(renew, R.id.text_guoqi_time));
        // Ten overdue days times a day_money of 1.5 gives 15.0.
        assertEquals("+15.0元", text(renew, R.id.text_guoqi_money));

        ((RadioButton) renew.findViewById(R.id.weixin_recharge)).setChecked(true);
        renew.findViewById(R.id.layout_instant_recharge).performClick();
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> orders = records("order");
        assertEquals(1, orders.size());
        // The order's day count matches the ten overdue days shown above.
        assertEquals("10", orders.get(0).get("days"));
        // As in the points test, a paytype of 1 goes with the WeChat choice, and an is_pay of 0
        // means the order is unpaid.
        assertEquals("1", orders.get(0).get("paytype"));
        assertEquals("0", orders.get(0).get("is_pay"));
        // The unpaid order leaves the service period's end unchanged.
        assertEquals(end, ((Map<?, ?>) DoctorApi.call("accountInfo", "doc_renew")).get("etime"));
    }
}
