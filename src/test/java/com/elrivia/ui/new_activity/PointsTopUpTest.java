/*
 * Tops up a doctor's points through RechargeIntegralActivity, against the DoctorApi test backend.
 * The test seeds a balance of 120, two packages and two config values, then waits until both the
 * balance and the package list have loaded. It lays the screen out by hand so that the list's rows
 * exist, picks the 500-point package and checks its price. It then pays by WeChat and checks three
 * things: the toast, one order record still marked unpaid, and a balance that has not moved.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Topping up points: a package is picked and its price shows; paid by WeChat it stays an unpaid order (no WeChat here). */
@RunWith(ChatProgramRunner.class)
public class PointsTopUpTest {

    @Test
    public void pointsTopUpStaysUnpaid() {
        DoctorScreens.signIn("doc_jf", "钱医生");
        // This value is the balance the screen shows in tv_integral_balance, both before and after
        // the payment attempt.
        DoctorApi.call("setProfile", "doc_jf", map("integral_return_cash", "120"));
        DoctorApi.call("setConfig", "bl", "0.1");
        DoctorApi.call("setConfig", "title", "充值说明");
        // The two packages are seeded, yet the wait below expects the adapter to report three
        // items for them.
        DoctorApi.call("setConfig", "jf", Arrays.asList(map("jf", "100", "m", "10"), map("jf", "500", "m", "50")));

        // as the points screen starts it (RechargeIntegralActivity.start)
        RechargeIntegralActivity screen = Robolectric.buildActivity(RechargeIntegralActivity.class).setup().get();
        RecyclerView packages = screen.findViewById(R.id.recycler_integral_list_view);
        waitFor(() -> "120".equals(text(screen, R.id.tv_integral_balance)) && packages.getAdapter().getItemCount() == 3);
        // Each check measures and lays out the window again; layOut always returns true, so only
        // the child count decides the wait.
        waitFor(Duration.ZERO, () -> layOut(screen) && packages.getChildCount() == 3);
        // findViewHolderForAdapterPosition finds only rows that have been laid out, which is why
        // the layout pass above is needed; position 1 holds the 500-point package, as the next
        // line checks.
        View fiveHundred = packages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("500积分", text(fiveHundred, R.id.tvJiFen));
        fiveHundred.performClick();
        // The price is the chosen package's m value, 50, shown with the currency sign.
        assertEquals("￥50", text(screen, R.id.tv_integral_recharge_price));

        screen.findViewById(R.id.btn_wechat_pay).performClick();
        screen.findViewById(R.id.btn_pay_confirm).performClick();
        // The order has already been recorded when this toast shows.
        waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> orders = records("order");
        assertEquals(1, orders.size());
        assertEquals("pay2", orders.get(0).get("pay_action"));
        assertEquals("500", orders.get(0).get("jf"));
        // A paytype of 1 goes with the WeChat button tapped above, and an is_pay of 0 marks the
        // order unpaid.
        assertEquals("1", orders.get(0).get("paytype"));
        assertEquals("0", orders.get(0).get("is_pay"));
        assertEquals("120", text(screen, R.id.tv_integral_balance));
    }

    /**
     * Measures the decor view at exactly 720 by 1280 and lays it out from the origin, so the
     * RecyclerView creates its child rows; it returns true so it can sit inside a waitFor
     * condition.
     */
    private static boolean layOut(RechargeIntegralActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
