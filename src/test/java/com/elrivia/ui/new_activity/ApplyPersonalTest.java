/*
 * Seeds a doctor profile and a referrer doctor, then opens the personal profile form and checks
 * that it shows the profile, with the title name looked up from its code. A blank name is refused
 * with a toast and nothing is sent. Next a name, a fee and a referrer username are typed, and the
 * form fills in the referrer's real name. Finally the submitted updateinformation data, the
 * locally stored referrer and a new ref_kh client record are checked in that order.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The personal profile form: it shows the doctor's profile, refuses a blank name, finds the referrer typed in and sends the changes with him. */
@RunWith(ChatProgramRunner.class)
public class ApplyPersonalTest {

    @Test
    public void profileIsChangedWithAReferrer() throws Exception {
        DoctorScreens.signIn("doc_apply", "周医生");
        DoctorApi.call("setProfile", "doc_apply", map("position", "C", "zw", "0", "dwname", "第一医院", "price", "20"));
        // The profile keeps only the title code "C"; this row gives the name the form must show
        // for that code.
        DoctorApi.call("insert", "title", map("name", "主治医师", "number", "C"));
        DoctorApi.seedDoctor("ref_lin_001", "pw123456", null);
        DoctorApi.call("setProfile", "ref_lin_001", map("realname", "林主任"));

        // as the home tab's referrer entry and the user info screen start it
        ApplypersonalActivity form = Robolectric.buildActivity(ApplypersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplypersonalActivity.class)).setup().get();
        waitFor(() -> "周医生".equals(text(form, R.id.expert_name)));
        assertEquals("主治医师", text(form, R.id.expert_yishengjibie));
        assertEquals("第一医院", text(form, R.id.expert_danwei));
        assertEquals("20", text(form, R.id.expert_wenzhen_fee));

        type(form, R.id.expert_name, "");
        form.findViewById(R.id.expert_submit).performClick();
        // Only the toast is awaited, and updateinformation must then still have no requests,
        // showing that the blank name stopped the submit before anything was sent.
        waitFor(() -> "请填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requests("updateinformation").isEmpty());

        type(form, R.id.expert_name, "周明");
        type(form, R.id.expert_wenzhen_fee, "30");
        type(form, R.id.expert_tuijianren, "ref_lin_001");
        // Once the username is typed, the form looks up the referrer and rewrites the field as his
        // real name, a space and the username.
        waitFor(() -> "林主任 ref_lin_001".equals(text(form, R.id.expert_tuijianren)));
        form.findViewById(R.id.expert_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("https", requests("updateinformation").get(0).get("_scheme"));

        // The data parameter is a JSON string; its six fields are joined with | into one string,
        // so a single assertion shows them all.
        JSONObject sent = new JSONObject(requests("updateinformation").get(0).get("data"));
        // position is still sent as the code "C", not as the title name the form displayed.
        assertEquals("周明|C|第一医院|30|ref_lin_001|林主任", sent.getString("realname") + "|" + sent.getString("position") + "|"
                + sent.getString("dwname") + "|" + sent.getString("price") + "|" + sent.getString("ref") + "|" + sent.getString("ref_name"));
        // Besides being sent in the data, the referrer username must also be kept in
        // UserManager.INSTANCE.
        assertEquals("ref_lin_001", UserManager.INSTANCE.getReferrer());
        // the referrer gains the doctor as his client
        waitFor(() -> !DoctorApi.records("ref_kh").isEmpty());
        // ref_username holds the referrer and kh_username holds the doctor who submitted the form.
        Map<String, Object> client = DoctorApi.records("ref_kh").get(0);
        assertEquals("ref_lin_001|doc_apply", client.get("ref_username") + "|" + client.get("kh_username"));
    }
}
