/*
 * Drives two health-information flows end to end against the in-process doctor backend (DoctorApi)
 * and Robolectric activities. In the first, a hospital entry is seeded under parent category 4 and
 * its detail screen is opened directly, with the extras the list would pass. Its register button
 * then leads into the booking screen, whose second layout must show the entry's fields. In the
 * second, the test goes from the home screen through the information list into a team entry,
 * selects the doctors tab, and checks that the listed doctor's phone button dials and that the
 * online button sends a case carrying the doctor's price and username. Each step builds the next
 * activity from the intent the previous one recorded as started.
 */
package com.elrivia.ui.famousdoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.base.better.kotlin.helper.BundleKt;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.disease.JBTypeFramgBean;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.ui.selectdisease.JBTypeActivityV2;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseSendActivity;
import com.elrivia.utils.PreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * An entry of the health information: a hospital's books an appointment (its booking details show);
 * one naming doctors lists them, each to be dialled or sent a case.
 */
@RunWith(ChatProgramRunner.class)
public class AppointmentBookingTest {

    @Test
    public void hospitalEntryOpensItsBookingDetails() {
        // Resetting first keeps records left by other tests out of what this test seeds and reads
        // back.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_yy", "pw", null);
        // Insert returns the new record's id, kept as a string because the intent and the JSON
        // bean both carry it that way; t2, t3 and t4 reappear later in the booking screen's
        // expert, account and payment fields.
        String id = DoctorApi.call("insert", "recommend", map("category_id", "41", "category_pid", "4",
                "city", "杭州市", "title", "西湖人民医院", "t1", "西湖人民医院", "t2", "王专家 周一上午",
                "t3", "西湖医院公众号", "t4", "扫码付款")).toString();
        signIn("doc_yy");

        // as the health information list opens an entry of the hospitals (category 4)
        JBTypeFramgBean.JBTypeFrBean entry = new Gson().fromJson(
                "{\"id\":" + id + ",\"category_pid\":\"4\",\"title\":\"西湖人民医院\"}", JBTypeFramgBean.JBTypeFrBean.class);
        // The bean holds only id, category_pid and title; type "3" and leibieNameId "4" are what
        // this category's entry passes, and with them the register button is expected to be
        // visible.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("id", id).putExtra("data", entry).putExtra("type", "3").putExtra("leibieNameId", "4");
        ProductdetailActivity detail = Robolectric.buildActivity(ProductdetailActivity.class, open).setup().get();
        View register = detail.findViewById(R.id.btn_register);
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();

        // getNextStartedActivity pops the intent the click recorded; Robolectric does not launch
        // it, so the booking activity is built from that intent by hand.
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(YuYueGuaHaoActivity.class.getName(), book.getComponent().getClassName());
        // The booking screen receives type "2" and shows its second layout, linear_yygh_two,
        // filled from the entry.
        assertEquals("2", book.getStringExtra("type"));
        YuYueGuaHaoActivity booking = Robolectric.buildActivity(YuYueGuaHaoActivity.class, book).setup().get();
        assertEquals(View.VISIBLE, booking.findViewById(R.id.linear_yygh_two).getVisibility());
        // waitFor polls until the asynchronous load has filled the hospital name; the other three
        // fields are read only after this wait.
        waitFor(() -> text(booking, R.id.tv_yuyueyiyuan_two).equals("西湖人民医院"));
        assertEquals("王专家 周一上午", text(booking, R.id.tv_yuyueyiyuan_zj_two));
        assertEquals("西湖医院公众号", text(booking, R.id.tv_yuyueyiyuan_gzh_two));
        assertEquals("扫码付款", text(booking, R.id.tv_yuyueyiyuan_fkm_two));
    }

    @Test
    public void entryDoctorsListDialsADoctorAndSendsHimACase() {
        signIn("doc_pd", "孙医生");
        // Membership and a province, city and county profile are set for the signed-in doctor
        // before the home screen opens; the team entry's city matches the profile's city.
        DoctorApi.call("grantMembership", "doc_pd");
        DoctorApi.call("setProfile", "doc_pd", map("sheng", "浙江省", "shi", "杭州市", "xian", "西湖区"));
        DoctorApi.seedDoctor("expert_li", "pw", null);
        // The expert's realname, mobile and price are what the doctors tab later shows, dials as
        // "tel:" plus the mobile, and passes on as price "50".
        DoctorApi.call("setProfile", "expert_li", map("realname", "李专家", "mobile", "13800000001", "price", "50"));
        // The entry uses category 3 as both category_id and category_pid, and its remark names the
        // expert's username; the doctors tab is expected to list exactly that one expert.
        DoctorApi.call("insert", "recommend_category", map("id", "3", "pid", "0", "name", "专家团队"));
        DoctorApi.call("insert", "recommend", map("category_id", "3", "category_pid", "3", "city", "杭州市",
                "platform", "3", "title", "西湖专家团队", "content", "团队简介", "remark", "expert_li"));

        // from the home screen (as login starts it): 医疗信息, the team's entry
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainHuActivity.class).putExtra("type", "1");
        MainHuActivity home = Robolectric.buildActivity(MainHuActivity.class, start).setup().get();
        // The medical_school click is made only after the home screen has stored
        // Registration_State as true.
        waitFor(() -> Boolean.TRUE.equals(PreferencesUtil.get(home, "Registration_State", false)));
        home.findViewById(R.id.medical_school).performClick();
        // The start may happen asynchronously, so the test polls with peekNextStartedActivity,
        // which leaves the intent in place, and then consumes it with getNextStartedActivity.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        JBTypeActivityV2 info = Robolectric.buildActivity(JBTypeActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The outer list must hold exactly one row, and that row's nested jby_hospital list holds
        // the team entry at position 0.
        waitFor(() -> list(info, R.id.recyclerview) != null && list(info, R.id.recyclerview).getAdapter().getItemCount() == 1);
        RecyclerView entries = row(list(info, R.id.recyclerview), 0).findViewById(R.id.jby_hospital);
        row(entries, 0).performClick();
        ProductdetailActivity detail = Robolectric.buildActivity(ProductdetailActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        // its doctors tab
        ((TabLayout) detail.findViewById(R.id.chat_tab_layout)).getTabAt(1).select();
        // Tab index 1 is the doctors tab, and selecting it loads multi_doctor_rv; the wait ends
        // when that list holds one doctor.
        waitFor(() -> list(detail, R.id.multi_doctor_rv).getAdapter().getItemCount() == 1);
        View doctor = row(list(detail, R.id.multi_doctor_rv), 0);
        assertEquals("李专家", text(doctor, R.id.doctor_name_text));
        doctor.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        doctor.findViewById(R.id.btn_doctor_online).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiagnosisCaseSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("50", send.getStringExtra("price"));
        // The case parameters travel as a large extra and are read back with
        // BundleKt.getLargeExtra; ysb_username must carry the expert's username.
        assertEquals("expert_li", BundleKt.<Map<String, String>>getLargeExtra(send, "params").get("ysb_username"));
    }
}
