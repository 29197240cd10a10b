/*
 * Tests AddGroupPayDialog, which is built from the owner's payee data, a fee string and a callback
 * that counts applications. setUp seeds an owner whose profile has a real name and both payment
 * codes, and supplies a themed plain activity to host the dialog. payee fetches that owner's data
 * from the backend with a get_user_info form POST and parses it into PayPhoto. The first test
 * checks the name, the fee and the Alipay choice, then that closing does not apply while tv_click
 * applies once and closes. The second passes an empty WeChat code and expects Alipay alone to be
 * offered.
 */
package com.elrivia.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elrivia.bean.PayPhoto;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Joining a charging alliance: the fee dialog shows the owner's payee name, the fee and the payment
 * codes the backend hands out for the owner; only "我已付款" goes on to the application.
 */
@RunWith(ChatProgramRunner.class)
public class AddGroupPayDialogTest {

    private Activity activity;
    /**
     * Incremented by the dialog's callback; it stays 0 unless the paid button runs.
     */
    private int applications;

    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("owner_zhao", "pw", null);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("realname", "赵医生");
        profile.put("wechat_code", "/upload/4/wx.png");
        profile.put("alipay_code", "/upload/4/ali.png");
        DoctorApi.call("setProfile", "owner_zhao", profile);
        // A bare Activity hosts the dialog; setTheme gives it DoctorTheme before the dialog
        // inflates its views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.DoctorTheme);
    }

    /** The payee of the owner as NewGroupFragment asks for it (get_user_info) and parses it. */
    private static PayPhoto payee(String owner) throws Exception {
        Request request = new Request.Builder().url("https://www.clinic-group.example/api/Query.php?")
                .post(new FormBody.Builder().add("action", "get_user_info").add("owner", owner).build()).build();
        // try-with-resources closes the response once its body string has been read, which can
        // happen only once.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), PayPhoto.class);
        }
    }

    private String text(AddGroupPayDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePayeeAndFeeAndGoesOnOnlyWhenPaid() throws Exception {
        // The fee goes in as the string "200" and is shown unchanged in tv_price.
        AddGroupPayDialog dialog = new AddGroupPayDialog(activity, payee("owner_zhao"), "200", () -> applications++);
        dialog.show();

        assertEquals("赵医生", text(dialog, R.id.tv_name));
        assertEquals("200", text(dialog, R.id.tv_price));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_zfb).getVisibility());

        dialog.findViewById(R.id.ll_zfb).performClick();
        // Choosing Alipay shows its marker view_zfb and sets the WeChat marker to INVISIBLE, which
        // keeps its space.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_zfb).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.view_wx).getVisibility());

        dialog.findViewById(R.id.img_close).performClick();
        // The dismissal is posted, so the main looper is idled before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(0, applications);

        // The same dialog is shown again after closing; tv_click then runs the callback once and
        // dismisses.
        dialog.show();
        dialog.findViewById(R.id.tv_click).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, applications);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOwnerWithOnlyAnAlipayCodeOffersOnlyAlipay() throws Exception {
        Map<String, Object> profile = new LinkedHashMap<>();
        // Only wechat_code is passed, as an empty string; with one code left, the first option row
        // takes the Alipay label and the separate ll_zfb row is not shown.
        profile.put("wechat_code", "");
        DoctorApi.call("setProfile", "owner_zhao", profile);

        AddGroupPayDialog dialog = new AddGroupPayDialog(activity, payee("owner_zhao"), "200", () -> applications++);
        dialog.show();

        assertEquals("支付宝支付", text(dialog, R.id.tv_wx));
        assertTrue(dialog.findViewById(R.id.ll_zfb).getVisibility() != View.VISIBLE);
    }
}
