/*
 * A signed-in doctor whose saved profile names a referrer fills in and sends the referral form.
 * The test checks the success toast, and that the sent row names both the sender and the referrer.
 * It also checks that the received row links back through s_id and carries the product, and that
 * the second tab counts one referral waiting for purchase.
 */
package com.elrivia.ui.referrer;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.elrivia.bean.UserBean;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;
import com.elrivia.ui.referrer.activity.ReferrerSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The referrer programme: a doctor sends a referral; it reaches the referrer and counts as open. */
@RunWith(ChatProgramRunner.class)
public class ReferralTest {

    @Test
    public void referralIsSentToTheReferrer() {
        UserBean user = DoctorScreens.signIn("doc_refs", "褚医生");
        // The referrer set on the user is saved through UserManager, so the send screen has a
        // receiver when it reads the signed-in user.
        user.setReferrer("ref_lin");
        UserManager.INSTANCE.save(user);

        ReferrerSendActivity send = Robolectric.buildActivity(ReferrerSendActivity.class).setup().get();
        type(send, R.id.edit_username, "王大爷");
        type(send, R.id.edit_phone, "13700000000");
        type(send, R.id.edit_address, "东街3号");
        type(send, R.id.edit_product_name, "血糖仪");
        type(send, R.id.edit_product_count, "2");
        send.findViewById(R.id.btn_confirm).performClick();
        // Waits for both the toast and the received row, since the row may be written after the
        // toast is shown.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()) && records("referral_received").size() == 1);

        Map<String, Object> sent = records("referral_sent").get(0);
        assertEquals("doc_refs", sent.get("kh_username"));
        assertEquals("ref_lin", sent.get("ref_username"));
        Map<String, Object> received = records("referral_received").get(0);
        // s_id holds the sent row's id, which ties the two records together.
        assertEquals(sent.get("id"), received.get("s_id"));
        assertEquals("血糖仪", received.get("product_name"));
        TabLayout tabs = send.findViewById(R.id.tab_layout);
        // The second tab shows referrals waiting for purchase, and it polls until its label counts
        // the new one.
        waitFor(() -> "待购买记录(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
    }
}
