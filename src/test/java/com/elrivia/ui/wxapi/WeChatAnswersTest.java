/*
 * Checks the two WeChat entry screens with answers packed the way WeChat delivers them. The top-up
 * test signs a doctor in with a balance of 120 and a points config, selects the first package,
 * pays by WeChat to create one order, then feeds the pay entry a cancel and later a success. The
 * cancel must leave the order and the shown balance untouched; before the success the test marks
 * the order paid and sets the balance to 220 itself. Both tests build their intents through the
 * same fromWeChat helper.
 */
package com.elrivia.ui.wxapi;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.RechargeIntegralActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** WeChat's answers: to a points top-up (a cancel leaves it unpaid; once paid, the test's own call, the balance is read again) and to a share. */
@RunWith(ChatProgramRunner.class)
public class WeChatAnswersTest {

    @Test
    public void topUpAnswerCancelledStaysUnpaidAndPaidRefreshesBalance() {
        DoctorScreens.signIn("doc_wxpay", "孙医生");
        DoctorApi.call("setProfile", "doc_wxpay", map("integral_return_cash", "120"));
        DoctorApi.call("setConfig", "bl", "0.1");
        // The balance shown and the two packages waited for below come from these profile and
        // config values.
        DoctorApi.call("setConfig", "jf", Arrays.asList(map("jf", "100", "m", "10")));
        RechargeIntegralActivity screen = Robolectric.buildActivity(RechargeIntegralActivity.class).setup().get();
        RecyclerView packages = screen.findViewById(R.id.recycler_integral_list_view);
        // Waits for the balance and both adapter items before laying out, since the rows are
        // clicked by position.
        waitFor(() -> "120".equals(text(screen, R.id.tv_integral_balance)) && packages.getAdapter().getItemCount() == 2);
        // The window is laid out on each check so the two rows exist as children; layOut always
        // returns true, so only the child count decides.
        waitFor(Duration.ZERO, () -> layOut(screen) && packages.getChildCount() == 2);
        // Picks package 0, then WeChat, then confirms; the confirm creates the order record waited
        // for next.
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.btn_wechat_pay).performClick();
        screen.findViewById(R.id.btn_pay_confirm).performClick();
        waitFor(() -> records("order").size() == 1);
        Map<String, Object> order = records("order").get(0);

        // An errCode of -2 gets the cancel toast and closes the entry without touching the order
        // or the balance.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2)).setup().get();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertEquals("0", records("order").get(0).get("is_pay"));
        assertEquals("120", text(screen, R.id.tv_integral_balance));

        // markPaid needs the order_id kept from the first record; the 220 balance can only appear
        // if the screen asks for it again after the entry closes.
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        DoctorApi.call("setProfile", "doc_wxpay", map("integral_return_cash", "220"));
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0)).setup().get();
        assertTrue(paid.isFinishing());
        waitFor(() -> "220".equals(text(screen, R.id.tv_integral_balance)));
    }

    /** WeChat's answer to a share (records and chats share by WeChat): the entry takes it and closes. */
    @Test
    public void shareAnswerClosesTheEntry() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // A share answer goes to WXEntryActivity rather than the pay entry, here with errCode 0.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp, WXEntryActivity.class)).setup().get();
        assertTrue(entry.isFinishing());
    }

    /**
     * A pay answer needs only its errCode; the rest of the intent comes from the general overload.
     */
    private static Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return fromWeChat(resp, WXPayEntryActivity.class);
    }

    /** The intent WeChat starts an entry with: its answer and the SDK's checks. */
    private static Intent fromWeChat(BaseResp resp, Class<?> entry) {
        Bundle extras = new Bundle();
        // toBundle writes the answer's fields into the extras the entry reads back.
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 1, "com.tencent.mm"));
    }

    /**
     * Lays the window out at a fixed 720 by 1280 and returns true so it can sit inside a boolean
     * wait condition.
     */
    private static boolean layOut(RechargeIntegralActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
