/*
 * Checks that the phone-binding screen changes an account's number only after a slide puzzle and a
 * matching texted code. One test walks the full path: the current number is refused, a new number
 * opens the puzzle screen, the puzzle result sends an SMS whose code is read back from the fake
 * backend, a wrong code is rejected without any update request, and the right code binds the
 * number over https. The second test cuts the network before the code request and checks that no
 * progress dialog or SMS is left behind.
 */
package com.elrivia.ui.setting;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.VeriftyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Binding a new phone number: the same number is refused, a code is texted after the puzzle, and only that code binds it. */
@RunWith(ChatProgramRunner.class)
public class PhoneBindingTest {

    @Test
    public void newPhoneIsBoundOnlyWithTheTextedCode() {
        DoctorScreens.signIn("doc_tel", "郑医生");
        // as the user centre starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdataPhoneActivity.class).putExtra("mobile", "13500000000");
        UpdataPhoneActivity screen = Robolectric.buildActivity(UpdataPhoneActivity.class, intent).setup().get();
        type(screen, R.id.updata_phone, "13500000000");
        screen.findViewById(R.id.mTvGetCode).performClick();
        // The typed number equals the "mobile" extra the screen was started with, so it is refused
        // with a toast.
        assertEquals("您已经绑定该手机号", ShadowToast.getTextOfLatestToast());
        // A refused number must not open the puzzle screen, so nothing has been queued to start.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        type(screen, R.id.updata_phone, "13911112222");
        screen.findViewById(R.id.mTvGetCode).performClick();
        Intent puzzle = shadowOf(screen).getNextStartedActivity();
        assertEquals(VeriftyActivity.class.getName(), puzzle.getComponent().getClassName());
        // the slide puzzle solved, as it answers
        shadowOf(screen).receiveResult(puzzle, 1001, new Intent().putExtra("result", 1));
        // The code button's text ending in "秒" means its countdown began. Exactly one SMS record
        // means the code was sent once.
        waitFor(() -> text(screen, R.id.mTvGetCode).endsWith("秒") && records("sms").size() == 1);
        Map<String, Object> sms = records("sms").get(0);
        assertEquals("13911112222", sms.get("mobile"));
        String code = String.valueOf(sms.get("code"));

        // The typed code must differ from the texted one. If the texted code is "000000" the test
        // types "111111", and otherwise it types "000000".
        type(screen, R.id.yzm_editText, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.expert_submit).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must be stopped on the device: no binding request reaches the backend.
        assertTrue(requests("updateinformation").isEmpty());

        type(screen, R.id.yzm_editText, code);
        screen.findViewById(R.id.expert_submit).performClick();
        waitFor(() -> screen.isFinishing() && "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the account back from the fake backend to prove the new number was stored, not
        // just announced by the toast.
        assertEquals("13911112222", ((Map<?, ?>) DoctorApi.call("accountInfo", "doc_tel")).get("mobile"));
        assertEquals("https", requests("Senddx.php").get(0).get("_scheme"));
        assertEquals("https", requests("updateinformation").get(0).get("_scheme"));
    }

    @Test
    public void withoutNetworkTheCodeRequestLeavesNoProgressShowing() {
        DoctorScreens.signIn("doc_tel_off", "郑医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdataPhoneActivity.class).putExtra("mobile", "13500000000");
        UpdataPhoneActivity screen = Robolectric.buildActivity(UpdataPhoneActivity.class, intent).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(screen, R.id.updata_phone, "13911112222");
        screen.findViewById(R.id.mTvGetCode).performClick();
        Intent puzzle = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(puzzle, 1001, new Intent().putExtra("result", 1));
        waitFor(() -> "请连接网络!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed request must close or never open its progress dialog.
        assertNull(DoctorScreens.dialog());
        assertTrue(records("sms").isEmpty());
    }
}
