/*
 * Two tests for diagnosis cases, run against a reset test backend with a requesting doctor, a
 * surgeon in 外科 and one patient of the requesting doctor. The first goes from the doctor selection
 * screen to the send form and checks that sending waits for the paid box. It then checks the
 * stored case, its row in the records list and the detail screen. The second seeds a case from a
 * year ago and checks the date label of its records row.
 */
package com.elrivia.ui.selectdisease;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.elrivia.base.better.kotlin.helper.BundleKt;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseDetailActivity;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseRecordsActivity;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseSendActivity;
import com.elrivia.ui.selectdisease.activity.SelectDoctorsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** A diagnosis case sent to a doctor of the selection, then found in the records with its detail. */
@RunWith(ChatProgramRunner.class)
public class DiagnosisCaseTest {

    @Before
    public void setUp() {
        // Resetting first clears records left by earlier tests, so counts such as one case or one
        // doctor hold.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_wu", "pw", null);
        DoctorApi.seedDoctor("surgeon_zhou", "pw", null);
        // The department 外科 matches the one passed in the params, so the surgeon is the one doctor
        // the selection lists.
        DoctorApi.call("setProfile", "surgeon_zhou", map("realname", "周医生", "ks", "外科", "wechat_code", "/upload/9/wx.png"));
        // The patient belongs to the signed-in doctor, so the send form's user grid shows exactly
        // one person.
        DoctorApi.call("insert", "patient", map("patient_name", "张三", "sex", "男", "ysb_username", "doc_wu",
                "jkb_username", "doc_wu", "jkb_hx_account", "doc_wu"));
        // Signs in as the requesting doctor after seeding, and the screens load this doctor's
        // patients and cases.
        signIn("doc_wu");
    }

    @Test
    public void caseSentToAChosenDoctorShowsInTheRecordsWithItsDetail() {
        // the disease list hands the disease and its department on (SelectConsultingDiseaseFragment)
        Intent select = new Intent(RuntimeEnvironment.getApplication(), SelectDoctorsActivity.class);
        // The disease and department go in a map under the key params, which the selection screen
        // reads.
        BundleKt.putLargeExtra(select, "params", map("disease", "阑尾炎", "department", "外科"));
        SelectDoctorsActivity doctors = Robolectric.buildActivity(SelectDoctorsActivity.class, select).setup().get();
        // The list may still be null before the views are built, so the poll checks for null
        // before the count.
        waitFor(() -> list(doctors, R.id.recycler_view) != null && list(doctors, R.id.recycler_view).getAdapter().getItemCount() == 1);
        row(list(doctors, R.id.recycler_view), 0).findViewById(R.id.btn_doctor_online).performClick();
        // The next screen starts after the click is handled, so the test peeks until an intent
        // appears and only then takes it.
        waitFor(() -> shadowOf(doctors).peekNextStartedActivity() != null);
        Intent next = shadowOf(doctors).getNextStartedActivity();
        assertEquals(DiagnosisCaseSendActivity.class.getName(), next.getComponent().getClassName());

        DiagnosisCaseSendActivity form = Robolectric.buildActivity(DiagnosisCaseSendActivity.class, next).setup().get();
        waitFor(() -> list(form, R.id.recycler_diagnosis_user_grid_view) != null
                && list(form, R.id.recycler_diagnosis_user_grid_view).getAdapter().getItemCount() == 1);
        assertEquals("张三", text(row(list(form, R.id.recycler_diagnosis_user_grid_view), 0), R.id.tv_diagnosis_user_name));
        // The disease comes prefilled from the params passed to the selection screen.
        assertEquals("阑尾炎", text(form, R.id.edit_diagnosis_case_disease));
        type(form, R.id.edit_diagnosis_case_problem, "右下腹痛两天");
        type(form, R.id.edit_diagnosis_case_needs, "是否需要手术");
        // not sent before the doctor confirms the fee paid
        form.findViewById(R.id.btn_diagnosis_case_send).performClick();
        waitFor(() -> "请确认已付款后再发送".equals(ShadowToast.getTextOfLatestToast()));
        // Sending without the paid box checked shows a toast and stores no case.
        assertTrue(records("diagnosis_case").isEmpty());
        ((CheckBox) form.findViewById(R.id.checker_is_paid)).setChecked(true);
        form.findViewById(R.id.btn_diagnosis_case_send).performClick();
        // sent, the form is emptied
        waitFor(() -> records("diagnosis_case").size() == 1 && text(form, R.id.edit_diagnosis_case_problem).isEmpty());
        Map<String, Object> sent = records("diagnosis_case").get(0);
        assertEquals("surgeon_zhou", sent.get("ysb_username"));
        // The disease is stored in now_disease_history, and the case is addressed to the surgeon.
        assertEquals("阑尾炎", sent.get("now_disease_history"));

        DiagnosisCaseRecordsActivity cases = Robolectric.buildActivity(DiagnosisCaseRecordsActivity.class).setup().get();
        waitFor(() -> list(cases, R.id.refresh_recycler_layout) != null
                && list(cases, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);
        RecyclerView caseList = list(cases, R.id.refresh_recycler_layout);
        // These rows carry other text around the checked values, so they are matched by prefix and
        // suffix.
        assertTrue(text(row(caseList, 0), R.id.tv_doctor_name).startsWith("周医生"));
        assertTrue(text(row(caseList, 0), R.id.tv_doctor_info).endsWith("患者-张三"));
        assertTrue(text(row(caseList, 0), R.id.tv_latest_chat).endsWith("右下腹痛两天"));

        row(caseList, 0).performClick();
        waitFor(() -> shadowOf(cases).peekNextStartedActivity() != null);
        DiagnosisCaseDetailActivity detail = Robolectric.buildActivity(DiagnosisCaseDetailActivity.class,
                shadowOf(cases).getNextStartedActivity()).setup().get();
        // The detail list has two items, and the second one holds the problem and needs typed into
        // the form.
        waitFor(() -> list(detail, R.id.diagnosis_case_detail_list_view) != null
                && list(detail, R.id.diagnosis_case_detail_list_view).getAdapter().getItemCount() == 2);
        RecyclerView items = list(detail, R.id.diagnosis_case_detail_list_view);
        assertEquals("右下腹痛两天", text(row(items, 1), R.id.tv_diagnosis_case_content));
        assertEquals("是否需要手术", text(row(items, 1), R.id.tv_diagnosis_case_needs));
        // Nobody has answered yet, so the tip shows the waiting state.
        assertEquals("等待医生回复", text(detail, R.id.diagnosis_case_detail_state_tip));
    }

    @Test
    public void aCaseSentAYearAgoShowsItsDateInTheRecords() {
        // The time is one year before now, at 10:00 on today's month and day.
        Calendar sent = Calendar.getInstance();
        sent.add(Calendar.YEAR, -1);
        sent.set(Calendar.HOUR_OF_DAY, 10);
        sent.set(Calendar.MINUTE, 0);
        // addtime is in seconds, so the milliseconds are divided by 1000.
        DoctorApi.call("insert", "diagnosis_case", map("ysb_username", "surgeon_zhou", "jkb_username", "doc_wu",
                "now_disease_history", "阑尾炎", "addtime", String.valueOf(sent.getTimeInMillis() / 1000)));

        DiagnosisCaseRecordsActivity cases = Robolectric.buildActivity(DiagnosisCaseRecordsActivity.class).setup().get();
        waitFor(() -> list(cases, R.id.refresh_recycler_layout) != null
                && list(cases, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);
        // %tm and %td zero-pad the month and day, and 10:00 is morning, so March 5 gives 03月05日 上午
        // 10:00. Locale.ROOT keeps the digits ASCII.
        assertEquals(String.format(Locale.ROOT, "%1$tm月%1$td日 上午 10:00", sent),
                text(row(list(cases, R.id.refresh_recycler_layout), 0), R.id.tv_date));
    }
}
