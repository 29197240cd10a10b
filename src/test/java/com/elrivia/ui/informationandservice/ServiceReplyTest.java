/*
 * Drives the doctor-side service screens under Robolectric. Each test resets the fake backend
 * through DoctorApi, seeds a doctor whose profile matches one inserted request, signs in, and
 * opens ServiceSingleActivity with the signed-in account. It then clicks the single row and builds
 * ServiceDetailsActivity from the intent that click recorded. The first test stores a signature
 * path and submits a remark through NoReturnView, then expects ReplyView, one request_reply record
 * carrying the remark and both usernames, and the reply again on a fresh screen. The second leaves
 * the signature out and expects a toast and no record.
 */
package com.elrivia.ui.informationandservice;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.ui.consulting.Doctors.find;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.ui.consulting.Doctors.row;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elrivia.bean.AccountData;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.informationandservice.view.NoReturnView;
import com.elrivia.ui.informationandservice.view.ReplyView;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Information and services: a patient's request opened on its details and answered with the doctor's signed reply. */
@RunWith(ChatProgramRunner.class)
public class ServiceReplyTest {

    @Test
    public void requestIsAnsweredFromItsDetails() throws Exception {
        // Reset first so that records("request_reply") counts only what this test writes. The
        // profile's province, city, department and category equal the inserted request's, which
        // makes it the row the listing shows.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_fan", "pw", null);
        DoctorApi.call("setProfile", "doc_fan", map("sheng", "江苏省", "shi", "南京市", "ks", "内科", "category", "1"));
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "南京市", "category", "1", "department", "内科",
                "name", "张三", "servicedemand", "上门测血压", "jkb_username", "patient_zhang", "addtime", "1700000000"));
        signIn("doc_fan");
        // the electronic signature the doctor drew (SignatureActivity keeps its path under this key)
        File sign = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png");
        // The bytes are written so that the path stored next under DianZi_QianZhang names a file
        // that exists.
        Files.write(sign.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        PreferencesUtil.put(RuntimeEnvironment.getApplication(), "DianZi_QianZhang", sign.getPath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSingleActivity.class);
        // The listing reads the account from the userInfo extra, so the intent is built from the
        // user that signIn has just stored.
        intent.putExtra("userInfo", AccountData.obtain(UserManager.INSTANCE.getUser()));
        ServiceSingleActivity requests = Robolectric.buildActivity(ServiceSingleActivity.class, intent).setup().get();
        // Loading is asynchronous. The condition checks that the list exists before asking its
        // adapter, so an early poll does not throw; a count other than 1 keeps waiting until the
        // wait gives up.
        waitFor(() -> list(requests, R.id.rv) != null && list(requests, R.id.rv).getAdapter().getItemCount() == 1);
        row(list(requests, R.id.rv), 0).performClick();
        // Robolectric only records started activities, so the details screen is built by hand from
        // the intent the row click left on the listing.
        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup().get();

        // With no reply stored yet, the details screen shows the NoReturnView form.
        waitFor(() -> find(details.getWindow().getDecorView(), NoReturnView.class) != null);
        NoReturnView form = find(details.getWindow().getDecorView(), NoReturnView.class);
        ((TextView) form.findViewById(R.id.remark_tv)).setText("明天上午上门");
        // btn1 submits the remark typed into remark_tv.
        form.findViewById(R.id.btn1).performClick();

        waitFor(() -> find(details.getWindow().getDecorView(), ReplyView.class) != null);
        assertEquals("明天上午上门", text(find(details.getWindow().getDecorView(), ReplyView.class), R.id.reply_tv));
        // The backend must hold exactly one reply, tied to both the doctor and the patient of the
        // request.
        List<Map<String, Object>> replies = records("request_reply");
        assertEquals(1, replies.size());
        assertEquals("明天上午上门", replies.get(0).get("remark"));
        assertEquals("doc_fan", replies.get(0).get("ysb_username"));
        assertEquals("patient_zhang", replies.get(0).get("jkb_username"));

        // opened again, the details show the stored reply instead of the form
        ServiceDetailsActivity again = Robolectric.buildActivity(ServiceDetailsActivity.class, details.getIntent()).setup().get();
        // A fresh activity built from the same intent loads again from the backend. The null
        // NoReturnView below shows that the form is absent from the view tree, not merely covered
        // by the reply.
        waitFor(() -> find(again.getWindow().getDecorView(), ReplyView.class) != null);
        assertEquals("明天上午上门", text(find(again.getWindow().getDecorView(), ReplyView.class), R.id.reply_tv));
        assertEquals(null, find(again.getWindow().getDecorView(), NoReturnView.class));
    }

    @Test
    public void replyWithoutASignatureAsksForOne() throws Exception {
        // Same setup as the first test, except that no signature path is put in preferences.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_fan", "pw", null);
        DoctorApi.call("setProfile", "doc_fan", map("sheng", "江苏省", "shi", "南京市", "ks", "内科", "category", "1"));
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "南京市", "category", "1", "department", "内科",
                "name", "张三", "servicedemand", "上门测血压", "jkb_username", "patient_zhang", "addtime", "1700000000"));
        signIn("doc_fan");
        // no electronic signature drawn yet

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSingleActivity.class);
        intent.putExtra("userInfo", AccountData.obtain(UserManager.INSTANCE.getUser()));
        ServiceSingleActivity requests = Robolectric.buildActivity(ServiceSingleActivity.class, intent).setup().get();
        waitFor(() -> list(requests, R.id.rv) != null && list(requests, R.id.rv).getAdapter().getItemCount() == 1);
        row(list(requests, R.id.rv), 0).performClick();
        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup().get();

        waitFor(() -> find(details.getWindow().getDecorView(), NoReturnView.class) != null);
        NoReturnView form = find(details.getWindow().getDecorView(), NoReturnView.class);
        ((TextView) form.findViewById(R.id.remark_tv)).setText("明天上午上门");
        form.findViewById(R.id.btn1).performClick();

        // The submit ends in the toast asking for a signature, and a count of zero shows that no
        // reply reached the backend.
        waitFor(() -> "请选择签名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, records("request_reply").size());
    }
}
