/*
 * Sets both payment-code images on the doctor's profile through DoctorApi, opens PayCodeActivity
 * and waits until the WeChat and Alipay button rows show. Tapping the WeChat delete button must
 * hide only the WeChat row and clear only wechat_code. The test reads the account back through
 * accountInfo, where the Alipay code stays, and the Alipay row stays shown.
 */
package com.elrivia.ui.paycode;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

/** The doctor's payment codes (QR codes patients pay to; opened from the user info screen): shown as the server keeps them, one deleted. */
@RunWith(ChatProgramRunner.class)
public class PayCodeTest {

    @Test
    public void savedCodesShowAndTheWeChatOneIsDeleted() {
        DoctorScreens.signIn("doc_paycode", "钱医生");
        DoctorApi.call("setProfile", "doc_paycode", map("wechat_code", "upload/wx.png", "alipay_code", "upload/ali.png"));
        PayCodeActivity screen = Robolectric.buildActivity(PayCodeActivity.class).setup().get();
        View wechat = screen.findViewById(R.id.ll_wechat_buttons);
        View alipay = screen.findViewById(R.id.ll_alipay_buttons);
        // The rows show only after the profile has loaded, so the test waits for both.
        waitFor(() -> wechat.getVisibility() == View.VISIBLE && alipay.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_wechat_image_delete).performClick();
        waitFor(() -> wechat.getVisibility() != View.VISIBLE);
        Map<?, ?> account = (Map<?, ?>) DoctorApi.call("accountInfo", "doc_paycode");
        // The deleted code is stored as an empty string in the account map.
        assertEquals("", account.get("wechat_code"));
        assertEquals("upload/ali.png", account.get("alipay_code"));
        assertEquals(View.VISIBLE, alipay.getVisibility());
    }
}
